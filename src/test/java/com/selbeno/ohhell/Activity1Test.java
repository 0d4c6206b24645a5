package com.selbeno.ohhell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Activity1Test {

	@Test
	public void dealsAHandAndTakesTheBid() {
		Intent i = new Intent().putExtra("Njugs", 4).putExtra("Height", 470).putExtra("Width", 320).putExtra("StatusBar", 0);
		ActivityController<Activity1> c = Robolectric.buildActivity(Activity1.class, i).setup();
		Activity1 a = c.get();
		for (int k = 0; k < 40 && a.b[0].getVisibility() != View.VISIBLE; k++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int p = 0; p < 4; p++) assertEquals(a.ncarjug, a.ncj[p]);
		for (int n = 0; n <= a.ncarjug; n++) if (n != a.ncarjug) assertTrue(a.b[n].getVisibility() == View.VISIBLE || n == a.ncarjug - sumaOtras(a));
		a.b[1].performClick();
		assertEquals(1, a.apuesta[a.hjug]);
		assertTrue(a.Tjug[a.hjug].getText().toString().endsWith("(1)"));
	}

	static int sumaOtras(Activity1 a) {
		int s = 0;
		for (int p = 0; p < 4; p++) if (p != a.hjug && a.apuesta[p] > 0) s += a.apuesta[p];
		return s;
	}
}
