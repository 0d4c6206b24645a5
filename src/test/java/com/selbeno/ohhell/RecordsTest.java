/*
 * Checks that the records screen shows what a local scores server holds once the player signs in,
 * and that a won game adds to the server record and the leaderboard scores. Each test starts the
 * server and writes preferences that point the app at it and speed play up. It also clears the
 * sign-in, the recordutils statics and the kept leaderboard scores before and after. The helpers
 * post forms to the server's php pages, poll until a condition holds, sign in through the sign-in
 * screen's result and play one rigged game that the player wins.
 */
package com.selbeno.ohhell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.selbeno.ohhell.stubs.ScoresServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/** The record the server holds for the stand-ins' player, and what one more win makes of it (3 players: 1.5 weighted). */
	static final String REGISTRO = "username=local_player&playername=Player&VC=23&PJ=10&PG=4&PP=6&PV=7.5&MejP=30&PeorP=2";
	/**
	 * Traced from REGISTRO: PJ goes from 10 to 11, PG from 4 to 5, PP stays 6, PV goes from 7.5 +
	 * 1.5 to 9.0, and MejP 30 and PeorP 2 are unchanged.
	 */
	static final String TRAS_GANAR = "{\"PJ\":11,\"PG\":5,\"PP\":6,\"PV\":9.0,\"MejP\":30,\"PeorP\":2}";
	ScoresServer server = new ScoresServer(0);

	@Before
	public void setUp() throws Exception {
		server.start();
		Context c = RuntimeEnvironment.getApplication();
		// The base URL goes in as "servidor", so the app's requests reach this local server;
		// commit writes at once, before any activity reads the preferences.
		c.getSharedPreferences("OhHell", Context.MODE_PRIVATE).edit().putString("servidor", server.getBaseUrl())
				.putInt("Pmaximo", 1).putInt("Pminimo", 1).putInt("PSmano", 2).putBoolean("Pnoscrew", true)
				.putInt("vel", 10).putBoolean("animacion", false).commit();
		// Cleared here as well as in tearDown, so a test never starts with state left by an
		// earlier one.
		limpia();
	}

	@After
	public void tearDown() {
		server.stop();
		limpia();
	}

	/** The sign-in, the record statics and the leaderboards outlive a test in the shared sandbox: start each test signed out, with none. */
	static void limpia() {
		GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
		recordutils.initcpu = 0;
		recordutils.leido = -1;
		recordutils.cplayer = "";
		try {
			// LAST_SCORES is a private static map with no way to clear it, so it is reached by
			// reflection; a failure is rethrown as an AssertionError and fails the test.
			java.lang.reflect.Field f = com.google.android.gms.games.LeaderboardsClient.class.getDeclaredField("LAST_SCORES");
			f.setAccessible(true);
			((java.util.Map<?, ?>) f.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * setDoOutput(true) makes HttpURLConnection send a POST with the form as its body; the whole
	 * reply is read and trimmed, for example "1" from OH_INS.php.
	 */
	String post(String php, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + php).openConnection();
		conn.setDoOutput(true);
		try (OutputStream o = conn.getOutputStream()) {
			o.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream i = conn.getInputStream()) {
			return new String(i.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	String servidor() {
		// Gives the record as JSON, or "" for a player the server does not know; the checked
		// exception becomes an AssertionError so this can run inside a BooleanSupplier.
		try {
			return post("OH_GET.php", "username=local_player");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper while the AsyncTasks talk to the local server. */
	static void hasta(BooleanSupplier hecho) throws InterruptedException {
		// At most 100 rounds: 20 ms of real time for the background work, then 100 ms of
		// main-looper time for what it posted; if the condition still fails, the assertTrue after
		// the loop fails.
		for (int k = 0; k < 100 && !hecho.getAsBoolean(); k++) {
			Thread.sleep(20);
			Mesa.espera(100);
		}
		assertTrue(hecho.getAsBoolean());
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static records1 signIn() {
		records1 r = Mesa.pulsa(Mesa.inicio(), R.id.brecords, records1.class);
		r.findViewById(R.id.sign_in_button).performClick();
		// A non-null result Intent signs the local player in, and espera runs the Task listeners
		// that were posted to the main looper.
		Intent i = shadowOf(r).getNextStartedActivityForResult().intent;
		shadowOf(r).receiveResult(i, Activity.RESULT_OK, new Intent());
		Mesa.espera(100);
		return r;
	}

	/** Plays the one-card game out; the player holds the only trump and bids 1, so wins it outright. */
	static Activity1 ganaPartida(boolean servidor) throws InterruptedException {
		// bjugs3 starts a three-player game; with a server, play waits for the sqldat flag first.
		Activity1 a = Mesa.partida(R.id.bjugs3);
		if (servidor) hasta(() -> a.sqldat);
		Mesa.hastaApuesta(a);
		for (int p = 0; p < a.njugs; p++) {
			// palotriunfo % 4 + 1 gives the next suit and is never the trump suit; for example,
			// trump 4 gives 1 and trump 2 gives 3.
			a.cartasjug[p][0].palo = p == a.hjug ? a.palotriunfo : a.palotriunfo % 4 + 1;
			a.cartasjug[p][0].valor = p + 2;
		}
		a.b[1].performClick();
		// Taps the player's card every 500 ms until the hand is empty, for at most 60 tries.
		for (int k = 0; k < 60 && a.ncj[a.hjug] > 0; k++) {
			Mesa.espera(500);
			a.Icartas[a.hjug][0].performClick();
		}
		Mesa.espera(3000);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return a;
	}

	static long marcador(int leaderboard) {
		Context c = RuntimeEnvironment.getApplication();
		// Before any score is submitted, get() gives null, so getRawScore throws.
		return Games.getLeaderboardsClient(c, GoogleSignIn.getLastSignedInAccount(c))
				.loadCurrentPlayerLeaderboardScore(c.getString(leaderboard), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).getResult().get().getRawScore();
	}

	@Test
	public void signedInPlayerGetsServerRecordsAndAWinReachesServerAndLeaderboards() throws Exception {
		// The server answers "1" to the insert.
		assertEquals("1", post("OH_INS.php", REGISTRO));
		records1 r = signIn();
		hasta(() -> texto(r, R.id.TV_CpuJugadas).equals("10"));
		// 4 of 10 is 40%, and 7.5 of 10 is 75%.
		assertEquals("4 (40%)", texto(r, R.id.TV_CpuGanadas));
		assertEquals("6", texto(r, R.id.TV_CpuPerdidas));
		assertEquals("7.5 (75%)", texto(r, R.id.TV_CpuVencidos));
		assertEquals("30", texto(r, R.id.TV_CpuMejor));
		assertEquals("2", texto(r, R.id.TV_CpuPeor));

		ganaPartida(true);
		hasta(() -> servidor().equals(TRAS_GANAR));
		Mesa.espera(100);
		assertEquals(11, marcador(R.string.leaderboard_partidas_jugadas));
		assertEquals(5, marcador(R.string.leaderboard_partidas_ganadas));
		// The weighted 9.0 of TRAS_GANAR is held on the leaderboard as 90.
		assertEquals(90, marcador(R.string.leaderboard_victorias_ponderadas));

		records1 r2 = Mesa.pulsa(Mesa.inicio(), R.id.brecords, records1.class);
		hasta(() -> texto(r2, R.id.TV_CpuJugadas).equals("11"));
		// 5 of 11 is 45.45% and 9.0 of 11 is 81.8%, shown as 45% and 82%, so the percentage is
		// rounded.
		assertEquals("5 (45%)", texto(r2, R.id.TV_CpuGanadas));
		assertEquals("9.0 (82%)", texto(r2, R.id.TV_CpuVencidos));
	}

	@Test
	public void cancelledSignInShowsErrorAndSignOutRestoresSignInButton() {
		records1 r = Mesa.pulsa(Mesa.inicio(), R.id.brecords, records1.class);
		r.findViewById(R.id.sign_in_button).performClick();
		// Cancelling returns null data, so there is no account and the Status has no message; the
		// screen falls back to signin_other_error.
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Mesa.espera(100);
		assertEquals(r.getString(R.string.signin_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, r.findViewById(R.id.sign_in_button).getVisibility());

		records1 s = signIn();
		assertEquals(View.VISIBLE, s.findViewById(R.id.desconectar).getVisibility());
		s.findViewById(R.id.desconectar).performClick();
		Mesa.espera(100);
		assertFalse(s.isSignedIn());
		for (int id : new int[] {R.id.logros, R.id.records, R.id.desconectar})
			assertEquals(View.GONE, s.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.sign_in_button).getVisibility());
	}

	@Test
	public void playerTheServerDoesNotKnowIsInsertedAfterAWin() throws Exception {
		signIn();
		// Waits until recordutils.initcpu reaches numrec.
		hasta(() -> recordutils.initcpu == recordutils.numrec);
		assertEquals("", servidor());
		ganaPartida(false);
		// One win in a three-player game gives PV 1.5; only the start is compared, because MejP
		// and PeorP depend on the game.
		hasta(() -> servidor().startsWith("{\"PJ\":1,\"PG\":1,\"PP\":0,\"PV\":1.5,"));
	}

	@Test
	public void withoutSignInAWinRaisesLocalCountsThatSignInAddsToTheServer() throws Exception {
		assertEquals("1", post("OH_INS.php", REGISTRO));
		ganaPartida(false);
		records1 r = Mesa.pulsa(Mesa.inicio(), R.id.brecords, records1.class);
		// With no sign-in, the single win is counted locally: 1 played and 1 won, which is 100%.
		assertEquals("1", texto(r, R.id.TV_CpuJugadas));
		assertEquals("1 (100%)", texto(r, R.id.TV_CpuGanadas));
		assertEquals("0", texto(r, R.id.TV_CpuPerdidas));

		records1 s = signIn();
		// Signing in adds the local 1 and 1 to the server's 10 and 4, which gives the same record
		// as a win made while signed in.
		hasta(() -> servidor().equals(TRAS_GANAR));
		hasta(() -> texto(s, R.id.TV_CpuJugadas).equals("11"));
		assertEquals("5 (45%)", texto(s, R.id.TV_CpuGanadas));
	}
}
