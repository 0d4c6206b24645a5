/*
 * Plays the game's jobs as a player would, after writing rules to the "OhHell" preferences and
 * then starting a table, mostly through Mesa.partida. The helpers recompute independently what the
 * rules require: botones checks the bids offered, ganador finds the trick winner and valida picks
 * a legal card. juega loops in 10 ms steps, bidding and playing for the player until a dialog
 * shows. Along the way it asserts each trick's winner, that the computers played in turn, and that
 * every tapped card lands on the table.
 */
package com.selbeno.ohhell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's jobs, each started from the start screen as a player does. */
@RunWith(RobolectricTestRunner.class)
public class JuegoTest {

	static SharedPreferences.Editor reglas() {
		// Returns an editor only; each caller commits it before starting the game it tests.
		return RuntimeEnvironment.getApplication().getSharedPreferences("OhHell", Context.MODE_PRIVATE).edit();
	}

	static SharedPreferences.Editor rapido() {
		// Adds vel 10 and animacion off to the rules, for tests that play through whole hands
		// inside their wait limits.
		return reglas().putInt("vel", 10).putBoolean("animacion", false);
	}

	static String etiqueta(Activity1 a, int p) {
		return a.Tjug[p].getText().toString();
	}

	static int sumaOtras(Activity1 a) {
		int s = 0;
		// Unbid seats hold -1, so the sum is only meaningful once every other seat has bid, which
		// is the only case where botones uses it.
		for (int p = 0; p < a.njugs; p++) if (p != a.hjug) s += a.apuesta[p];
		return s;
	}

	/** Bid buttons 0..cards in hand are offered, except the one that makes the bids add up when the player bids last. */
	static void botones(Activity1 a) {
		boolean ultimo = true;
		// ultimo stays true only if no other seat still holds -1, meaning the player bids last.
		for (int p = 0; p < a.njugs; p++) if (p != a.hjug && a.apuesta[p] == -1) ultimo = false;
		for (int i = 0; i <= a.ncarjug + 1; i++) {
			// One button past the hand's size is also checked and must be hidden. Example: a
			// 3-card hand where the others bid 1 and 1 hides button 3 - 2 = 1 when the player bids
			// last and pnoscrew is off.
			boolean oculto = i > a.ncarjug || (ultimo && !a.pnoscrew && i == a.ncarjug - sumaOtras(a));
			assertEquals("bid " + i, oculto ? View.GONE : View.VISIBLE, a.b[i].getVisibility());
		}
	}

	static int rango(int valor) {
		// The ace (value 1) ranks 14, above the king's 13.
		return valor == 1 ? 14 : valor;
	}

	/** Seat that should take the last trick: highest card of the led suit, or highest trump. */
	static int ganador(Activity1 a) {
		int w = 0;
		for (int i = 1; i < a.njugs; i++) {
			Activity1.tcarta c = a.ucartasm[i], m = a.ucartasm[w];
			// w holds the play position of the best card so far. A card beats it by being higher
			// in the same suit, or by being a trump when w is not. When w is a trump and the new
			// card is a plain suit, w keeps the trick.
			if (c.palo == m.palo ? rango(c.valor) > rango(m.valor) : c.palo == a.palotriunfo) w = i;
		}
		// Positions count from the trick's leader, so adding uordpri maps a position to a seat.
		// Example: with 4 players, leader seat 3 and winning position 2, the winner is (2 + 3) % 4
		// = seat 1.
		return (w + a.uordpri) % a.njugs;
	}

	/** A card the rules allow: follow the led suit, else (must-trump rule) a trump, else any. */
	static int valida(Activity1 a) {
		Activity1.tcarta[] m = a.cartasjug[a.hjug];
		// With an empty table the player leads, and any card is allowed.
		if (a.ncmes == 0) return 0;
		for (int i = 0; i < a.ncj[a.hjug]; i++) if (m[i].palo == a.cartasm[0].palo) return i;
		// Trumps are only required when the must-trump rule is on; with no led suit and no
		// required trump, the first card is allowed.
		for (int i = 0; a.pobtriunfo && i < a.ncj[a.hjug]; i++) if (m[i].palo == a.palotriunfo) return i;
		return 0;
	}

	/** Taps the first bid button offered; returns the bid. */
	static int apuesta(Activity1 a) {
		// Scans from bid 0, so it taps the lowest bid offered.
		int i = 0;
		while (a.b[i].getVisibility() != View.VISIBLE) i++;
		a.b[i].performClick();
		return i;
	}

	static boolean turno(Activity1 a) {
		// The player may play only when the table is not paused, no end animation is pending,
		// pausado2 is zero and cards remain.
		return !a.pausado && !a.pfinanimacion && a.pausado2 == 0 && a.ncj[a.hjug] > 0;
	}

	static boolean apuestaPedida(Activity1 a) {
		for (int i = 0; i <= a.ncarjug; i++) if (a.b[i].getVisibility() == View.VISIBLE) return true;
		return false;
	}

