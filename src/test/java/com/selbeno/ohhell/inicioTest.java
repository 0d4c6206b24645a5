/*
 * Starts a four-player game, lets it run until the player must bid, saves it from the menu and
 * leaves. The exit's result is handed back to the start screen, which then shows its continue
 * button. The continued game must hold the same hands.
 */
package com.selbeno.ohhell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class inicioTest {

	/**
	 * Card bitmap names, player by player, so two games compare as one string.
	 */
	static String manos(Activity1 a) {
		StringBuilder s = new StringBuilder();
		for (int p = 0; p < a.njugs; p++)
			for (int n = 0; n < a.ncj[p]; n++) s.append(a.cartasjug[p][n].getbitmapname()).append(' ');
		return s.toString();
	}

	@Test
	public void newGameAndSavedGame() {
		inicio ini = Mesa.inicio();
		assertEquals(View.GONE, ini.findViewById(R.id.bcontinuar).getVisibility());
		Activity1 a = Mesa.pulsa(ini, R.id.bjugs4, Activity1.class);
		assertEquals(4, a.njugs);
		for (int p = 0; p < 4; p++) assertEquals(a.ncarjug, a.ncj[p]);
		Mesa.hastaApuesta(a);
		String antes = manos(a);

		Mesa.menu(a, R.id.grabar);
		Mesa.menu(a, R.id.salir);
		// The negative button of the exit dialog; espera then lets the activity finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Mesa.espera(100);
		assertTrue(a.isFinishing());
		// The game's result code and Intent are passed back to the start screen by hand.
		shadowOf(ini).receiveResult(shadowOf(ini).getNextStartedActivityForResult().intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals(View.VISIBLE, ini.findViewById(R.id.bcontinuar).getVisibility());

		Activity1 b = Mesa.pulsa(ini, R.id.bcontinuar, Activity1.class);
		assertEquals(antes, manos(b));
	}
}
