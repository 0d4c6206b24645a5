package com.selbeno.ohhell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import java.util.Locale;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {

    int hjug = 0, njugs;
    int ordpri, mordpri, ncartas, ncmes, npunts;
    int palotriunfo;
    double TEsc;
    AlertDialog alertDialog;
    boolean oland;
    int[] cmano;
    int ncarjug = 17;
    Bitmap rback;
    int[] apuesta = new int[6];
    int[] bazas = new int[6];
    int[] ncj;
    int[][] puntos;
    tcarta[][] cartasjug;
    tcarta[] cartasm;
    ImageView[][] Icartas;
    ImageView[] Bcartas;
    TextView[] Tjug;
    Handler HandlerOrd;
    int vel;
    String[] nombres;
    int ujgan;
    boolean pausado, pfinbaza, pfinanimacion, mospar, mospun, salir;
    int pausado2;
    boolean demostracion;


    public void partida(boolean parboo) {
        if (parboo) {
            int par = npunts, pardes = 0, parhum = 0, pardah = 0, Vpar = 0;

            // number of hands: entries of cmano up to the -1 terminator
            while (true) {
                pardah++;
                if (cmano[pardah] == -1) break;
            }
            boolean t = false;
            if (npunts == 0) t = true;
            String cadena;
            // Before any hand is scored every seat shows 0, as "0 / 0 / 0" for three players.
            if (t) cadena = "0";
            else cadena = Integer.toString(puntos[0][npunts - 1]);
            // pardes stays 1 only when the human and every seat from 1 upward hold no cards, which
            // is when the hand has been played out.
            if (ncj[hjug] == 0) pardes = 1;
            for (int i = 1; i < njugs; i++) {

                if (t) {
                    cadena = cadena + " / 0";
                } else cadena = cadena + " / " + puntos[i][npunts - 1];
                if (ncj[i] > 0) pardes = 0;
            }

            if (pardes != 0) {
                // If that played-out hand is not still finishing its last trick or animation,
                // npunts already points past it, so the shown hand number steps back by one.
                if ((!pfinbaza && !pfinanimacion) || pausado2 != 0) par--;
            }
            ((TextView) findViewById(R.id.textViewPartida)).setText(cadena);
            ((TextView) findViewById(R.id.textPartida)).setText(getString(R.string.partida) + " " + (par + 1) + " / " + pardah);
            findViewById(R.id.textPartida).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewPartida).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.textPartida).setVisibility(View.GONE);
            findViewById(R.id.textViewPartida).setVisibility(View.GONE);
        }
    }

    protected String nombre(int jug) {
        String cadena;
        boolean ok;

        // An empty stored name falls back to a generated label; a set name is used as is.
        if (nombres[jug].equals("")) {

            // opponents are numbered skipping the human player
            int n = jug;
            if (jug > hjug) n--;
            if (jug == hjug) cadena = getString(R.string.jug).toUpperCase(Locale.getDefault());
            else {
                ok = online;
                if (ok) cadena = getString(R.string.op).toUpperCase(Locale.getDefault()) + n;
                else cadena = getString(R.string.ord).toUpperCase(Locale.getDefault()) + n;
            }

        } else cadena = nombres[jug];
        return cadena;
    }

    public void puntos(boolean change) {
        for (int i = 0; i < njugs; i++) {
            // A seat with bid -1 has not bid yet and shows only its name.
            if (apuesta[i] == -1) Tjug[i].setText(nombre(i));
            else {
                // Tricks won are shown only when asked and once the human has bid; before that
                // only bids appear.
                if (change && apuesta[hjug] != -1)
                    Tjug[i].setText(nombre(i) + ": " + bazas[i] + " (" + apuesta[i] + ")");
                else Tjug[i].setText(nombre(i) + ": (" + apuesta[i] + ")");
            }
        }
    }

    public void ganpar(String men, boolean restar) {

        // Sum of the results still waiting to be sent; ppond is scaled by 10 so a pending weighted
        // win of 0.5 or more makes it nonzero. Scores are submitted only when nothing is pending;
        // otherwise the matching pending counter grows instead.
        long f = ppart + pgan + pperd + (long) ppond * 10;
        boolean empate;
        if (!demostracion && restar) {
            part++;
            sppart++;
            if (isSignedIn() && leido == 0 && initcpu >= minrec && f == 0)
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_jugadas), part);
            else ppart++;
        }
        if (oland) {
            // In landscape the score line is pushed left by how much wider the hand label is,
            // never by a negative amount, plus a 15-unit base scaled by TEsc.
            int v = ((TextView) findViewById(R.id.textPartida)).getWidth() - ((TextView) findViewById(R.id.textViewPartida)).getWidth();
            if (v < 0) v = 0;
            int m = (int) (15 * TEsc + v);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((TextView) findViewById(R.id.textViewPartida)).getLayoutParams();
            layoutParams.setMargins(0, 0, m, (int) (8 * TEsc));
        }
        String fin = "";
        int max = 0;

        // Every use of puntos[..][npunts - 1] below needs at least one scored hand.
        empate = false;
        // Finds the top score of the last hand. empate is cleared whenever a new leader appears,
        // so it only marks a tie with the current leader: scores {10, 30, 30} give max 1 and
        // empate true.
        for (int i = 1; i < njugs; i++) {
            if (puntos[i][npunts - 1] > puntos[max][npunts - 1]) {
                max = i;
                empate = false;
            } else if (puntos[i][npunts - 1] == puntos[max][npunts - 1]) empate = true;
        }

        // The human shares first place: this counts as a weighted quarter win per player, 1.0 with
        // four players.
        if (empate && puntos[hjug][npunts - 1] == puntos[max][npunts - 1]) {
            fin = getString(R.string.empatas);
            for (int i = 1; i < njugs; i++)
                if (puntos[i][npunts - 1] == puntos[max][npunts - 1]) fin = fin + " " + nombre(i);
            if (!demostracion && restar) {
                // The weighted total counts halves and quarters; it is sent multiplied by 10, so
                // 2.5 goes out as 25.
                pond += njugs / 4d;
                sppond += njugs / 4d;
                if (isSignedIn() && leido == 0 && initcpu >= minrec && f == 0) {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_perdidas), perd);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_ganadas), gan);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_victorias_ponderadas), (long) (10 * pond));
                } else ppond += njugs / 4d;
                if (isSignedIn() && leido == 0 && initcpu >= minrec)
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).setStepsImmediate(getString(R.string.achievement_conseguir_100_victorias_ponderadas), (int) (10 * pond));
            }
        } else if (max != hjug) {
            if (empate) {
                fin = getString(R.string.empatan);
                for (int i = 1; i < njugs; i++)
                    if (puntos[i][npunts - 1] == puntos[max][npunts - 1]) fin = fin + " " + nombre(i);
            } else fin = getString(R.string.gana) + " " + nombre(max);

            if (!demostracion && restar) {
                perd++;
                spperd++;
                if (isSignedIn() && leido == 0 && initcpu >= minrec && f == 0) {
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_perdidas), perd);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_ganadas), gan);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_victorias_ponderadas), (long) (10 * pond));
                } else pperd++;
            }
        } else {
            if (max == hjug) {
                fin = getString(R.string.ganaspartida);

                if (!demostracion && restar) {
                    gan += 1;
                    // An outright win is worth njugs / 2, 2.0 with four players.
                    pond += njugs / 2d;
                    spgan++;
                    sppond += njugs / 2d;
                    if (isSignedIn() && leido == 0 && initcpu >= minrec && f == 0) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_perdidas), perd);
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_ganadas), gan);
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_victorias_ponderadas), (long) (10 * pond));
                    } else {
                        pgan++;
                        ppond += njugs / 2d;
                    }
                    if (isSignedIn()) {
                        // Table-size achievements need a game of at least eight hands.
                        if (npunts >= 8) {
                            if (njugs == 3)
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_partida_3_jugadores));
                            else if (njugs == 4)
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_partida_4_jugadores));
                            else if (njugs == 5)
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_partida_5_jugadores));
                            else if (njugs == 6)
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_partida_6_jugadores));
                        }
                        if (leido == 0 && initcpu >= minrec)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).setStepsImmediate(getString(R.string.achievement_conseguir_100_victorias_ponderadas), (int) (10 * pond));
                    }
                }
            }
        }
        if (!demostracion) {
            if (isSignedIn() && restar) {
                // part / 2 is integer division, so 101 games compare against 50.
                if (part >= 100 && pond > part / 2 && leido == 0 && initcpu >= minrec)
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_en_partidas));
                if (puntos[hjug][npunts - 1] >= 100)
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_100_puntos_o_ms));
                if (puntos[hjug][npunts - 1] >= 200)
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_200_puntos_o_ms));
                if (puntos[hjug][npunts - 1] >= 300)
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_300_puntos_o_ms));
            }
            if (restar) {
                if (puntos[hjug][npunts - 1] > mjpar) mjpar = puntos[hjug][npunts - 1];
                if (puntos[hjug][npunts - 1] > spmjpar) spmjpar = puntos[hjug][npunts - 1];
                if (puntos[hjug][npunts - 1] > pmjpar) {
                    // A new best goes to the leaderboard only while the stored best still holds
                    // its default; otherwise it is just kept.
                    if (isSignedIn() && leido == 0 && initcpu >= minrec && pmjpar == defrecn)
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_puntuacion), puntos[hjug][npunts - 1]);
                    else pmjpar = puntos[hjug][npunts - 1];
                }
                if (puntos[hjug][npunts - 1] < prpar) prpar = puntos[hjug][npunts - 1];
                if (puntos[hjug][npunts - 1] < spprpar) spprpar = puntos[hjug][npunts - 1];
                if (puntos[hjug][npunts - 1] < pprpar) {
                    // Same rule for the worst score with its own default.
                    if (isSignedIn() && leido == 0 && initcpu >= minrec && pprpar == defrecp)
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_puntuacion), puntos[hjug][npunts - 1]);
                    else pprpar = puntos[hjug][npunts - 1];
                }
            }
        }

        if (demostracion) salir();
        else {
            // Records are saved before the dialog, so leaving through any button keeps them.
            if (restar) guardrecords(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(fin + "\n\n" + men)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            salir();
                        }
                    });
            builder.setNeutralButton(getString(R.string.marcador), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    vermarcador((RelativeLayout) findViewById(R.id.LayoutP));
                }
            });
            // The last-trick button is offered only when a trick winner is recorded.
            if (ujgan != -1)
                builder.setNegativeButton(getString(R.string.vultbazad), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        vultbaza(true);
                    }
                });
            alertDialog = builder.create();
            // Showing a dialog on a finishing activity would fail, so it is skipped then.
            if (!isFinishing()) alertDialog.show();
        }

    }

    // briefly reveals the trump card held by the dealer (the player before mordpri)
    private void muestratriunfo() {
        int car, ant;
        // The trump is shown in the last card slot of that seat.
        car = ncarjug - 1;
        ant = mordpri;
        if (ant - 1 < 0) ant = njugs;
        // The previous seat, wrapping at the table edge: with njugs 4, mordpri 0 gives jug 3 and
        // mordpri 2 gives jug 1. It is final so the delayed task restores the same seat.
        final int jug = --ant;
        // The human's card is already face up, so it is only highlighted; another seat's card is
        // turned face up first.
        if (ant == hjug) {
            setBackgroundColor(Bcartas[car], Color.GREEN);
        } else {
            Icartas[ant][car].setImageResource(getResources().getIdentifier(cartasjug[ant][car].getbitmapname(), "drawable", getPackageName()));
            setBackgroundColor(Icartas[ant][car], Color.GREEN);
        }

        // After three animation steps the card goes back to its previous look, face down for other
        // seats.
        HandlerOrd.postDelayed(new Runnable() {
            public void run() {
                if (jug == hjug) setBackgroundEmpty(Bcartas[car]);
                else {
                    Icartas[jug][car].setImageBitmap(rback);
                    setBackgroundEmpty(Icartas[jug][car]);
                }
            }
        }, vel * 3);
    }

    public void nuevo3(boolean ant) {
        nuevo2(true);
        // With ant false only the base reset of nuevo2 runs and the table is not redrawn.
        if (ant) {
            for (int i = 0; i < njugs; i++) {
                // Bids are cleared to -1, the not-yet-bid mark, before the labels are redrawn.
                apuesta[i] = -1;
                Tjug[i].setText(nombre(i));
                if (i != hjug) dcarord(i);
                // The first bidder's label is drawn in black, all others in white.
                if (i == mordpri) Tjug[i].setTextColor(Color.BLACK);
                else Tjug[i].setTextColor(Color.WHITE);
            }
            dcarjug(true);
            dcarmes(cartasm, ncmes, false, -1);
            dcarmon();
            puntos(mospun);
            partida(mospar);
            findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
        }
    }

    public void siguientemano() {
        int i;
        // The first bidder moves one seat on each hand, wrapping to 0.
        mordpri++;
        if (mordpri == njugs) mordpri = 0;
        ordpri = mordpri;
        nuevo3(true);

        // The trump card is shown only with a 52-card deck, a trump suit set and a hand code above
        // -4.
        if (ncartas == 52 && palotriunfo != 0 && cmano[npunts] > -4)
            muestratriunfo();

        // Play stays paused while bids are collected.
        pausado = true;
        // Computer seats from the first bidder up to the last seat bid now; seats before it are
        // left for later.
        if (ordpri != hjug) for (i = ordpri; i < njugs; i++) apuesta(i);
        bapostar();
        if (demostracion) JugDemoApostar(vel);
    }


}
