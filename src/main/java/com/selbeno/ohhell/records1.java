/*
 * Shows the statistics held by recordutils in a screen of text cells, and offers Google Play Games
 * buttons for sign-in, leaderboards, achievements and sign-out. onCreate loads the layout and
 * sizes buttons, titles and cells in raw pixels from the real display size. It then wires every
 * cell and button to a Play Games screen, or to desconectabotones when the player is not signed
 * in. onResume refreshes the numbers through actualizacpu, and the sign-in result arriving in
 * onActivityResult under request code 1999 switches the buttons through Connected. mtoast is true
 * only from onResume to onPause, so toasts are shown only while the screen is in the foreground;
 * mT keeps the last toast so onPause can cancel it.
 */
package com.selbeno.ohhell;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class records1 extends recordutils {
    /**
     * Set to true only when the sign-in button is pressed; read only by the check in onCreate.
     */
    private boolean mSignInClicked = false;
    /**
     * Starts true, so the toast in onCreate can appear before the first onResume; onPause clears
     * it and onResume sets it again.
     */
    boolean mtoast = true;
    /**
     * Last toast shown, kept so onPause can cancel it; null when none is pending.
     */
    Toast mT = null;

    /**
     * Uses getRealMetrics, so the full physical display width in the current rotation is used,
     * with no system bars subtracted; each call builds fresh metrics.
     */
    public int Width() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Counterpart of Width(), giving the full physical height in the current rotation.
     */
    public int Height() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Lets the superclass refresh its counters first, then writes them into the six statistic
     * cells.
     */
    public void actualizacpu() {
        super.actualizacpu();
        String strGanTot = "";
        String strVenTot = "";
        // The guard avoids dividing by zero; with no games in part, both percentage suffixes stay
        // empty.
        if (part > 0L) {
            // For example, gan = 3 and part = 8 gives 300 / 8 = 37.5, rounded to 38, so the cell
            // reads "3 (38%)".
            long porcGanadas = Math.round((gan * 100.0) / part);
            strGanTot = " (" + porcGanadas + "%)";
            // The percentage for pond is shown only when pond does not exceed part; for example,
            // pond = 4.5 and part = 8 gives 0.5625, so 56.25 is rounded to 56 and the cell reads
            // "4.5 (56%)".
            if ((pond / part) <= 1.0f) {
                long porcVictorias = Math.round((pond * 100.0) / part);
                strVenTot = " (" + porcVictorias + "%)";
            }
        }
        // While mjpar or prpar still equals defrecn or defrecp, the cell is left blank instead of
        // showing that value.
        String strmjpartida = mjpar == defrecn ? "" : Long.toString(mjpar);
        String strprpartida = prpar == defrecp ? "" : Long.toString(prpar);


        ((TextView) findViewById(R.id.TV_CpuJugadas)).setText(Long.toString(part));
        ((TextView) findViewById(R.id.TV_CpuGanadas)).setText(Long.toString(gan)+strGanTot);
        ((TextView) findViewById(R.id.TV_CpuPerdidas)).setText(Long.toString(perd));
        ((TextView) findViewById(R.id.TV_CpuVencidos)).setText(Float.toString(pond)+strVenTot);
        ((TextView) findViewById(R.id.TV_CpuMejor)).setText(strmjpartida);
        ((TextView) findViewById(R.id.TV_CpuPeor)).setText(strprpartida);
    }

    /**
     * Runs after a successful sign-in and is the inverse of desconectabotones: it hides the
     * sign-in button and reveals the three Play Games buttons.
     */
    public void Connected() {
        super.Connected();
        // The "pulsa" hint toast appears only while the activity is in the foreground.
        if (mtoast) {
            this.mT = Toast.makeText(getApplicationContext(), getString(R.string.pulsa), Toast.LENGTH_SHORT);
            this.mT.show();
        }
        findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        findViewById(R.id.logros).setVisibility(View.VISIBLE);
        findViewById(R.id.records).setVisibility(View.VISIBLE);
        findViewById(R.id.desconectar).setVisibility(View.VISIBLE);
    }

    /**
     * Every size below is in pixels derived from the screen: Dp drives the buttons, p3 drives the
     * titles and cells, and p2 is the button width.
     */
    public void onCreate(Bundle savedInstanceState) {
        double Dp;
        double p3;
        int p2;
        // The layout is set before super.onCreate, so any view lookup made there finds this
        // layout's views.
        setContentView(R.layout.records);
        super.onCreate(savedInstanceState);
        // At creation the listener that sets mSignInClicked is not yet registered, so this branch
        // depends on isSignedIn(); it shows a prompt and the sign-in button.
        if (!isSignedIn() && !mSignInClicked) {
            if (mtoast) {
                this.mT = Toast.makeText(this, getString(R.string.conectate), Toast.LENGTH_SHORT);
                this.mT.show();
            }
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        }

        // Sizes come from the shorter side. For a 1080x1920 portrait screen, Dp = 43.2, p3 = 40
        // and p2 = (int)(1080 / 2.2) = 490; the ratio of about 1.78 is not below 1.45, so p3 is
        // not reduced.
        if (Width() < Height()) {
            Dp = (Width() / 25.0);
            p3 = (Width() / 27.0);
            double pr = (Height() / (1.0 * Width()));
            if (pr < 1.45)
                p3 *= .92;
            p2 = (int) (Width() / 2.2);
        } else {
            // On a 1920x1080 landscape screen, Dp = 43.2 * 0.92 = 39.74 and p3 = 40. On a squarer
            // 1024x768 screen (ratio 1.33), p3 becomes 28.44 * 0.9 = 25.6 and Dp becomes 30.72 *
            // 0.82 = 25.19.
            Dp = (Height() / 25.0) * 0.92;
            p3 = (Height() / 27.0);
            double pr = (Width() / (1.0 * Height()));
            if (pr < 1.45) {
                p3 *= 0.9;
                Dp = (Height() / 25.0) * 0.82;
            }
            p2 = (int) (Height() / 2.2);
        }

        ((Button) findViewById(R.id.records)).getLayoutParams().width = p2;
        ((Button) findViewById(R.id.logros)).getLayoutParams().width = p2;
        ((Button) findViewById(R.id.desconectar)).getLayoutParams().width = p2;

        // Only wide landscape screens (ratio above 1.45) get the lower button height, for example
        // (int)(2.15 * 39.74) = 85 on 1920x1080; every other screen uses 2.4 * Dp.
        if ((((Width() / (1.0 * Height())) > (1.45)))&&(Width()>Height())) {
            ((Button) findViewById(R.id.records)).getLayoutParams().height = (int) (2.15 * Dp);
            ((Button) findViewById(R.id.logros)).getLayoutParams().height = (int) (2.15 * Dp);
            ((Button) findViewById(R.id.desconectar)).getLayoutParams().height = (int) (2.15 * Dp);
        } else {
            ((Button) findViewById(R.id.records)).getLayoutParams().height = (int) (2.4 * Dp);
            ((Button) findViewById(R.id.logros)).getLayoutParams().height = (int) (2.4 * Dp);
            ((Button) findViewById(R.id.desconectar)).getLayoutParams().height = (int) (2.4 * Dp);
        }

        ((Button) findViewById(R.id.records)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Dp));
        ((Button) findViewById(R.id.logros)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Dp));
        ((Button) findViewById(R.id.desconectar)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Dp));

        // The casts require the three buttons to sit directly in a RelativeLayout; otherwise they
        // throw ClassCastException. logros gets a full Dp above it, desconectar gets a full Dp
        // below it, and a quarter Dp is used on every other side.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) findViewById(R.id.logros).getLayoutParams();
        lp1.setMargins(0, (int) (Dp), 0, (int) (Dp / 4.0));
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.records).getLayoutParams();
        lp2.setMargins(0, (int) (Dp / 4.0), 0, (int) (Dp / 4.0));
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) findViewById(R.id.desconectar).getLayoutParams();
        lp3.setMargins(0, (int) (Dp / 4.0), 0, (int) (Dp));

        ((TextView) findViewById(R.id.TIT_1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (1.3 * p3));
        ((TextView) findViewById(R.id.TIT_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (1.3 * p3));
        // The ratio is height over width, so every landscape screen and squarish portrait screens
        // take the smaller top padding; on 1920x1080 it is (int)(40 * 0.5) = 20.
        if ((Height() / (1.0 * Width())) < 1.45)
            findViewById(R.id.TIT_2).setPadding(0, (int) (p3 * .5), 0, (int) (p3 * .35));
        else
            findViewById(R.id.TIT_2).setPadding(0, (int) (p3), 0, (int) (p3 * .35));

        // TIT_1 gets a full p3 of top padding in portrait and on squarish landscape screens, and
        // half of it on wide landscape screens.
        if (Width() < Height())
            findViewById(R.id.TIT_1).setPadding(0, (int) (p3), 0, (int) (p3 * .35));
        else {
            double pr = (Width() / (1.0 * Height()));
            if (pr < 1.45)
                findViewById(R.id.TIT_1).setPadding(0, (int) (p3), 0, (int) (p3 * .35));
            else
                findViewById(R.id.TIT_1).setPadding(0, (int) (p3 * 0.5), 0, (int) (p3 * .35));

        }


        // Cells TV_1 to TV_numrec are found by name at run time, so each of them must exist in the
        // layout; a missing one gives id 0 and a null view. The loop does nothing when numrec is
        // below 1.
        for (int i = 1; i <= numrec; i++) {
            int id = getResources().getIdentifier("TV_" + i, "id", getPackageName());
            ((TextView) findViewById(id)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (p3));
            findViewById(id).setPadding((int) (p3 / 1.5), 0, (int) (p3 / 1.5), 0);
        }


        ((TextView) findViewById(R.id.TV_CpuJugadas)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (p3));
        ((TextView) findViewById(R.id.TV_CpuGanadas)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (p3));
        ((TextView) findViewById(R.id.TV_CpuVencidos)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (p3));
        ((TextView) findViewById(R.id.TV_CpuPerdidas)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (p3));
        ((TextView) findViewById(R.id.TV_CpuMejor)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (p3));
        ((TextView) findViewById(R.id.TV_CpuPeor)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (p3));

        ((TextView) findViewById(R.id.TV_CpuJugadas)).setOnClickListener(new View.OnClickListener() {
            // Each statistic cell opens its own leaderboard. When not signed in, or when the Games
            // client throws SecurityException, the buttons are reset to the signed-out state
            // instead.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        // The intent comes from an asynchronous task that has only a success
                        // listener, so when the task fails nothing is started.
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_partidas_jugadas))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else
                        desconectabotones();
                }
                catch (SecurityException s) {
                    desconectabotones();
                }
            }
        });

        ((TextView) findViewById(R.id.TV_CpuGanadas)).setOnClickListener(new View.OnClickListener() {
            // Same pattern as the games-played cell, for the leaderboard named by
            // leaderboard_partidas_ganadas.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_partidas_ganadas))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else
                        desconectabotones();
                }
                catch (SecurityException s) {
                    desconectabotones();
                }
            }
        });

        ((TextView) findViewById(R.id.TV_CpuVencidos)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for leaderboard_victorias_ponderadas.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_victorias_ponderadas))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else
                        desconectabotones();
                }
                catch (SecurityException s) {
                    desconectabotones();
                }
            }
        });

        ((TextView) findViewById(R.id.TV_CpuPerdidas)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for leaderboard_partidas_perdidas.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_partidas_perdidas))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else
                        desconectabotones();
                }
                catch (SecurityException s) {
                    desconectabotones();
                }
            }
        });

        ((TextView) findViewById(R.id.TV_CpuMejor)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for leaderboard_mejor_puntuacion.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_mejor_puntuacion))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else
                        desconectabotones();
                }
                catch (SecurityException s) {
                    desconectabotones();
                }
            }
        });

        ((TextView) findViewById(R.id.TV_CpuPeor)).setOnClickListener(new View.OnClickListener() {
            // Same pattern, for leaderboard_peor_puntuacion.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_peor_puntuacion))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else
                        desconectabotones();
                }
                catch (SecurityException s) {
                    desconectabotones();
                }
            }
        });

        ((SignInButton) findViewById(R.id.sign_in_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // initcpu is reset before the sign-in screen is launched, and the result returns
                // through onActivityResult with code 1999.
                initcpu = 0;
                mSignInClicked = true;
                startSignInIntent();
            }
        });

        ((Button)findViewById(R.id.logros)).setOnClickListener(new View.OnClickListener() {
            // Opens the achievements screen under request code 1001, with the same signed-out and
            // SecurityException fallback as the cells.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        Games.getAchievementsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getAchievementsIntent()
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 1001);
                                    }
                                });
                    } else
                        desconectabotones();
                }
                catch (SecurityException s) {
                    desconectabotones();
                }
            }
        });


        ((Button) findViewById(R.id.records)).setOnClickListener(new View.OnClickListener() {
            // Opens the list of all leaderboards under request code 1002.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getAllLeaderboardsIntent()
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 1002);
                                    }
                                });
                    } else
                        desconectabotones();
                }
                catch (SecurityException s) {
                    desconectabotones();
                }
            }
        });

        ((Button)findViewById(R.id.desconectar)).setOnClickListener(new View.OnClickListener() {
            // Signs out only when signed in, but always resets the buttons, so the screen ends in
            // the signed-out state either way.
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        signOut();
                    }
                    desconectabotones();
                }
                catch (SecurityException s) {
                    desconectabotones();
                }
            }
        });

    }

    /**
     * Calls the superclass first, then hides the three Play Games buttons and shows the sign-in
     * button again.
     */
    protected void desconectabotones(){
        super.desconectabotones();
        findViewById(R.id.logros).setVisibility(View.GONE);
        findViewById(R.id.records).setVisibility(View.GONE);
        findViewById(R.id.desconectar).setVisibility(View.GONE);
        findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1999 is the code used by startSignInIntent, and both codes must stay equal.
        if (requestCode == 1999) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                // A successful result also needs isSignedIn() to be true before the buttons switch
                // over.
                if (isSignedIn()) {
                    Connected();
                }
            }
            else {
                // Sign-in failed, so show the error message
                String message = result.getStatus().getStatusMessage();
                // When the status has no message, a generic string resource is shown instead.
                if (message == null || message.isEmpty())
                    message = getString(R.string.signin_other_error);
                // A null listener on OK means the button only dismisses the dialog.
                new AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        }
        else {
            // Returning from any other screen started here (codes 0, 1001 and 1002) rechecks the
            // sign-in state and resets the buttons if it is no longer signed in.
            if (!isSignedIn()) {
                desconectabotones();
            }
        }
    }

    // Start the sign-in flow
    private void startSignInIntent() {
        // Uses the default games sign-in options, so the account it returns is the one used by
        // GoogleSignIn.getLastSignedInAccount in the click handlers.
        startActivityForResult(GoogleSignIn.getClient(this,GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(),1999);
    }

    /**
     * Statistics are refreshed every time the screen returns to the foreground, not only when it
     * is created.
     */
    public void onResume() {
        super.onResume();
        mtoast = true;
        actualizacpu();
    }

    /**
     * Stops later toasts and cancels a pending one so it does not stay over the next screen; mT is
     * cleared so it is not cancelled a second time.
     */
    public void onPause() {
        super.onPause();
        mtoast = false;
        if (this.mT != null)
            this.mT.cancel();
        mT = null;
    }
}
