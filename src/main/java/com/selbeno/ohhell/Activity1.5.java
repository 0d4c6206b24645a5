package com.selbeno.ohhell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

/**
 * Screen logic for one hand of the game with computer players: scoring at the end of a hand,
 * computer card choice and the timing of each computer turn.
 */
public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {
    Handler HandlerOrd;
    ImageView Imover;
    int caro;           //Carta elegida por el ordenador (-1 si no hay)
    int ncmes;          //Número de cartas en la mesa
    int njugs;          // Número de jugadores (incluyendo autómata)
    int npunts;         //Número de manos puntuadas
    int ojug;           //Último jugador activo
    int palotriunfo;    //Palo del triunfo
    int spunt;          //Sistema de puntuación
    int ncarjug = 17;        //Número de cartas por jugador
    int hjug = 0; //Posición del jugador humano

    int[] nivel = new int[6]; //Nivel de cada jugador
    int[] apuesta = new int[6]; //Apuesta de cada jugador
    int[] bazas = new int[6]; //Bazas ganadas de cada jugador
    int[][] puntos; //Puntos de cada jugador
    tcarta[][] cartasjug; //Cartas de cada jugador
    tcarta[] cartasm;     // Cartas de la mesa
    ImageView[] Icartasm;  // ImageView de cartas en la mesa
    ImageView[][] Icartas; // ImageView de cartas de cada jugador
    TextView[] Tjug;
    int[] ncj;         //Número de cartas de cada jugador

    int vel;
    String[] nombres;  //Nombre de cada jugador
    int ujgan;    //Último que ha ganado baza (para vuelta de baza)
    
    boolean pausado;
    int pausado2;
    boolean pfinbaza;    //Si está finalizada la baza (para finbaza)
    boolean pfinanimacion;  //Si está finalizada la animación (para finanimacion)
    boolean mospar; //Si se muestra la clasificación parcial
    boolean mospun; //Si se muestran las puntuaciones
      boolean animacion;   //Animación de movimiento de las cartas
      boolean demostracion;
        boolean finmano;
        boolean dep; //Depurar en demostración
        int[] ocartas;     //Orden de cada valor de carta
        int[] cmano;       //Tipo de cada mano de la partida (-1 es el final)
    AlertDialog alertDialog;
    
    float[][] gc1; //Guarda la media de la primera carta según lo acertado para 3,4,5 y 6 jugadores
    float[][] gc2; //           "       "       segunda carta               "
    float[][] gc3; //           "       "       tercera carta               "
    int[][] gnc1; //Número de resultados que ha averiguado, para hacer media de la primera carta según lo acertado para 3,4,5 y 6 jugadores
    int[][] gnc2; //                "                    segunda carta               "
    int[][] gnc3; //                "                    tercera carta               "
    float[][] c1; //Guarda la media de la primera carta según lo acertado para 3,4,5 y 6 jugadores (aplicando una porción de aprendizaje sobre lo que conocemos por partidas propias)
    float[][] c2; //           "       "       segunda carta               "
    float[][] c3; //           "       "       tercera carta               "
    int[][] nc1; //Número de resultados que ha averiguado, para hacer media de la primera carta según lo acertado para 3,4,5 y 6 jugadores (aplicando una porción de aprendizaje sobre lo que conocemos por partidas propias)
    int[][] nc2; //                "                    segunda carta               "
    int[][] nc3; //                "                    tercera carta               "
    int[] dgan; //Datos para demostración
    int[] dpuntos; //Datos para demostración


    double[] vpcartas;


    float coef1; //Cálculo del coeficiente para aprender y ajustar datos con los datos de partidas propias
    float coef2;
    float coef3;
    int ncoef1;
    int ncoef2;
    int ncoef3;

    float gcoef1; //Cálculo del coeficiente para aprender y ajustar datos con los datos de partidas propias (media entre vuelta, vuelta baza y apuesta)
    float gcoef2;
    float gcoef3;
    int gncoef1;
    int gncoef2;
    int gncoef3;

    double[][] pvalor;
    double[][] ptriunfo;

    public class tcarta {
        int mplus;
        int plus;
        int valor; //Valor que tiene cada carta (1 es el AS)
        int palo; //Palo que tiene cada carta: 1 (DIAMANTES), 2 (CORAZONES), 3 (ESPADAS), 4 (TREBOLES)

        public tcarta(int ivalor, int ipalo) {
            valor = ivalor;
            palo = ipalo;
        }

        /**
         * Builds a drawable name from suit prefix plus value, e.g. diamonds 12 gives "dia12", or
         * "dia12b" when baraja4c is set; hearts and spades never get a colour suffix.
         */
        public String getbitmapname() {       //Nombre de la carta con su palo y valor (para drawable)
            String name = "clu";
            if (palo == 1) name = "dia";
            else if (palo == 2) name = "hea";
            else if (palo == 3) name = "spa";

            if (baraja4c && palo != 2 && palo != 3) {
                if (palo == 1) {
                    name = name + Integer.toString(valor) + "b";  //Diamantes azules
                } else {
                    name = name + Integer.toString(valor) + "g";    //Tréboles verdes
                }
            } else {
                name = name + Integer.toString(valor);
            }
            return name;
        }
    }

    /**
     * Runs once per finished hand: optional debug dump, score update, trick summary, then either
     * end of game or the dialog that leads to the next hand.
     */
    protected void finalmano() {
        int i, j;
        int greater; //Para saber quién gana en demostración solamente
        boolean equal; //Para saber quién gana en demostración solamente
        if (dep) {
            // Debug only; a zero count gives NaN or Infinity in the log rather than an exception,
            // because these are float divisions.
            Log.d("Selbeno", coef1 / ncoef1 + " " + coef2 / ncoef2 + " " + coef3 / ncoef3);
            Log.d("Selbeno", "G:" + gcoef1 / gncoef1 + " " + gcoef2 / gncoef2 + " " + gcoef3 / gncoef3);
            for (i = 3; i <= 6; i++) { //Mostrar por número de jugadores
                int k1 = 0;
                int k2 = 0;
                for (j = 0; j < 13; j++) {
                    k1 = (int) (k1 + (c1[i][j] + c2[i][j] + c3[i][j]));
                    k2 = (int) (k2 + (gc1[i][j] + gc2[i][j] + gc3[i][j]));
                }
                Log.d("Selbeno", i + "JUGADORES:" + k1 + " " + k2);
                for (j = 0; j < 13; j++) {
                    Log.d("Selbeno", (j + 1) + ":" + c1[i][j] / nc1[i][j] + " " + c2[i][j] / nc2[i][j] + " " + c3[i][j] / nc3[i][j]);
                    Log.d("Selbeno", "G" + (j + 1) + ":" + gc1[i][j] / gnc1[i][j] + " " + gc2[i][j] / gnc2[i][j] + " " + gc3[i][j] / gnc3[i][j]);
                }
            }
        }
        // Set before any delayed callbacks can run, so pending computer-turn runnables that check
        // pausado see the hand as stopped.
        pausado = true;
        // cmano[npunts + 1] is read before npunts is incremented below, so this tests whether the
        // hand just played is the last one of the demo game.
        if (demostracion && cmano[npunts + 1] == -1 && dep) { //Guardar datos de partida
            SharedPreferences.Editor editor = getSharedPreferences("OhHell", MODE_PRIVATE).edit();
            for (i = 3; i <= 6; i++)
                for (j = 0; j < 13; j++) {
                    editor.putInt(i + "_1nc_" + j, nc1[i][j]);
                    editor.putFloat(i + "_1c_" + j, c1[i][j]);
                    editor.putInt(i + "_2nc_" + j, nc2[i][j]);
                    editor.putFloat(i + "_2c_" + j, c2[i][j]);
                    editor.putInt(i + "_3nc_" + j, nc3[i][j]);
                    editor.putFloat(i + "_3c_" + j, c3[i][j]);
                    editor.putInt(i + "_1gnc_" + j, gnc1[i][j]);
                    editor.putFloat(i + "_1gc_" + j, gc1[i][j]);
                    editor.putInt(i + "_2gnc_" + j, gnc2[i][j]);
                    editor.putFloat(i + "_2gc_" + j, gc2[i][j]);
                    editor.putInt(i + "_3gnc_" + j, gnc3[i][j]);
                    editor.putFloat(i + "_3gc_" + j, gc3[i][j]);
                }
            editor.putInt("ncoef1", ncoef1);
            editor.putInt("ncoef2", ncoef2);
            editor.putInt("ncoef3", ncoef3);
            editor.putFloat("coef1", coef1);
            editor.putFloat("coef2", coef2);
            editor.putFloat("coef3", coef3);
            editor.putInt("gncoef1", gncoef1);
            editor.putInt("gncoef2", gncoef2);
            editor.putInt("gncoef3", gncoef3);
            editor.putFloat("gcoef1", gcoef1);
            editor.putFloat("gcoef2", gcoef2);
            editor.putFloat("gcoef3", gcoef3);
            editor.commit();
        }

        // Score history keeps at most 100 columns. Once full, every column moves one place left
        // and the newest total goes into column 99, e.g. column 1 becomes column 0 and column 0 is
        // dropped.
        if (npunts < 100) npunts++;
        else
            //Desplazar y quitar la primera columna (empezar desde la segunda)
            for (i = 0; i < npunts - 1; i++)
                for (j = 0; j < njugs; j++)
                    puntos[j][i] = puntos[j][i + 1];
        for (i = 0; i < njugs; i++) {        //Actualizar puntuaciones
            // Each column holds a running total, so the new column starts from the previous one,
            // or from 0 for the first hand.
            if (npunts > 1) puntos[i][npunts - 1] = puntos[i][npunts - 2];
            else puntos[i][npunts - 1] = 0;
            // Systems 0 and 1 give one point per trick won whether or not the bid was met.
            if (spunt <= 1) puntos[i][npunts - 1] += bazas[i];
            if (apuesta[i] == bazas[i]) {                  //Si acierta apuesta
                // Achievement only for the human seat, hands of at least 3 cards and a signed-in
                // account.
                if (i == hjug && (ncarjug >= 3) && isSignedIn()) {
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                            .unlockImmediate(getString(R.string.achievement_acertar_prediccin));

                }
                // Exact bid bonus: 5 under system 1, 10 under every other system. Systems 2 and 3
                // then add one point per trick and system 4 adds three, e.g. system 4, bid 2, won
                // 2 gives 10 + 6 = 16.
                if (spunt == 1) puntos[i][npunts - 1] += 5; //Bono por dar el número exacto
                else puntos[i][npunts - 1] += 10; //Bono por acertar
                if (spunt == 2 || spunt == 3) puntos[i][npunts - 1] += bazas[i]; //Bono por acertar
                else if (spunt == 4) puntos[i][npunts - 1] += bazas[i] * 3; //Bono por acertar

                // Requires winning every trick of a hand of 5 or more cards as well as meeting the
                // bid.
                if ((bazas[i] == ncarjug) && (ncarjug >= 5) && (i == hjug) && isSignedIn()) {
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                            .unlockImmediate(getString(R.string.achievement_acertar_y_ganar_todas));

                }
            } else {                                          //Si no acierta apuesta
                // Missed bid: system 3 subtracts the bid only when more tricks were won than bid.
                // System 4 subtracts three per trick of difference, e.g. bid 2, won 4 gives -6.
                // Systems 0 to 2 have no penalty.
                if (spunt == 3 && apuesta[i] < bazas[i])
                    puntos[i][npunts - 1] -= apuesta[i]; //Penalización
                else if (spunt == 4) puntos[i][npunts - 1] -= Math.abs(apuesta[i] - bazas[i]) * 3; //Penalización
            }
        }
        partida(mospar);
        finmano = true;


        String tmarc = "";
        for (i = 0; i < njugs; i++) {
            String ini = "";
            // Pads the first player's label when it has no name, so the line lines up with the
            // others.
            if (i == 0 && nombres[i].equals("")) ini = "  ";
            tmarc = tmarc + nombre(i) + ini + ": " + bazas[i] + " (" + apuesta[i] + ") / " + puntos[i][npunts - 1];
            if (i < njugs - 1) tmarc = tmarc + "\n";
        }
        // npunts is already incremented here, so cmano[npunts] == -1 means the game has ended.
        if (demostracion && cmano[npunts] == -1 && dep) { //Solamente en la partida de demostración
            //Hay que ver quién ha ganado (al final de la mano quiere decir que ya ha terminado el juego)
            greater = 0;
            equal = false;
            // equal only marks a tie with the current leader; a later higher score clears it, so a
            // win is counted only when one player alone has the top score.
            for (i = 1; i < njugs; i++)
                if (puntos[i][npunts - 1] > puntos[greater][npunts - 1]) {
                    greater = i;
                    equal = false;
                } else if (puntos[i][npunts - 1] == puntos[greater][npunts - 1]) {
                    equal = true;
                }
            if (!equal)
                dgan[greater]++;
            for (i = 0; i < njugs; i++) {
                dpuntos[i] = dpuntos[i] + puntos[i][npunts - 1];
                Log.d("Selbeno2", i + ":" + dgan[i] + " " + dpuntos[i]);
            }
            Log.d("Selbeno2", "GANA:" + greater + " " + equal);
            // Resets the hand counter so the demo game starts over; the check below then reads
            // cmano[0].
            npunts = 0;
        }


        // -1 in cmano marks the end of the game.
        if (cmano[npunts] == -1) {
            //Fin de la partida
            ganpar(tmarc, true);
            if (!online && !demostracion)
                mostrarmarc();
        } else if (!online && !demostracion) {
            //Mostrar pantalla con puntos obtenidos en la mano (deberá pulsar en Aceptar)
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(tmarc)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            siguientemano();
                        }
                    }).setNeutralButton(getString(R.string.marcador), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            RelativeLayout mainlayout = findViewById(R.id.LayoutP);
                            vermarcador(mainlayout);
                        }
                    });
            // The option to review the last trick is offered only when someone has won a trick
            // (ujgan is not -1).
            if (ujgan != -1) {
                builder.setNegativeButton(getString(R.string.vultbazad), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        vultbaza(true);
                    }
                });
            }
            alertDialog = builder.create();
            // Showing a dialog on a finishing activity would fail, so it is skipped in that case.
            if (!isFinishing()) alertDialog.show();
            mostrarmarc();
        } else siguientemano();
    }

    /**
     * Plays the computer's chosen card onto the table. If ordenador already chose one, caro is
     * kept and pensar is not run a second time.
     */
    public void fin(int jug) { //Qué hacer cuando el ordenador echa su carta
        if (caro == -1) pensar(jug, nivel[jug]);    //Si no hay carta, hay que decidir una
        psonido(R.raw.echar);       //Sonido cartas
      
            ncj[jug]--;   //Decrementar cantidad de cartas
            cartasm[ncmes] = cartasjug[jug][caro];
            ncmes++;         //Añadir la carta actual a la baza
            int j;
            // Closes the gap left by the played card so the player's first ncj[jug] cards stay
            // contiguous.
            for (j = caro; j < ncj[jug]; j++) //Quitar la carta actual por las siguientes
                cartasjug[jug][j] = cartasjug[jug][j + 1];
            // Cleared so the next computer turn has to choose again.
            caro = -1;
            dcarord(jug);
            dcarmes(cartasm, ncmes, false, -1);
        
            pausa();
        pfinbaza = true;
        int delay = 0;
        // Only the card that completes the trick waits, so it can be seen before the trick is
        // resolved; the wait is shorter when animation is on.
        if (ncmes == njugs)
            if (animacion)
                delay = vel / 2;
            else delay = (int) ((vel / 1.5));
        if (delay == 0) {
            // pausado false means play was stopped in the meantime, so nothing continues.
            if (pausado) {
                if (ncmes == njugs) {
                        finbaza(cartasm,false);
                } else {
                    pfinbaza = false;
                    continua();
                }
            }
        } else {
            HandlerOrd.postDelayed(new Runnable() {
                public void run() {
                    if (pausado) {
                        if (ncmes == njugs) {
                            finbaza(cartasm, false);
                        } else {
                            pfinbaza = false;
                            continua();
                        }
                    }
                }
            }, delay);

        }
    }

    /**
     * Picks a card index into caro. Level 2 uses the card whose expected trick count comes closest
     * to the bid. Other levels take the least valuable card, a winner when more tricks are needed,
     * or the highest loser otherwise.
     */
    public void pensar(int jug, int nivel) { //¿Qué carta decide echar el ordenador?
        double min = 1000, mindif = 100;
        int bien;
        int j, k;
        double sjug;
        double vbc;

        if (ncmes != 0) {
            // Holding the trump ace counts as one sure future trick, so the player only tries to
            // win now when two or more tricks are still needed.
            boolean triun = false; //Si tiene el AS de triunfo
            for (j = 0; j < ncj[jug]; j++)
                if ((cartasjug[jug][j].valor == 1) && (cartasjug[jug][j].palo == palotriunfo)) triun = true;

            double min2 = 1000;    //Valor de la menor carta que no gana
            double maxperd = 0;    //Valor de la mayor carta que no gana
            double max = 0;        //Valor de la mejor carta que gana
            double max2 = 0;       //Valor de la mejor carta que gana sin gastar triunfo en mesa vacía de valor
            int mino = -1, maxo = -1, maxo2 = -1, minp = -1, maxp = -1;
            bien = -1;

            for (j = 0; j < ncj[jug]; j++) {
                if (cartavalida(cartasjug[jug], ncj[jug], j) == 0) {
                    int ganm = 0;      //Carta que gana en la mesa
                    double vmesa = 0;  //Valor de las cartas de la mesa
                    for (k = 0; k < ncmes; k++) {
                        vmesa += vpcartas[cartasm[k].valor];
                        // Finds the card currently winning the trick: a higher card of the same
                        // suit, or a trump over a non-trump.
                        if (ocartas[cartasm[k].valor] > ocartas[cartasm[ganm].valor]
                                && cartasm[k].palo == cartasm[ganm].palo
                                || cartasm[k].palo == palotriunfo && cartasm[k].palo != cartasm[ganm].palo)
                            ganm = k;
                    }

                    vbc = vpcartas[cartasjug[jug][j].valor] + vmesa;
                    // Trumps are treated as 4 points more valuable so they are kept back when a
                    // cheap card is played.
                    if (cartasjug[jug][j].palo == palotriunfo)
                        vbc = vbc + 4;
                    if (vbc < min || (mino == -1)) {
                        mino = j;
                        min = vbc;
                    }

                    sjug = (double) bazas[jug];
                    if (ocartas[cartasjug[jug][j].valor] > ocartas[cartasm[ganm].valor]
                            && cartasjug[jug][j].palo == cartasm[ganm].palo
                            || cartasjug[jug][j].palo == palotriunfo && cartasjug[jug][j].palo != cartasm[ganm].palo) {
                        //La carta gana a la mesa
                        double vbc2;
                        // A winning trump scores vpcartas[1] minus its own value, so among trumps
                        // the lower-valued ones are preferred for taking the trick.
                        if (cartasjug[jug][j].palo == palotriunfo)
                            vbc2 = vpcartas[1] - vpcartas[cartasjug[jug][j].valor] + vmesa;
                        else
                            vbc2 = vpcartas[cartasjug[jug][j].valor] + vmesa;
                        if (maxo == -1 || vbc2 > max) {
                            max = vbc2;
                            maxo = j;
                        }
                        // max2 skips trumps when the table holds no card value, to avoid spending
                        // a trump on a worthless trick.
                        if ((cartasjug[jug][j].palo != palotriunfo || vmesa != 0) && (maxo2 == -1 || vbc2 > max2)) {
                            max2 = vbc2;
                            maxo2 = j;
                        }
                        // The probability tables are indexed by player count from 3 to 6, so fewer
                        // remaining players are clamped to 3.
                        int nrest = njugs - ncmes; //Jugadores que faltan por echar (mínimo 3)
                        if (nrest < 3) nrest = 3;
                        // With two or fewer players left to play, a card that beats the table is
                        // counted as a sure trick.
                        if (njugs - ncmes <= 2)
                            sjug = sjug + 1;
                        else if (cartasjug[jug][j].palo == palotriunfo ? ptriunfo[nrest][vplus(jug, j)] > 0.5
                                : pvalor[nrest][vplus(jug, j)] > 0.5)
                            sjug = sjug + 1;
                    } else {
                        if (vbc < min2 || minp == -1) {
                            minp = j;
                            min2 = vbc;
                        }
                        if (maxp == -1 || vbc > maxperd) {
                            maxp = j;
                            maxperd = vbc;
                        }
                    }

                    // sjug estimates final tricks: tricks won so far, plus this card, plus the win
                    // chance of every other card in hand.
                    for (k = 0; k < ncj[jug]; k++) {
                        if (j != k)
                            if (cartasjug[jug][k].palo == palotriunfo)
                                sjug = sjug + ptriunfo[njugs][vplus(jug, k)];
                            else
                                sjug = sjug + pvalor[njugs][vplus(jug, k)];
                    }
                    if ((Math.abs((double) apuesta[jug] - sjug) < mindif) || bien == -1) {
                        mindif = Math.abs((double) apuesta[jug] - sjug);
                        bien = j;
                    }
                }
            }

            caro = mino;
            // Tries to win when still short of the bid, or, under systems 0 and 1 where each trick
            // scores, when already over it.
            if (
                    ((bazas[jug] < apuesta[jug]) && ((!triun) || (bazas[jug] < apuesta[jug] - 1))) ||
                            ((spunt <= 1) && (bazas[jug] > apuesta[jug]))
                    )
            {   //Intentar ganar la baza
                // When exactly one more trick is needed, the strongest winner is used even if it
                // is a trump.
                if ((maxo2 != -1) && (bazas[jug] != apuesta[jug] - 1))
                    caro = maxo2;
                else if (maxo != -1)
                    caro = maxo;
            } else if (maxp != -1)
                caro = maxp;
            else if (minp != -1)
                caro = minp;


        }
        else {

            bien = -1;
            for (j = 0; j < ncj[jug]; j++) {
                vbc = vpcartas[cartasjug[jug][j].valor];
                if (cartasjug[jug][j].palo == palotriunfo) {
                    vbc = vbc + 4;
                }
                if (vbc < min) {
                    caro = j;
                    min = vbc;
                }

                sjug = (double) bazas[jug];
                if (cartasjug[jug][j].palo == palotriunfo ? ptriunfo[njugs][vplus(jug, j)] > 0.5
                        : pvalor[njugs][vplus(jug, j)] > 0.5)
                    sjug = sjug + 1;
                for (k = 0; k < ncj[jug]; k++) {
                    if (j != k)
                        if (cartasjug[jug][k].palo == palotriunfo)
                            sjug = sjug + ptriunfo[njugs][vplus(jug, k)];
                        else
                            sjug = sjug + pvalor[njugs][vplus(jug, k)];
                }
                if ((Math.abs((double) apuesta[jug] - sjug) < mindif) || bien == -1) {
                    mindif = Math.abs((double) apuesta[jug] - sjug);
                    bien = j;
                }
                
            }
        }

        // Level 2 overrides the value-based choice with the bid-matching card.
        if (nivel == 2) caro = bien;
        // Fallbacks: the last valid card, then index 0, so caro is never -1 when this returns.
        if (caro == -1)
            for (j = 0; j < ncj[jug]; j++)
                if (cartavalida(cartasjug[jug],ncj[jug], j) == 0)
                    caro = j;
        if (caro == -1)
            caro = 0;
    }

    /**
     * Starts a computer turn: the card is chosen and shown at once, and fin plays it after delay
     * milliseconds unless play has been stopped by then.
     */
    public void ordenador(final int jug, int delay) { //Turno ordenador;jug es la posición del jugador
        findViewById(R.id.ScrollMarc).setVisibility(View.GONE);


            // A player with no cards left does nothing.
            if (ncj[jug] == 0) return;

            pausa();
                selactjug(jug, ojug);
                ojug = jug;
                pensar(jug, nivel[jug]);

            // Shows the chosen card face up before it is played.
            Icartas[jug][caro].setImageResource(getResources().getIdentifier(cartasjug[jug][caro].getbitmapname(), "drawable", getPackageName()));
            Icartas[jug][caro].bringToFront();
            Tjug[jug].bringToFront();
            Imover.bringToFront();
            RelativeLayout mainlayout = (RelativeLayout) findViewById(R.id.LayoutP);
            mainlayout.requestLayout();
            mainlayout.invalidate();

            HandlerOrd.postDelayed(new Runnable() {
                public void run() {
                    if (pausado) {
                        fin(jug);
                    }
                }
            }, delay);
    }


    /**
     * Runs after the card animation. Without a new trick it hides the table cards and continues
     * play; when a trick starts it redraws the table and asks for the bid if none has been made.
     */
    private void finanimacion(boolean empezarbaza) {
        int i;
        pfinanimacion = false;
        if (!empezarbaza) {
            for (i = 0; i < njugs; i++)
                Icartasm[i].setVisibility(View.GONE);
            puntos(mospun); //Mostrar en Puntos si mospun==true
            continua();
        } else {
            dcarmes(cartasm, ncmes, false, -1);
            // A bid of -1 means the human has not bid yet; hand type -6 with no trump suit also
            // asks for a bid.
            if ((apuesta[hjug] == -1) || (cmano[npunts] == -6) && (palotriunfo == 0)) //Pedir la apuesta
                bapostar();
            if (pausado2 == 1)
                cargadialogs();
            pausado2 = 0;
        }
    }


}
