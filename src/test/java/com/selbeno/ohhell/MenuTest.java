/*
 * Tests the game's menu, back key, demo, scoreboard and the options and custom-rules screens under
 * Robolectric, with the "OhHell" preferences reached through prefs. Games come from Mesa.partida,
 * or from juego and abre. juego and abre tap a start-screen button, build the started activity and
 * keep its controller, so a test can pause and resume it around another screen and hand results
 * back by hand. apuestaYEspera and juegaCarta move the player through a bid and a legal card.
 * cortas and rapido write rules before a game starts. inicioTest.manos gives a string that is
 * compared before and after saving, loading and restarting.
 */
package com.selbeno.ohhell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("OhHell", Context.MODE_PRIVATE);
	}

	/** Starts a game from the start screen, keeping its controller for pause and resume. */
	static ActivityController<Activity1> juego(int boton) {
		inicio ini = Mesa.inicio();
		ini.findViewById(boton).performClick();
		// The tap only records the intent, so the game is built from it with setup, and the
		// controller is returned instead of the activity.
		return Robolectric.buildActivity(Activity1.class, shadowOf(ini).getNextStartedActivity()).setup();
	}

	/** Bids the first bid button shown and waits until the player is to play a card. */
	static void apuestaYEspera(Activity1 a) {
		Mesa.hastaApuesta(a);
		for (int n = 0; n <= a.ncarjug; n++)
			if (a.b[n].getVisibility() == View.VISIBLE) { a.b[n].performClick(); break; }
		// Waits at most 60 half-second steps for the table to stop being paused after the bid.
		for (int k = 0; k < 60 && a.pausado; k++) Mesa.espera(500);
	}

	/** Taps the first card the rules allow and returns how many cards the player then holds. */
	static int juegaCarta(Activity1 a) {
		int n = 0;
		while (a.cartavalida(a.cartasjug[a.hjug], a.ncj[a.hjug], n) != 0) n++;
		// n is the first card for which cartavalida returns 0, the value the tests treat as
		// allowed.
		a.Icartas[a.hjug][n].performClick();
		return a.ncj[a.hjug];
	}

	static void cortas() {
		// A maximum of 2 and minimum of 1 with PSmano 2 make games the tests expect to end after
		// two scored hands, at animation-free speed.
		prefs().edit().putInt("Pmaximo", 2).putInt("Pminimo", 1).putInt("PSmano", 2).putInt("vel", 10).putBoolean("animacion", false).commit();
	}

	@Test
	public void saveAndLoadFromTheMenu() {
		Activity1 a = Mesa.partida(R.id.bjugs4);
		Mesa.hastaApuesta(a);
		Mesa.menu(a, R.id.cargar);
		// Loading with nothing saved shows the nocarga message.
		assertEquals(a.getString(R.string.nocarga), ShadowToast.getTextOfLatestToast());
		String antes = inicioTest.manos(a);
		Mesa.menu(a, R.id.grabar);
		apuestaYEspera(a);
		juegaCarta(a);
		for (int k = 0; k < 60 && a.pausado; k++) Mesa.espera(500);
		// Playing a card changes the hands, so a later equality proves the load restored them.
		assertNotEquals(antes, inicioTest.manos(a));
		Mesa.menu(a, R.id.cargar);
		assertEquals(antes, inicioTest.manos(a));
		// The save was made before bidding, so loading restores the player's unset bid of -1.
		assertEquals(-1, a.apuesta[a.hjug]);

		// A game saved after the bids, loaded while another table bids, leaves no bid button.
		apuestaYEspera(a);
		Mesa.menu(a, R.id.grabar);
		String jugando = inicioTest.manos(a);
		Activity1 otra = Mesa.partida(R.id.bjugs4);
		Mesa.hastaApuesta(otra);
		Mesa.menu(otra, R.id.cargar);
		assertEquals(jugando, inicioTest.manos(otra));
		// Every bid button must be hidden, since the loaded game is already past bidding.
		for (View boton : otra.b) assertEquals(View.GONE, boton.getVisibility());

		// A table for five opens the four players' game in a new table.
		Activity1 cinco = Mesa.partida(R.id.bjugs5);
		Mesa.hastaApuesta(cinco);
		Mesa.menu(cinco, R.id.cargar);
		// A five-player table cannot hold the four-player save, so it finishes and starts a new
		// Activity1 carrying the saved game.
		assertTrue(cinco.isFinishing());
		Activity1 nueva = Robolectric.buildActivity(Activity1.class, shadowOf(cinco).getNextStartedActivity()).setup().get();
		assertEquals(4, nueva.njugs);
		assertEquals(jugando, inicioTest.manos(nueva));
	}

	@Test
	public void leavingMidHandResumesAndExitOffersToSave() {
		ActivityController<Activity1> c = juego(R.id.bjugs4);
		Activity1 a = c.get();
		apuestaYEspera(a);
		int quedan = juegaCarta(a);
		c.pause();
		// Pausing mid-hand stores a nonzero "Rootncartas", which resume reads back to give the
		// same hands and cards.
		assertNotEquals(0, prefs().getInt("Rootncartas", 0));
		String antes = inicioTest.manos(a);
		c.resume();
		assertEquals(antes, inicioTest.manos(a));
		for (int k = 0; k < 60 && a.pausado; k++) Mesa.espera(500);
		assertFalse(a.pausado);
		assertEquals(quedan, a.ncj[a.hjug]);

		a.onBackPressed();
		// The back key's dialog offers a neutral choice that keeps the game open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Mesa.espera(100);
		assertFalse(a.isFinishing());
		Mesa.menu(a, R.id.salir);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Mesa.espera(100);
		assertTrue(a.isFinishing());
		assertNotEquals(0, prefs().getInt("ncartas", 0));
		// Exiting with the positive button leaves a saved game in "ncartas" and clears
		// "Rootncartas" to 0.
		assertEquals(0, prefs().getInt("Rootncartas", -1));
	}

	@Test
	public void demoFromTheStartScreenPlaysToTheEnd() {
		cortas();
		inicio ini = Mesa.inicio();
		Activity1 a = Mesa.pulsa(ini, R.id.bdemo, Activity1.class);
		assertTrue(a.demostracion);
		assertEquals(4, a.njugs);
		// Up to 120 half-second steps let the demo play both hands and close the table.
		for (int k = 0; k < 120 && !a.isFinishing(); k++) Mesa.espera(500);
		assertTrue(a.isFinishing());
		// Both hands set by cortas are scored before the table closes.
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
		// Chosen from the menu mid-bid, the demo takes over the player's seat and finishes the
		// same two-hand game.
		assertEquals(2, a.npunts);
	}

	static void rapido() {
		prefs().edit().putInt("vel", 10).putBoolean("animacion", false).commit();
	}

	/** Suits grouped, each suit rising, trumps last. */
	static boolean ordenada(Activity1 a) {
		for (int n = 1; n < a.ncj[a.hjug]; n++) {
			Activity1.tcarta x = a.cartasjug[a.hjug][n - 1], y = a.cartasjug[a.hjug][n];
			// Within a suit, ocartas order must never fall; a change of suit is only wrong when
			// the earlier card is a trump, since trumps go last.
			if (x.palo == y.palo ? a.ocartas[x.valor] > a.ocartas[y.valor] : x.palo == a.palotriunfo) return false;
			// A suit must not show up again after another suit has started, so each suit forms one
			// block.
			for (int m = n + 1; m < a.ncj[a.hjug]; m++) if (a.cartasjug[a.hjug][m].palo == x.palo && y.palo != x.palo) return false;
		}
		return true;
	}

	static int enMesa(Activity1 a) {
		int n = 0;
		for (int p = 0; p < a.njugs; p++) if (a.Icartasm[p].getVisibility() == View.VISIBLE) n++;
		return n;
	}

	@Test
	public void menuWhileBidding() {
		Activity1 a = Mesa.partida(R.id.bjugs4);
		Mesa.hastaApuesta(a);
		Mesa.menu(a, R.id.recomienda);
		// The recommended bid's button must be shown and drawn in the botonrec colour.
		Button rec = (Button) a.b[a.rcar + 100];
		assertEquals(View.VISIBLE, rec.getVisibility());
		assertEquals(a.getResources().getColor(R.color.botonrec), rec.getCurrentTextColor());

		Mesa.menu(a, R.id.triunfo);
		int[] palos = {0, R.string.diamantes, R.string.corazones, R.string.picas, R.string.treboles};
		// palos maps palotriunfo 1 to 4 to the suit names used in the trump message; index 0 is
		// unused.
		assertEquals(a.getString(R.string.triunfa) + " " + a.getString(palos[a.palotriunfo]), ShadowToast.getTextOfLatestToast());

		Mesa.menu(a, R.id.ordenar);
		assertTrue(ordenada(a));
		// Reversing the cards in hand is expected to break the order, and the check right after
		// confirms it.
		Collections.reverse(Arrays.asList(a.cartasjug[a.hjug]).subList(0, a.ncj[a.hjug]));
		assertFalse(ordenada(a));
		View mesa = a.findViewById(R.id.LayoutP);
		long t = SystemClock.uptimeMillis();
		a.onTouch(mesa, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Two touch-downs 100 ms apart on the table sort the hand again.
		a.onTouch(mesa, MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(ordenada(a));
	}

	@Test
	public void menuWhilePlaying() {
		rapido();
		Activity1 a = Mesa.partida(R.id.bjugs4);
		apuestaYEspera(a);
		Mesa.menu(a, R.id.recomienda);
		// The recommended card must be one the rules allow, and its background is painted yellow.
		assertEquals(0, a.cartavalida(a.cartasjug[a.hjug], a.ncj[a.hjug], a.rcar));
		assertEquals(Color.YELLOW, ((GradientDrawable) a.Bcartas[a.rcar].getBackground()).getColor().getDefaultColor());

		juegaCarta(a);
		for (int k = 0; k < 60 && a.pausado; k++) Mesa.espera(100);
		int[] bazas = a.bazas.clone();
		Mesa.menu(a, R.id.vultbaza);
		// Showing the last trick puts all njugs cards back on the table.
		assertEquals(a.njugs, enMesa(a));
		Mesa.espera(1000);
		// After a second, only the cards of the current trick remain, the tricks taken are
		// unchanged and the table is not paused.
		assertEquals(a.ncmes, enMesa(a));
		assertArrayEquals(bazas, a.bazas);
		assertFalse(a.pausado);
	}

	@Test
	public void optionsFromTheMenuRestartTheTable() {
		ActivityController<Activity1> c = juego(R.id.bjugs4);
		Activity1 a = c.get();
		Mesa.hastaApuesta(a);
		String antes = inicioTest.manos(a);
		Mesa.menu(a, R.id.opciones);
		ShadowActivity.IntentForResult pedida = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(opciones1.class.getName(), pedida.intent.getComponent().getClassName());
		assertEquals(100, pedida.requestCode);
		c.pause();
		ActivityController<opciones1> o = Robolectric.buildActivity(opciones1.class, pedida.intent).setup();
		// The game is paused around the options screen, and the options screen's pause stores its
		// settings before the cancelled result comes back.
		o.get().findViewById(R.id.radio21).performClick();
		o.pause();
		shadowOf(a).receiveResult(pedida.intent, Activity.RESULT_CANCELED, null);
		c.resume();
		// On resume the table finishes and starts a new Activity1 that uses the changed deck
		// setting.
		assertTrue(a.isFinishing());
		Activity1 b = Robolectric.buildActivity(Activity1.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertFalse(b.baraja4c);
		// the same hands, now named for the two-colour deck (dia5b becomes dia5)
		assertTrue(antes.matches(".*\\d[bg] .*"));
		// Dropping the letter before each space must turn the old names into the new table's.
		assertEquals(antes.replaceAll("[bg] ", " "), inicioTest.manos(b));
	}

	@Test
	public void scoreboard() {
		cortas();
		Activity1 a = Mesa.partida(R.id.bjugs4);
		apuestaYEspera(a);
		// Plays whenever the table allows, until the first hand is scored, for at most 200 steps
		// of 100 ms.
		for (int k = 0; k < 200 && a.npunts == 0; k++) {
			if (!a.pausado && a.ncj[a.hjug] > 0) juegaCarta(a);
			Mesa.espera(100);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Mesa.hastaApuesta(a);
		View marc = a.findViewById(R.id.ScrollMarc);
		a.findViewById(R.id.textPartida).performClick();
		assertEquals(View.VISIBLE, marc.getVisibility());
		int max = -1000;
		for (int p = 0; p < 4; p++) max = Math.max(max, a.puntos[p][0]);
		for (int p = 0; p < 4; p++) {
			// Score cells have ids 111 plus the seat, and the highest score is drawn in RGB 50,
			// 205, 50.
			TextView t = (TextView) a.findViewById(R.id.tableMarc).findViewById(111 + p);
			assertEquals(Integer.toString(a.puntos[p][0]), t.getText().toString());
			assertEquals(a.puntos[p][0] == max, t.getCurrentTextColor() == Color.argb(255, 50, 205, 50));
		}
		// Tapping the scoreboard hides it, and a player's label toggles it.
		a.findViewById(R.id.LayoutMarc).performClick();
		assertEquals(View.GONE, marc.getVisibility());
		a.Tjug[2].performClick();
		assertEquals(View.VISIBLE, marc.getVisibility());
		a.Tjug[2].performClick();
		assertEquals(View.GONE, marc.getVisibility());
	}

	static <T extends Activity> ActivityController<T> abre(int boton, Class<T> clase) {
		inicio ini = Mesa.inicio();
		ini.findViewById(boton).performClick();
		return Robolectric.buildActivity(clase, shadowOf(ini).getNextStartedActivity()).setup();
	}

	/** Taps a view that opens a number picker, picks the value and accepts. */
	static void elige(View v, int valor) {
		v.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setValue(valor);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Mesa.espera(100);
	}

	@Test
	public void optionsAreUsedByTheNextGame() {
		ActivityController<opciones1> c = abre(R.id.bopciones, opciones1.class);
		opciones1 o = c.get();
		elige(o.findViewById(R.id.textVel), 500);
		elige(o.findViewById(R.id.radio2), 80);
		o.findViewById(R.id.radio21).performClick();
		o.findViewById(R.id.cB_Vnombres).performClick();
		o.findViewById(R.id.cB_psentidoreloj).performClick();
		((EditText) o.findViewById(R.id.eT_n1)).setText("Ana");
		((EditText) o.findViewById(R.id.eT_n3)).setText("Carmen");
		// Pausing the options screen stores the changes, so the next table reads them.
		c.pause();

		Activity1 a = Mesa.partida(R.id.bjugs4);
		assertEquals(500, a.vel);
		// The value 80 picked through radio2 shows up in the game's IntTcarta.
		assertEquals(80, a.IntTcarta);
		assertFalse(a.baraja4c);
		assertFalse(inicioTest.manos(a).matches(".*\\d[bg] .*"));
		assertTrue(a.vnombres);
		assertFalse(a.sentidoreloj);
		assertEquals("Ana", a.Tjug[0].getText().toString());
		assertEquals("Carmen", a.Tjug[2].getText().toString());
	}

	@Test
	public void customRulesShapeTheNextGame() {
		ActivityController<personalizar> c = abre(R.id.bpersonalizar, personalizar.class);
		personalizar r = c.get();
		elige(r.findViewById(R.id.pminimo), 3);
		elige(r.findViewById(R.id.pmaximo), 7);
		r.findViewById(R.id.pradio21).performClick();
		r.findViewById(R.id.pradio12).performClick();
		r.findViewById(R.id.pnoscrew).performClick();
		r.findViewById(R.id.ptriunfo).performClick();
		c.pause();
		Activity1 a = Mesa.partida(R.id.bjugs5);
		// For five players, limits 3 and 7 give hands rising from 3 to 7 and falling back to 3,
		// with -1 after the last hand.
		assertArrayEquals(new int[] {3, 4, 5, 6, 7, 6, 5, 4, 3, -1}, Arrays.copyOf(a.cmano, 10));
		assertEquals(2, a.spunt);
		assertTrue(a.pnoscrew);
		assertTrue(a.pobtriunfo);

		// one-card and no-trump rounds need the full range, so the limits come off again
		c = abre(R.id.bpersonalizar, personalizar.class);
		r = c.get();
		// Tapping the limit fields again removes them, as the existing note says, before the next
		// group of rules is set.
		r.findViewById(R.id.pminimo).performClick();
		r.findViewById(R.id.pmaximo).performClick();
		r.findViewById(R.id.pradio20).performClick();
		r.findViewById(R.id.pextra).performClick();
		r.findViewById(R.id.pindias).performClick();
		r.findViewById(R.id.ptodas).performClick();
		r.findViewById(R.id.psintriunfo).performClick();
		c.pause();
		a = Mesa.partida(R.id.bjugs4);
		int[] seq = new int[30];
		// The expected sequence is 13 hands falling from 13 to 1, then 12 rising from 2 to 13,
		// then three more of 13, with -1 at index 28.
		for (int n = 0; n < 13; n++) seq[n] = 13 - n;
		for (int n = 0; n < 12; n++) seq[13 + n] = n + 2;
		seq[25] = seq[26] = seq[27] = 13;
		seq[28] = -1;
		// In the expected hands, 1 becomes -2 and 13 becomes -3, so the first hand is stored as -3
		// while the table deals 13 cards with palotriunfo 0.
		for (int n = 0; n < 28; n++) if (seq[n] == 1) seq[n] = -2; else if (seq[n] == 13) seq[n] = -3;
		assertArrayEquals(Arrays.copyOf(seq, 29), Arrays.copyOf(a.cmano, 29));
		assertEquals(13, a.ncarjug);
		assertEquals(0, a.palotriunfo);
	}
}
