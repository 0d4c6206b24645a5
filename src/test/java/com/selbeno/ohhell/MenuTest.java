package com.selbeno.ohhell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("OhHell", 0);
	}

	/** Starts a game from the start screen, keeping its controller for pause and resume. */
	static ActivityController<Activity1> juego(int boton) {
		inicio ini = Mesa.inicio();
		ini.findViewById(boton).performClick();
		return Robolectric.buildActivity(Activity1.class, shadowOf(ini).getNextStartedActivity()).setup();
	}

	/** Bids the first bid button shown and waits until the player is to play a card. */
	static void apuestaYEspera(Activity1 a) {
		Mesa.hastaApuesta(a);
		for (int n = 0; n <= a.ncarjug; n++)
			if (a.b[n].getVisibility() == View.VISIBLE) { a.b[n].performClick(); break; }
		for (int k = 0; k < 60 && a.pausado; k++) Mesa.espera(500);
	}

	/** Taps the first card the rules allow and returns how many cards the player then holds. */
	static int juegaCarta(Activity1 a) {
		int n = 0;
		while (a.cartavalida(a.cartasjug[a.hjug], a.ncj[a.hjug], n) != 0) n++;
		a.Icartas[a.hjug][n].performClick();
		return a.ncj[a.hjug];
	}

	static void cortas() {
		prefs().edit().putInt("Pmaximo", 2).putInt("Pminimo", 1).putInt("PSmano", 2).putInt("vel", 10).putBoolean("animacion", false).commit();
	}

	@Test
	public void saveAndLoadFromTheMenu() {
		Activity1 a = Mesa.partida(R.id.bjugs4);
		Mesa.hastaApuesta(a);
		Mesa.menu(a, R.id.cargar);
		assertEquals(a.getString(R.string.nocarga), ShadowToast.getTextOfLatestToast());
		String antes = inicioTest.manos(a);
		Mesa.menu(a, R.id.grabar);
		apuestaYEspera(a);
		juegaCarta(a);
		for (int k = 0; k < 60 && a.pausado; k++) Mesa.espera(500);
		assertNotEquals(antes, inicioTest.manos(a));
		Mesa.menu(a, R.id.cargar);
		assertEquals(antes, inicioTest.manos(a));
		assertEquals(-1, a.apuesta[a.hjug]);
	}

	@Test
	public void leavingMidHandResumesAndBackSaves() {
		ActivityController<Activity1> c = juego(R.id.bjugs4);
		Activity1 a = c.get();
		apuestaYEspera(a);
		int quedan = juegaCarta(a);
		c.pause();
		assertNotEquals(0, prefs().getInt("Rootncartas", 0));
		String antes = inicioTest.manos(a);
		c.resume();
		assertEquals(antes, inicioTest.manos(a));
		for (int k = 0; k < 60 && a.pausado; k++) Mesa.espera(500);
		assertFalse(a.pausado);
		assertEquals(quedan, a.ncj[a.hjug]);

		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Mesa.espera(100);
		assertTrue(a.isFinishing());
		assertNotEquals(0, prefs().getInt("ncartas", 0));
		assertEquals(0, prefs().getInt("Rootncartas", -1));
	}

	@Test
	public void demoFromTheStartScreenPlaysToTheEnd() {
		cortas();
		inicio ini = Mesa.inicio();
		Activity1 a = Mesa.pulsa(ini, R.id.bdemo, Activity1.class);
		assertTrue(a.demostracion);
		assertEquals(4, a.njugs);
		for (int k = 0; k < 120 && !a.isFinishing(); k++) Mesa.espera(500);
		assertTrue(a.isFinishing());
		assertEquals(2, a.npunts);
	}

	@Test
	public void demoFromTheMenuPlaysThePlayersSeat() {
		cortas();
		Activity1 a = Mesa.partida(R.id.bjugs4);
		Mesa.hastaApuesta(a);
		Mesa.menu(a, R.id.demo);
		for (int k = 0; k < 120 && !a.isFinishing(); k++) Mesa.espera(500);
		assertTrue(a.isFinishing());
		assertEquals(2, a.npunts);
	}
}
