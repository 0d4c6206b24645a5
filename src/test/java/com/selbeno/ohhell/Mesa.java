package com.selbeno.ohhell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/** Test helper: drives the app from the start screen as a player does. */
class Mesa {

	static inicio inicio() {
		return Robolectric.buildActivity(inicio.class).setup().get();
	}

	/** Taps a button of the start screen and starts the screen it asked for. */
	static <T extends Activity> T pulsa(Activity a, int boton, Class<T> clase) {
		a.findViewById(boton).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	static Activity1 partida(int boton) {
		return pulsa(inicio(), boton, Activity1.class);
	}

	static void espera(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the computer play until the player is asked to bid. */
	static void hastaApuesta(Activity1 a) {
		for (int k = 0; k < 60 && a.b[0].getVisibility() != View.VISIBLE && a.b[1].getVisibility() != View.VISIBLE; k++)
			espera(1000);
	}

	static void menu(Activity1 a, int item) {
		a.onContextItemSelected(new RoboMenuItem(item));
	}
}
