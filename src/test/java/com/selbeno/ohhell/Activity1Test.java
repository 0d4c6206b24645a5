/*
 * Builds Activity1 straight from an intent for four players on a 320 by 470 pixel screen and waits
 * with Mesa.hastaApuesta. It then checks that every seat holds ncarjug cards and that the bids
 * offered run from 0 up to the hand's size. Tapping the highest bid shown must store it as the
 * player's bid and end the player's label with it in brackets.
 */
package com.selbeno.ohhell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity1Test {

	@Test
	public void dealsAHandAndTakesTheBid() {
		Intent i = new Intent().putExtra("Njugs", 4).putExtra("Height", 470).putExtra("Width", 320).putExtra("StatusBar", 0);
		Activity1 a = Robolectric.buildActivity(Activity1.class, i).setup().get();
		Mesa.hastaApuesta(a);
		for (int p = 0; p < 4; p++) assertEquals(a.ncarjug, a.ncj[p]);
		int ofrecidas = 0, ultima = 0;
		for (int n = 0; n < 18; n++)
			if (a.b[n].getVisibility() == View.VISIBLE) {
				assertTrue(n <= a.ncarjug);
				ofrecidas++;
				ultima = n;
			}
		// all bids up to the hand's size, but the one the last bidder may not make
		assertTrue(ofrecidas >= a.ncarjug);
		a.b[ultima].performClick();
		assertEquals(ultima, a.apuesta[a.hjug]);
		assertTrue(a.Tjug[a.hjug].getText().toString().endsWith("(" + ultima + ")"));
	}
}
