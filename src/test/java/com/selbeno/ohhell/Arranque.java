/*
 * Launches the app as a device would, from the launcher intent the package manager finds in the
 * manifest. It photographs the start screen, taps "4 players", builds the game from the intent
 * that tap started, waits until bidding and photographs the table. foto draws the window's decor
 * view into an ARGB bitmap at the landscape 800 by 480 dp size set by the qualifiers. It writes
 * the bitmap as a PNG and prints the file's path.
 */
package com.selbeno.ohhell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: Robolectric as the host launches the app from the manifest's launcher
 * intent, taps "4 players" and writes a picture of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Arranque {

	@Test
	public void arranca() throws Exception {
		Intent lanza = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selbeno.ohhell");
		// The activity class is loaded by the name in the launch intent, so the test follows
		// whichever activity the manifest marks as the launcher.
		Activity ini = Robolectric.buildActivity(Class.forName(lanza.getComponent().getClassName()).asSubclass(Activity.class), lanza).setup().get();
		foto(ini, "inicio");
		ini.findViewById(R.id.bjugs4).performClick();
		// Under Robolectric the tap only records the started intent, so the game is built from
		// getNextStartedActivity.
		Activity1 juego = Robolectric.buildActivity(Activity1.class, shadowOf(ini).getNextStartedActivity()).setup().get();
		Mesa.hastaApuesta(juego);
		foto(juego, "mesa");
	}

	static void foto(Activity a, String nombre) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes draw produce real pixels rather than an empty bitmap.
		v.draw(new Canvas(bm));
		// The path is relative to the working directory, and the target folder must already exist
		// for the stream to open.
		File f = new File("target", nombre + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			assertTrue(bm.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("Screen " + a.getClass().getSimpleName() + ": " + f.getAbsolutePath());
	}
}
