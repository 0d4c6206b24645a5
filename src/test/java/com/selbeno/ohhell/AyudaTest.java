/*
 * Follows the help screen's demo button through a running game. The game is started from the start
 * screen and waits until bidding. The menu's help item must request a result with code 101. Ayuda
 * is then built from that request, its button is tapped, and its result is handed back to the game
 * by hand. The player's seat must then bid and play a card without any tap, with demostracion set.
 */
package com.selbeno.ohhell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AyudaTest {

	@Test
	public void helpButtonStartsTheDemoInTheGame() {
		inicio ini = Mesa.inicio();
		ini.findViewById(R.id.bjugs4).performClick();
		ActivityController<Activity1> c = Robolectric.buildActivity(Activity1.class, shadowOf(ini).getNextStartedActivity()).setup();
		Activity1 a = c.get();
		Mesa.hastaApuesta(a);
		int cartas = a.ncj[a.hjug];

		Mesa.menu(a, R.id.ayuda);
		ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(101, pedido.requestCode);
		// The game is paused while help shows and resumed after the result arrives, in the same
		// order as the real lifecycle.
		c.pause();
		Ayuda ayuda = Robolectric.buildActivity(Ayuda.class, pedido.intent).setup().get();
		ayuda.findViewById(R.id.bverdemo).performClick();
		assertTrue(ayuda.isFinishing());
		shadowOf(a).receiveResult(pedido.intent, shadowOf(ayuda).getResultCode(), shadowOf(ayuda).getResultIntent());
		c.resume();

		// Waits in one-second steps until the player's hand shrinks, giving up after 30 steps so a
		// stuck demo fails the asserts below.
		for (int k = 0; k < 30 && a.ncj[a.hjug] == cartas; k++) Mesa.espera(1000);
		assertTrue(a.demostracion);
		assertTrue(a.apuesta[a.hjug] >= 0);
		assertTrue(a.ncj[a.hjug] < cartas);
	}
}