	/** Bids and plays as the player until a dialog shows; checks every trick and the computer's turns. */
	static AlertDialog juega(Activity1 a) {
		int hechas = 0;
		// 5000 steps of 10 ms cap the simulated time before the test fails with "no dialog".
		for (int k = 0; k < 5000; k++) {
			Mesa.espera(10);
			int t = 0;
			for (int p = 0; p < a.njugs; p++) t += a.bazas[p];
			// A rise in the total of tricks taken marks a finished trick, so each trick's winner
			// is checked once.
			if (t > hechas) {
				hechas = t;
				assertEquals("trick " + t, ganador(a), a.ujgan);
			}
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing()) return d;
			if (a.apuesta[a.hjug] == -1 && apuestaPedida(a)) apuesta(a);
			else if (turno(a)) {
				// The cards already on the table must be exactly the seats between the leader and
				// the player. Example: with 4 players, leader seat 2 and player seat 0, that is (0
				// - 2 + 4) % 4 = 2 cards.
				assertEquals("computers played in turn", (a.hjug - a.ordpri + a.njugs) % a.njugs, a.ncmes);
				int n = a.ncj[a.hjug], i = valida(a);
				Activity1.tcarta c = a.cartasjug[a.hjug][i];
				a.Icartas[a.hjug][i].performClick();
				assertEquals(n - 1, a.ncj[a.hjug]);
				// The played card must be the same object now last on the table, not a copy.
				assertSame(c, a.cartasm[a.ncmes - 1]);
			}
		}
		fail("no dialog");
		return null;
	}

	@Test
	public void bidding() {
		Activity1 a = Mesa.partida(R.id.bjugs4);
		Mesa.hastaApuesta(a);
		for (int p = 1; p < a.njugs; p++) {
			// Seats from the leader up to the last seat bid before the player; when the player
			// leads, no computer has bid yet.
			boolean antes = a.ordpri != a.hjug && p >= a.ordpri;
			assertEquals(antes, a.apuesta[p] >= 0);
			if (antes) assertTrue(etiqueta(a, p).endsWith("(" + a.apuesta[p] + ")"));
		}
		botones(a);
		int i = apuesta(a);
		assertEquals(i, a.apuesta[a.hjug]);
		for (int p = 0; p < a.njugs; p++) assertTrue(etiqueta(a, p).endsWith("(" + a.apuesta[p] + ")"));
	}

	/** The player bidding last may not make the bids add up to the cards, unless custom rules say "no screw". */
	@Test
	public void lastBidderScrewRule() {
		for (boolean noscrew : new boolean[] {false, true}) {
			// Committed before partida so the new table reads this pass's setting.
			reglas().putBoolean("Pnoscrew", noscrew).commit();
			Activity1 a = Mesa.partida(R.id.bjugs4);
			a.mordpri = 0;
			a.siguientemano(); // seat 1 leads, so the player bids last
			assertEquals(noscrew, a.pnoscrew);
			botones(a);
		}
	}

	@Test
	public void playingAHand() {
		// Scoring system 4: an exact bid earns 10 plus 3 per trick, and a miss loses 3 per trick
		// off. Example: bid 2 and win 2 gives 16; bid 1 and win 3 gives -6.
		rapido().putInt("PSpunt", 4).commit();
		Activity1 a = Mesa.partida(R.id.bjugs4);
		AlertDialog fin = juega(a);
		String texto = texto(fin);
		assertEquals(1, a.npunts);
		int total = 0;
		for (int p = 0; p < a.njugs; p++) {
			int acierta = a.apuesta[p] == a.bazas[p] ? 10 + 3 * a.bazas[p] : -3 * Math.abs(a.apuesta[p] - a.bazas[p]);
			assertEquals(acierta, a.puntos[p][0]);
			// The end-of-hand message shows each seat as tricks, bid in brackets, then points.
			assertTrue(texto.contains(a.bazas[p] + " (" + a.apuesta[p] + ") / " + a.puntos[p][0]));
			total += a.bazas[p];
		}
		// One trick per card dealt, so the tricks taken add up to the first hand's size cmano[0].
		assertEquals(a.cmano[0], total);
		fin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Mesa.espera(100);
		// Accepting the dialog deals the second hand with cmano[1] cards to every seat.
		assertEquals(a.cmano[1], a.ncarjug);
		for (int p = 0; p < a.njugs; p++) assertEquals(a.cmano[1], a.ncj[p]);
	}

	static String texto(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** Cards that break follow-suit, or must-trump when that rule is on, are refused with their message. */
	@Test
	public void refusedCards() {
		rapido().putBoolean("Pobtriunfo", true).commit();
		Activity1 a = Mesa.partida(R.id.bjugs4);
		for (int k = 0; k < 500 && !turno(a); k++) {
			Mesa.espera(10);
			if (a.apuesta[a.hjug] == -1 && apuestaPedida(a)) apuesta(a);
		}
		assertTrue(turno(a));
		// The table is rigged: suit 3 is trump, one card of suit 2 is led, and the player holds a
		// suit 4 card at index 0 beside a card of the led suit.
		a.palotriunfo = 3;
		a.ncmes = 1;
		a.cartasm[0] = a.new tcarta(5, 2); // hearts led
		a.ncj[a.hjug] = 2;
		a.cartasjug[a.hjug][0] = a.new tcarta(13, 4);
		a.cartasjug[a.hjug][1] = a.new tcarta(2, 2);
		a.Icartas[a.hjug][0].performClick();
		assertEquals(a.getString(R.string.nvpalo), ShadowToast.getTextOfLatestToast());
		// With no card of the led suit left but a trump in hand, the must-trump rule refuses the
		// suit 4 card; the hand still holds 2 cards.
		a.cartasjug[a.hjug][1] = a.new tcarta(3, 3);
		a.Icartas[a.hjug][0].performClick();
		assertEquals(a.getString(R.string.nvtriunfo), ShadowToast.getTextOfLatestToast());
		assertEquals(2, a.ncj[a.hjug]);
		a.pobtriunfo = false;
		// With the rule off, the same card is accepted and the hand drops to 1.
		a.Icartas[a.hjug][0].performClick();
		assertEquals(1, a.ncj[a.hjug]);
	}

	/** Scoring systems 0..3 of custom rules (system 4 is played in playingAHand). */
	@Test
	public void scoringSystems() {
		Activity1 a = Mesa.partida(R.id.bjugs4);
		int[] apuesta = {2, 1, 3, 0}, bazas = {2, 3, 1, 0};
		// Row s lists the points finalmano should give seats 0 to 3 under system s. Seat 0 bids 2
		// and wins 2, earning 12, 7, 12 and 12. Seat 1 bids 1 and wins 3, earning 3, 3, 0 and -1.
		int[][] esperado = {{12, 3, 1, 10}, {7, 3, 1, 5}, {12, 0, 0, 10}, {12, -1, 0, 10}};
		for (int s = 0; s < 4; s++) {
			a.spunt = s;
			// npunts is reset so every system writes its points in column 0.
			a.npunts = 0;
			for (int p = 0; p < 4; p++) {
				a.apuesta[p] = apuesta[p];
				a.bazas[p] = bazas[p];
			}
			a.finalmano();
			for (int p = 0; p < 4; p++) assertEquals("system " + s + " seat " + p, esperado[s][p], a.puntos[p][0]);
		}
	}

	@Test
	public void endOfGame() {
		// With these limits the first dialog juega meets is the end-of-game one.
		rapido().putInt("Pmaximo", 1).putInt("Pminimo", 1).putInt("PSmano", 2).commit();
		inicio ini = Mesa.inicio();
		Activity1 a = Mesa.pulsa(ini, R.id.bjugs4, Activity1.class);
		AlertDialog fin = juega(a);
		int best = Integer.MIN_VALUE, tied = 0;
		for (int p = 0; p < a.njugs; p++) best = Math.max(best, a.puntos[p][0]);
		for (int p = 0; p < a.njugs; p++) if (a.puntos[p][0] == best) tied++;
		boolean yo = a.puntos[a.hjug][0] == best;
		// The expected opening line depends on two things. One is whether the player has the best
		// score, and the other is whether more than one seat shares that score.
		int res = yo ? (tied > 1 ? R.string.empatas : R.string.ganaspartida) : (tied > 1 ? R.string.empatan : R.string.gana);
		assertTrue(texto(fin).startsWith(a.getString(res)));

		SharedPreferences pref = a.getSharedPreferences("OhHell", Context.MODE_PRIVATE);
		assertEquals(1, pref.getLong("Records_Partidas", 0));
		assertEquals(res == R.string.ganaspartida ? 1 : 0, pref.getLong("Records_Ganadas", 0));
		assertEquals(yo ? 0 : 1, pref.getLong("Records_Perdidas", 0));
		// The weighted record counts 2 for an outright win, 1 for a tie and 0 for a loss.
		assertEquals(res == R.string.empatas ? 1f : res == R.string.ganaspartida ? 2f : 0f, pref.getFloat("Records_Ponderadas", 0), 0);
		fin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Mesa.espera(100);
		assertTrue(a.isFinishing());

		records1 r = Mesa.pulsa(ini, R.id.brecords, records1.class);
		// The records screen, opened afterwards from the same start screen, shows the one game
		// played.
		assertEquals("1", ((TextView) r.findViewById(R.id.TV_CpuJugadas)).getText().toString());
	}

	/** A three-player computer holding a lone 2 of a plain suit and no other winners bids no trick for it. */
	@Test
	public void loneTwoIsNotASureTrick() {
		Activity1 a = Mesa.partida(R.id.bjugs3);
		int j = 1;
		a.palotriunfo = 3;
		for (int p = 0; p < 3; p++) a.apuesta[p] = -1;
		a.ncj[j] = 2;
		// The computer at seat 1 holds the 2 of suit 2 and the 3 of suit 1, with suit 3 as trump,
		// and must bid 0.
		a.cartasjug[j][0] = a.new tcarta(2, 2);
		a.cartasjug[j][1] = a.new tcarta(3, 1);
		a.apuesta(j);
		assertEquals(0, a.apuesta[j]);
		assertTrue(etiqueta(a, j).endsWith("(0)"));
	}
}
