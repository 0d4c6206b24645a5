/*
 * Keeps the player's statistics (part, gan, perd, pond, mjpar and prpar) in SharedPreferences
 * inside an Activity, and reconciles them with six Play Games leaderboards and a remote HTTP score
 * server. Each total has a p-prefixed twin for local gains not yet on the leaderboards and an
 * sp-prefixed twin for gains not yet merged on the server. Connected loads the stored records and,
 * once the current player is known, starts getSQL: server data marks the leaderboard pass as done,
 * and without it a chain walks the boards in a fixed order, with initcpu counting steps 0 to 5 and
 * ending at numrec. Each step's l* loader feeds a processResult* method, which rebuilds the total,
 * submits it, advances initcpu, calls actualizacpu and then starts the next loader. A failed load
 * retries up to maxreint times, then a timer resumes the current step through its i* loader, and
 * the callbacks share all progress through static and instance fields.
 */
package com.selbeno.ohhell;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class recordutils extends Activity {
    /**
     * Sign-in client built in onCreate from the default games sign-in options.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Source of the scope array for the hasPermissions check in Connected; it is set in onCreate,
     * so Connected must not run before onCreate.
     */
    GoogleSignInOptions signInOptions;

    /**
     * Step counter of the leaderboard chain: 0 reads leaderboard_partidas_jugadas, then in order
     * partidas_ganadas, partidas_perdidas, victorias_ponderadas, mejor_puntuacion and
     * peor_puntuacion at 5; numrec means the chain is finished. Being static, the position is
     * shared by every instance of the class.
     */
    static int initcpu = 0;
    /**
     * Added to initcpu in tim to tell whether the chain moved since the last retry was scheduled;
     * reset with the chain in Connected and in actualizacpu's restart.
     */
    int initonl = 0;
    /**
     * When true, a null leaderboard page is retried by the processResult* methods however many
     * attempts were already used.
     */
    boolean online = false;
    /**
     * Set by Connected and cleared in onPause, so onResume and the silent sign-in callback call
     * Connected only if it has not run since the last pause.
     */
    boolean conectado = false;
    /**
     * Step at which the first leaderboard read for this player gave data, or -1 if none has. At
     * the end of the chain, actualizacpu restarts the chain when it is above 0, publishes and
     * saves when it is 0, and reloads stored records when it is -1.
     */
    static int leido=-1;
    /**
     * True once getSQL has parsed server totals; guardrecords then posts with actSQL rather than
     * guardSQL, and actualizacpu's end-of-chain branch is skipped.
     */
    boolean sqldat=false;
    /**
     * defrec is the default for counts, while defrecn and defrecp are sentinels for no best and no
     * worst score. A real best must exceed -5000 and a real worst stay below 5000 for the max/min
     * comparisons in actpendSQL and steps 4 and 5 to take effect.
     */
    static int defrec=0;
    static int defrecn=-5000;
    static int defrecp=5000;
    /**
     * Play Games player id, used both as the SharedPreferences key prefix and as the username
     * posted to the server; it is empty until getCurrentPlayer succeeds.
     */
    static String cplayer="";
    /**
     * Display name of the player, posted to the server as playername.
     */
    static String cplayern="";
    /**
     * numrec is the number of chain steps and the value initcpu holds once done. minrec is the
     * step value at which actualizacpu checks part against gan+perd. collection is the collection
     * passed to the player-centered loads and is switched to COLLECTION_PUBLIC on one specific
     * failure.
     */
    static int onumrec=6, numrec=6, minrec=4, collection=3;
    /**
     * Plain names are totals, p-prefixed names gains not yet submitted to the leaderboards, and
     * sp-prefixed names gains not yet merged into the server record. apart is the last value taken
     * from the partidas_jugadas board; pparcpu is the sum of p-gains at connect time and serves as
     * the flag that something awaits submission.
     */
    static long part=0, gan=0, perd=0, mjpar=0, prpar=0, ppart=0, pgan=0, pperd=0, pmjpar=0, pprpar=0, apart=0, pparcpu=0, sppart=0, spgan=0, spperd=0, spmjpar=0, spprpar=0;
    /**
     * pond is fractional, but leaderboards hold integers, so it is stored times ten: 12.5 is
     * submitted as 125 and read back by dividing by 10.
     */
    static float pond=0, ppond=0, sppond=defrec;
    /**
     * Attempt counter for the loader currently running; actualizacpu resets it after each step,
     * and so do the timer task and a fresh connection.
     */
    int reintentos;
    /**
     * Attempts allowed per step before the retry is handed to the timer.
     */
    public static int maxreint=3;
    MyTimerTask3 myTimerTask3;
    /**
     * The single pending retry timer; tim schedules only while this is null, and both the timer
     * task and onPause set it back to null.
     */
    static Timer timer3;
    /**
     * Milliseconds until the retry fires: 10000 normally, or 61000 when the chain made no progress
     * since the previous schedule.
     */
    int delay=10000;
    /**
     * Value of initonl+initcpu when tim last scheduled. It starts at -1, which that sum never
     * equals, so the first retry always uses the short delay.
     */
    int antinit=-1;

    static InterstitialAd interstitial, interstitial4;
    static boolean isloading=false, isloading4=false;

    /**
     * Saves the totals twice: under the empty prefix, which onStart and Connected load before a
     * player is known, and under the player id when one is set.
     */
    public void guardrecords()
    {
        cguardrecords("");
        if (!cplayer.equals(""))cguardrecords(cplayer);
    }
    /**
     * Same two saves as guardrecords(), then, only with r true, a finished chain and a signed-in
     * player, a background push to the server.
     */
    public void guardrecords(boolean r)
    {
        cguardrecords("");
        if (!cplayer.equals("")) {
            cguardrecords(cplayer);
            // actSQL is used once server data has been loaded and guardSQL otherwise; both run off
            // the UI thread as AsyncTasks.
            if (initcpu==numrec && r && isSignedIn()) {
                if (sqldat)new actSQL().execute(cplayer);
                else new guardSQL().execute(cplayer);
            }
        }
    }
    /**
     * Writes all eighteen values under keys prefixed by c, with the empty string giving the shared
     * keys. commit() writes synchronously, so the values are stored when this returns.
     */
    public void cguardrecords(String c) {
        SharedPreferences pref=getSharedPreferences("OhHell", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putLong(c+"Records_Partidas", part);
        editor.putLong(c+"Records_Ganadas", gan);
        editor.putLong(c+"Records_Perdidas", perd);
        editor.putFloat(c+"Records_Ponderadas", pond);
        editor.putLong(c+"Records_Mejor", mjpar);
        editor.putLong(c+"Records_Peor", prpar);
        editor.putLong(c+"RecordsP_Partidas", ppart);
        editor.putLong(c+"RecordsP_Ganadas", pgan);
        editor.putLong(c+"RecordsP_Perdidas", pperd);
        editor.putFloat(c+"RecordsP_Ponderadas", ppond);
        editor.putLong(c+"RecordsP_Mejor", pmjpar);
        editor.putLong(c+"RecordsP_Peor", pprpar);
        editor.putLong(c+"RecordsS_Partidas", sppart);
        editor.putLong(c+"RecordsS_Ganadas", spgan);
        editor.putLong(c+"RecordsS_Perdidas", spperd);
        editor.putFloat(c+"RecordsS_Ponderadas", sppond);
        editor.putLong(c+"RecordsS_Mejor", spmjpar);
        editor.putLong(c+"RecordsS_Peor", spprpar);
        editor.commit();
    }
    /**
     * Loads totals for prefix c, with counts defaulting to defrec and best/worst to the sentinels.
     * r false keeps this call from re-entering actualizacpu.
     */
    public void cargarecords(SharedPreferences pref, String c, boolean r) {
        part=pref.getLong(c+"Records_Partidas", defrec);
        gan=pref.getLong(c+"Records_Ganadas", defrec);
        perd=pref.getLong(c+"Records_Perdidas", defrec);
        pond=pref.getFloat(c+"Records_Ponderadas", defrec);
        mjpar=pref.getLong(c+"Records_Mejor", defrecn);
        prpar=pref.getLong(c+"Records_Peor", defrecp);
        String cpl=pref.getString("cplayer", "");
        // Pending groups are loaded only for the shared prefix or for a player other than the one
        // last stored under cplayer; for the same player the in-memory pending values are kept.
        if (c.equals("") || (!c.equals(cpl) && !cpl.equals(""))) {
            // A missing pending key defaults to the total just read, so a record that was never
            // synced counts its whole local total as still to submit; for example, part=12 with no
            // RecordsP key gives ppart=12.
            ppart = pref.getLong(c + "RecordsP_Partidas", part);
            pgan = pref.getLong(c + "RecordsP_Ganadas", gan);
            pperd = pref.getLong(c + "RecordsP_Perdidas", perd);
            ppond = pref.getFloat(c + "RecordsP_Ponderadas", pond);
            pmjpar = pref.getLong(c + "RecordsP_Mejor", defrecn);
            pprpar = pref.getLong(c + "RecordsP_Peor", defrecp);
            // Server gains default to zero; unlike the leaderboard group, a missing key does not
            // copy the total.
            sppart = pref.getLong(c + "RecordsS_Partidas", defrec);
            spgan = pref.getLong(c + "RecordsS_Ganadas", defrec);
            spperd = pref.getLong(c + "RecordsS_Perdidas", defrec);
            sppond = pref.getFloat(c + "RecordsS_Ponderadas", defrec);
            spmjpar = pref.getLong(c + "RecordsS_Mejor", defrecn);
            spprpar = pref.getLong(c + "RecordsS_Peor", defrecp);
        }
        // A switch to another player while the chain is unfinished lets actualizacpu act on the
        // freshly loaded values.
        if (!c.equals("") && !c.equals(cpl) && initcpu!=numrec && r)actualizacpu();
    }
    /**
     * Only checks that a last signed-in account exists, not which scopes it granted.
     */
    protected boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }
    public void Connected()
    {
        final SharedPreferences pref=getSharedPreferences("OhHell", Context.MODE_PRIVATE);
        // Before the chain starts, work from the shared records saved without a player prefix.
        if (initcpu==0) cargarecords(pref, "", true);
        conectado=true;
        // Cleared so this connection refetches server data through getSQL.
        sqldat=false;
        GamesClient gamesClient = Games.getGamesClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this));
        // Play Games popups are attached to the activity's content view, shown at the top centre.
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Cleared so guardrecords skips the per-player save until getCurrentPlayer reports the id
        // again.
        cplayer="";
        cplayern="";
        GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(recordutils.this);
        // The player lookup needs the default games scopes; without them cplayer stays empty and
        // no server fetch starts.
        if (GoogleSignIn.hasPermissions(googleAccount, signInOptions.getScopeArray())) {
            Games.getPlayersClient(recordutils.this, googleAccount).getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            cplayer=player.getPlayerId();
                            cplayern=player.getDisplayName();
                            // Only when the chain is idle or finished; a reconnection mid-chain
                            // keeps the in-memory state and resumes through recactl below.
                            if (initcpu==0 || initcpu==numrec)
                            {
                                // Loaded before cplayer is stored, so cargarecords still sees a
                                // changed player and loads that player's pending groups.
                                cargarecords(pref, cplayer, true);
                                SharedPreferences.Editor editor=pref.edit();
                                editor.putString("cplayer", cplayer);
                                editor.commit();
                                // getSQL either installs server totals and marks the chain
                                // finished, or, if none arrive while initcpu is 0, starts the
                                // chain with lPJ_CPU.
                                new getSQL(recordutils.this).execute(cplayer);
                            }
                        }
                    });
        }
        if (initcpu==0){
            initonl=0;
            leido=-1;
            // Pending gains are summed, with ppond scaled by ten: ppart=2, pgan=1, pperd=1 and
            // ppond=0.5 give 2+1+1+5=9. Any value above zero lets the processResult* steps submit
            // their rebuilt totals.
            pparcpu=ppart+pgan+pperd+(long)(ppond*10);
            reintentos=0;
        }else recactl();
    }
    /**
     * Requests a one-entry player-centered page of leaderboard_partidas_jugadas with a forced
     * reload, and passes it to processResultPJ_CPU as a list result.
     */
    private void lPJ_CPU() {
        String leaderboardId = getString(R.string.leaderboard_partidas_jugadas);
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                        processResultPJ_CPU(leaderboardScoreAnnotatedData, null, true, false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // This failure code switches to the public collection and retries at once without
                // counting an attempt. Since collection is static, every later board also uses the
                // public collection.
                if (e.getMessage().startsWith(Integer.toString(26703))) {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn()) lPJ_CPU();
                }else {
                    reintentos++;
                    // On the last allowed attempt ending in this code, a total still at its
                    // default is processed without leaderboard data.
                    if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                        if (isSignedIn() && part==defrec) {
                            // With lb and ps both false, step 0 skips reading and sets part from
                            // ppart alone.
                            processResultPJ_CPU(null, null, false, false);
                        }
                    }else {
                        // Other failures retry at once until maxreint attempts, then hand the step
                        // to the timer, which retries it through iPJ_CPU.
                        if (isSignedIn() && reintentos < maxreint) lPJ_CPU();
                        else tim();
                    }
                }
            }
        });
    }
    /**
     * Second way to read the same board: the current player's own public all-time score. It is
     * used when the centered page is led by someone else and by the timer retry.
     */
    private void iPJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_jugadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                                // A null result counts as a failed attempt, the same as a task
                                // failure.
                                if (leaderboardScoreAnnotatedData != null) processResultPJ_CPU(null, leaderboardScoreAnnotatedData, false, true);
                                else {
                                    reintentos++;
                                    if (isSignedIn() && reintentos < maxreint) iPJ_CPU();
                                    else tim();
                                }
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) iPJ_CPU();
                        else tim();
                    }
                });
    }
    /**
     * Resets only the retry counter.
     */
    public void actualizaonl() {
        reintentos=0;
    }
    /**
     * Runs after every chain step and after server data arrives. It always resets the attempt
     * counter, but acts on the totals only when initcpu reaches numrec without server data, or
     * minrec with leido 0.
     */
    public void actualizacpu()
    {
        reintentos=0;
        Depuracion2("act:"+initcpu,false);
        if (initcpu==numrec && !sqldat) {
            // Step 0 gave no leaderboard score while a later step did, so the chain restarts from
            // step 0 with leido=0, and each step rebuilds its total from the board value plus the
            // pending gain.
            if (leido>0) {
                initcpu = 0;
                initonl = 0;
                reintentos = 0;
                leido=0;
                try {
                    lPJ_CPU();
                } catch (SecurityException v) {
                    desconectabotones();
                }
            }
            else if (leido==0) {
                // Reading began at step 0, so the totals are complete: submit pending gains, then
                // save and, with r true, push to the server.
                actpend();
                guardrecords(true);
            }
            else if (leido==-1) cargarecords(getSharedPreferences("OhHell", Context.MODE_PRIVATE), cplayer, false);
        }
        else if (initcpu==minrec && leido==0)
        {
            // part is kept at least gan+perd; when it falls short it is raised, and ppart becomes
            // the gap over apart. For example, apart=40, gan=25 and perd=20 give part=45 and
            // ppart=5, which actpend then submits.
            if (part<gan+perd) {
                ppart=gan+perd-apart;
                part=gan+perd;
            }
            // part/2 is integer division done before the float comparison, so part=101 compares
            // pond against 50.
            if (part>=100 && pond>part/2 && isSignedIn()) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_en_partidas));

            actpend();
            // Saved locally only; the server push waits for the end of the chain.
            guardrecords(false);
        }
    }
    /**
     * Submits the whole total for each stat whose gain is pending, not the gain itself, and then
     * clears that gain. For example, part=45 with ppart=5 submits 45. When signed out nothing
     * changes and the gains wait; callers save afterwards so the cleared values persist.
     */
    protected void actpend()
    {
        if (isSignedIn()) {
            Depuracion2("pend", false);
            // Counts and pond count as pending when above zero, while best and worst use their
            // sentinels.
            if (ppart>0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_jugadas), part);
                ppart = 0;
                Depuracion2("pend_1", false);
            }
            if (pgan>0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_ganadas), gan);
                pgan = 0;
                Depuracion2("pend_2", false);
            }
            if (pperd>0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_perdidas), perd);
                pperd = 0;
                Depuracion2("pend_3", false);
            }
            if (ppond>0) {
                // Scaled by ten and truncated, so 12.56 is submitted as 125.
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_victorias_ponderadas), (long) (pond * 10));
                ppond = 0;
                Depuracion2("pend_4", false);
            }
            if (pmjpar!=defrecn) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_puntuacion), pmjpar);
                pmjpar=defrecn;
                Depuracion2("pend_5", false);
            }
            if (pprpar!=defrecp) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_puntuacion), pprpar);
                pprpar=defrecp;
                Depuracion2("pend_6", false);
            }
        }
    }
    /**
     * Folds gains kept for the server into totals just loaded from it, called from getSQL. Counts
     * and pond add, best keeps the higher value and worst the lower. For example, server part=30
     * with sppart=4 gives 34.
     */
    protected void actpendSQL()
    {
        boolean actualizar=false;
        if (sppart>0) {
            part += sppart;
            actualizar=true;
        }
        if (spgan>0) {
            gan += spgan;
            actualizar=true;
        }
        if (spperd>0) {
            perd += spperd;
            actualizar=true;
        }
        if (sppond>0){
            pond += sppond;
            actualizar=true;
        }
        // A sentinel never replaces a total, and a real value only does when it improves it.
        if (spmjpar!=defrecn && spmjpar>mjpar) {
            mjpar=spmjpar;
            actualizar=true;
        }
        if (spprpar!=defrecp && spprpar<prpar){
            prpar=spprpar;
            actualizar=true;
        }
        // Sent only when a merge changed something; actSQL's success resets the sp values.
        if (actualizar)new actSQL().execute(cplayer);
    }
    /**
     * Called wherever the games client throws SecurityException, so the session ends.
     */
    protected void desconectabotones(){
        if (isSignedIn()) signOut();
    }
    /**
     * Signs out with the default games options; the completion callback is empty, so the result
     * has no further effect here.
     */
    protected void signOut() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }
    /**
     * Step 1 loader for leaderboard_partidas_ganadas, with the same paging and failure handling as
     * lPJ_CPU.
     */
    private void lPG_CPU() {
        String leaderboardId = getString(R.string.leaderboard_partidas_ganadas);
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                        processResultPG_CPU(leaderboardScoreAnnotatedData, null, true, false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Same collection switch as in lPJ_CPU; the new collection also applies to every
                // later board.
                if (e.getMessage().startsWith(Integer.toString(26703))) {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn()) lPG_CPU();
                }else {
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                        // On the last attempt ending in this code, a gan still at its default is
                        // processed without data, leaving gan built from pending values only.
                        if (isSignedIn() && gan==defrec) {
                            processResultPG_CPU(null, null, false, false);
                        }
                    }else {
                        if (isSignedIn() && reintentos < maxreint) lPG_CPU();
                        else tim();
                    }
                }
            }
        });
    }
    /**
     * Reads the player's own score on leaderboard_partidas_ganadas; used after a foreign-led page
     * and by the timer.
     */
    private void iPG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_ganadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                                if (leaderboardScoreAnnotatedData != null) processResultPG_CPU(null, leaderboardScoreAnnotatedData, false, true);
                                else {
                                    reintentos++;
                                    if (isSignedIn() && reintentos < maxreint) iPG_CPU();
                                    else tim();
                                }
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) iPG_CPU();
                        else tim();
                    }
                });
    }
    /**
     * Step 0 handler. lb marks a page from lPJ_CPU, ps a single score from iPJ_CPU, and neither
     * flag the no-data fallback.
     */
    private void processResultPJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> response, AnnotatedData<LeaderboardScore> response2, final boolean lb, final boolean ps) {
        try {
            // Results that arrive when the chain is at another step are ignored, apart from
            // releasing the buffer.
            if (initcpu == 0) {
                // A null page is retried through the same loader and counts against maxreint
                // unless online is set.
                if (response == null && lb) {
                    if (ps) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iPJ_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lPJ_CPU();
                        else tim();
                    }
                } else {
                    // apart stays 0 for an empty page, for a player without a score, and in the
                    // fallback.
                    apart = 0;
                    if (lb) {
                        if (response.get().getScores().getCount() > 0) {
                            // The single centered entry can belong to someone else, in which case
                            // iPJ_CPU fetches the player's own score. The buffer is released here
                            // because the return skips the release at the end.
                            if (!response.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                if (isSignedIn()) iPJ_CPU();
                                response.get().release();
                                return;
                            }
                            apart = response.get().getScores().get(0).getRawScore();
                            // leido records only the first step whose read gave data for this
                            // player.
                            if (leido == -1) leido = initcpu;
                        }
                    } else if (ps) {
                        if (response2.get() != null) {
                            apart = response2.get().getRawScore();
                        }
                        // Set even if the player has no score on this board, since the read itself
                        // succeeded.
                        if (leido == -1) leido = initcpu;
                    }
                    // Board score plus the local gain not yet submitted: 40 on the board with
                    // ppart=3 gives part=43.
                    part = apart + ppart;

                    // Submit when something was pending at connect time and either a read
                    // succeeded or the board contributed nothing.
                    if (pparcpu > 0 && (leido != -1 || part == ppart) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_jugadas), part);
                        // apart follows the submitted total, so the minrec check in actualizacpu
                        // measures its gap from the value now on the board.
                        if (part > apart) apart = part;
                        if (ppart > 0) {
                            ppart = 0;
                            guardrecords(false);
                        }
                    }
                    // Advanced before actualizacpu so it sees the new step, and the next board is
                    // requested only after that.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) lPG_CPU();
                }
            }
            // The page buffer from the player-centered load must be released on every path that
            // does not return early.
            if (lb) {
                response.get().release();
            }
        } catch (SecurityException v) {
            desconectabotones();
        }
    }
    private void lPP_CPU() {
        String leaderboardId = getString(R.string.leaderboard_partidas_perdidas);
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                        processResultPP_CPU(leaderboardScoreAnnotatedData, null, true, false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703))) {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn()) lPP_CPU();
                }else {
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                        if (isSignedIn() && perd==defrec) {
                            processResultPP_CPU(null, null, false, false);
                        }
                    } else {
                        if (isSignedIn() && reintentos < maxreint) lPP_CPU();
                        else tim();
                    }
                }
            }
        });
    }
    private void iPP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_perdidas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                                if (leaderboardScoreAnnotatedData != null) processResultPP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                                else {
                                    reintentos++;
                                    if (isSignedIn() && reintentos < maxreint) iPP_CPU();
                                    else tim();
                                }
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) iPP_CPU();
                        else tim();
                    }
                });
    }
    /**
     * Step 1 handler for gan; the flow matches step 0, with the total rebuilt from the pending
     * gain.
     */
    private void processResultPG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> response, AnnotatedData<LeaderboardScore> response2, final boolean lb, final boolean ps) {
        try {
            if (initcpu == 1) {
                if (response == null && lb) {
                    if (ps) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iPG_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lPG_CPU();
                        else tim();
                    }
                } else {
                    // agan holds the value to restore if the page turns out to belong to another
                    // player.
                    long agan = gan;
                    // Once a read has succeeded, gan restarts from the pending gain instead of the
                    // stored total, so the board value is not counted twice.
                    if (leido != -1) gan = pgan;
                    if (lb) {
                        if (response.get().getScores().getCount() > 0) {
                            if (!response.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                gan = agan;
                                if (isSignedIn()) iPG_CPU();
                                response.get().release();
                                return;
                            }
                            // For example, 25 on the board with pgan=2 gives gan=27.
                            gan = pgan + response.get().getScores().get(0).getRawScore();
                            if (leido == -1) leido = initcpu;
                        }
                    } else if (ps) {
                        if (response2.get() != null) {
                            // A player without a score on this board leaves gan at its value set
                            // just above.
                            gan = pgan + response2.get().getRawScore();
                        }
                        if (leido == -1) leido = initcpu;
                    }
                    // Same submission rule as step 0; clearing pgan is saved at once so the gain
                    // is not submitted again.
                    if (pparcpu > 0 && (leido != -1 || gan == pgan) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_ganadas), gan);
                        if (pgan > 0) {
                            pgan = 0;
                            guardrecords(false);
                        }
                    }
                    // Chain moves to step 2, and then lPP_CPU is requested.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) lPP_CPU();
                }
            }
            if (lb) {
                response.get().release();
            }
        } catch (SecurityException v) {
            desconectabotones();
        }
    }
    private void lPV_CPU() {
        String leaderboardId = getString(R.string.leaderboard_victorias_ponderadas);
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                        processResultPV_CPU(leaderboardScoreAnnotatedData, null, true, false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703))) {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn()) lPV_CPU();
                }else {
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                        if (isSignedIn() && pond==defrec) {
                            processResultPV_CPU(null, null, false, false);
                        }
                    } else {
                        if (isSignedIn() && reintentos < maxreint) lPV_CPU();
                        else tim();
                    }
                }
            }
        });
    }
    private void iPV_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_victorias_ponderadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                                if (leaderboardScoreAnnotatedData != null) processResultPV_CPU(null, leaderboardScoreAnnotatedData, false, true);
                                else {
                                    reintentos++;
                                    if (isSignedIn() && reintentos < maxreint) iPV_CPU();
                                    else tim();
                                }
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) iPV_CPU();
                        else tim();
                    }
                });
    }
    /**
     * Step 2 handler for perd, following the same pattern as step 1.
     */
    private void processResultPP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> response, AnnotatedData<LeaderboardScore> response2, final boolean lb, final boolean ps) {
        try {
            if (initcpu == 2) {
                if (response == null && lb) {
                    if (ps) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iPP_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lPP_CPU();
                        else tim();
                    }
                } else {
                    // aperd restores perd if the centered page is led by another player.
                    long aperd = perd;
                    if (leido != -1) perd = pperd;
                    if (lb) {
                        if (response.get().getScores().getCount() > 0) {
                            if (!response.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                perd = aperd;
                                if (isSignedIn()) iPP_CPU();
                                response.get().release();
                                return;
                            }
                            // For example, 10 on the board with pperd=1 gives perd=11.
                            perd = pperd + response.get().getScores().get(0).getRawScore();
                            if (leido == -1) leido = initcpu;
                        }
                    } else if (ps) {
                        if (response2.get() != null) {
                            perd = pperd + response2.get().getRawScore();
                        }
                        if (leido == -1) leido = initcpu;
                    }
                    // Submitted only under the same pending/read conditions as the earlier steps.
                    if (pparcpu > 0 && (leido != -1 || perd == pperd) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_perdidas), perd);
                        if (pperd > 0) {
                            pperd = 0;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) lPV_CPU();
                }
            }
            if (lb) {
                response.get().release();
            }
        } catch (SecurityException v) {
            desconectabotones();
        }
    }
    private void lMejP_CPU() {
        String leaderboardId = getString(R.string.leaderboard_mejor_puntuacion);
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                        processResultMejP_CPU(leaderboardScoreAnnotatedData, null, true, false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703))) {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn()) lMejP_CPU();
                }else {
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                        if (isSignedIn() && mjpar==defrecn) {
                            processResultMejP_CPU(null, null, false, false);
                        }
                    } else {
                        if (isSignedIn() && reintentos < maxreint) lMejP_CPU();
                        else tim();
                    }
                }
            }
        });
    }
    private void iMejP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_puntuacion),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                                if (leaderboardScoreAnnotatedData != null) processResultMejP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                                else {
                                    reintentos++;
                                    if (isSignedIn() && reintentos < maxreint) iMejP_CPU();
                                    else tim();
                                }
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) iMejP_CPU();
                        else tim();
                    }
                });
    }
    /**
     * Step 3 handler for pond, which the board holds times ten.
     */
    private void processResultPV_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> response, AnnotatedData<LeaderboardScore> response2, final boolean lb, final boolean ps) {
        try {
            if (initcpu == 3) {
                if (response == null && lb) {
                    if (ps) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iPV_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lPV_CPU();
                        else tim();
                    }
                } else {
                    // apond restores pond if the page belongs to someone else.
                    float apond = pond;
                    if (leido != -1) pond = ppond;
                    if (lb) {
                        if (response.get().getScores().getCount() > 0) {
                            if (!response.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                pond = apond;
                                if (isSignedIn()) iPV_CPU();
                                response.get().release();
                                return;
                            }
                            // Raw 125 with ppond=0.5 gives 12.5+0.5=13.0.
                            pond = (float) (ppond + response.get().getScores().get(0).getRawScore() / 10d);
                            if (leido == -1) leido = initcpu;
                        }
                    } else if (ps) {
                        if (response2.get() != null) {
                            pond = (float) (ppond + response2.get().getRawScore() / 10d);
                        }
                        if (leido == -1) leido = initcpu;
                    }
                    // Submitted as pond times ten, truncated to a long.
                    if (pparcpu > 0 && (leido != -1 || pond == ppond) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_victorias_ponderadas), (long) (pond * 10));
                        if (ppond > 0) {
                            ppond = 0;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // Achievement progress is set to pond times ten, so 13.0 sets 130 steps; this
                    // needs a successful read earlier in the chain.
                    if (leido != -1 && pond > 0 && isSignedIn())
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).setStepsImmediate(getString(R.string.achievement_conseguir_100_victorias_ponderadas), (int) (pond * 10));

                    if (isSignedIn()) lMejP_CPU();
                }
            }
            if (lb) {
                response.get().release();
            }
        } catch (SecurityException v) {
            desconectabotones();
        }
    }
    private void lPeorP_CPU() {
        String leaderboardId = getString(R.string.leaderboard_peor_puntuacion);
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                        processResultPeorP_CPU(leaderboardScoreAnnotatedData, null, true, false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703))) {
                    Depuracion2("no_friends:" + initcpu, false);
                    collection = LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn()) lPeorP_CPU();
                }else {
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                        if (isSignedIn() && prpar==defrecp) {
                            processResultPeorP_CPU(null, null, false, false);
                        }
                    } else {
                        if (isSignedIn() && reintentos < maxreint) lPeorP_CPU();
                        else tim();
                    }
                }
            }
        });
    }
    private void iPeorP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_puntuacion),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                                if (leaderboardScoreAnnotatedData != null) processResultPeorP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                                else {
                                    reintentos++;
                                    if (isSignedIn() && reintentos < maxreint) iPeorP_CPU();
                                    else tim();
                                }
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) iPeorP_CPU();
                        else tim();
                    }
                });
    }
    /**
     * Step 4 handler for the best score. The board value is not added here: the higher of it and
     * the pending best becomes mjpar.
     */
    private void processResultMejP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> response, AnnotatedData<LeaderboardScore> response2, final boolean lb, final boolean ps) {
        try {
            if (initcpu == 4) {
                if (response == null && lb) {
                    if (ps) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iMejP_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lMejP_CPU();
                        else tim();
                    }
                } else {
                    long ampar = mjpar;
                    // With a read made earlier in the chain, mjpar starts from the pending best
                    // and so ignores the stored total.
                    if (leido != -1) mjpar = pmjpar;
                    long lmp;
                    if (lb) {
                        if (response.get().getScores().getCount() > 0) {
                            if (!response.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                mjpar = ampar;
                                if (isSignedIn()) iMejP_CPU();
                                response.get().release();
                                return;
                            }
                            lmp = response.get().getScores().get(0).getRawScore();
                            // For example, after an earlier read with pmjpar=210, a board value of
                            // 180 leaves mjpar at 210, which is submitted below, while 250 gives
                            // mjpar=250.
                            if (lmp > pmjpar) mjpar = lmp;
                            if (leido == -1) leido = initcpu;
                        }
                    } else if (ps) {
                        if (response2.get() != null) {
                            lmp = response2.get().getRawScore();
                            if (lmp > pmjpar) mjpar = lmp;
                        }
                        if (leido == -1) leido = initcpu;
                    }
                    // Only a real pending best is submitted, then reset to the sentinel and saved.
                    if (pmjpar!=defrecn && (leido != -1 || pmjpar == mjpar) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_puntuacion), pmjpar);
                        pmjpar=defrecn;
                        guardrecords(false);
                    }
                    initcpu++;
                    actualizacpu();
                    // Each threshold is checked on its own, so 250 unlocks both the 100 and the
                    // 200 achievement.
                    if (leido != -1 && isSignedIn()) {
                        if (mjpar >= 100) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_100_puntos_o_ms));
                        if (mjpar >= 200) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_200_puntos_o_ms));
                        if (mjpar >= 300) Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_300_puntos_o_ms));
                    }
                    // The chain continues with the last board.
                    if (isSignedIn()) lPeorP_CPU();
                }
            }
            if (lb) {
                response.get().release();
            }
        } catch (SecurityException v) {
            desconectabotones();
        }
    }
    /**
     * Step 5 and the last board, mirroring step 4 by keeping the lower of the board value and the
     * pending worst against defrecp.
     */
    private void processResultPeorP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> response, AnnotatedData<LeaderboardScore> response2, final boolean lb, final boolean ps) {
        try {
            if (initcpu == 5) {
                if (response == null && lb) {
                    if (ps) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iPeorP_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lPeorP_CPU();
                        else tim();
                    }
                } else {
                    long aprpar = prpar;
                    // With an earlier read, prpar starts from the pending worst.
                    if (leido != -1) prpar = pprpar;
                    long lrp;
                    if (lb) {
                        if (response.get().getScores().getCount() > 0) {
                            if (!response.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                prpar = aprpar;
                                if (isSignedIn()) iPeorP_CPU();
                                response.get().release();
                                return;
                            }
                            lrp = response.get().getScores().get(0).getRawScore();
                            // For example, pprpar=-20 with -35 on the board gives prpar=-35, while
                            // -10 on the board leaves -20.
                            if (lrp < pprpar) prpar = lrp;
                            if (leido == -1) leido = initcpu;
                        }
                    } else if (ps) {
                        if (response2.get() != null) {
                            lrp = response2.get().getRawScore();
                            if (lrp < pprpar) prpar = lrp;
                        }
                        if (leido == -1) leido = initcpu;
                    }
                    // Only a real pending worst is submitted, then reset to defrecp and saved.
                    if (pprpar!=defrecp && (leido != -1 || pprpar == prpar) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_puntuacion), pprpar);
                        pprpar=defrecp;
                        guardrecords(false);
                    }
                    // This increment brings initcpu to numrec, so the following actualizacpu runs
                    // the end-of-chain branch.
                    initcpu++;
                    actualizacpu();
                }
            }
            if (lb) {
                response.get().release();
            }
        } catch (SecurityException v) {
            desconectabotones();
        }
    }
    /**
     * Sets up the sign-in options before anything can call Connected, then connects at once if an
     * account is already signed in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connected checks these scopes before asking for the current player.
        signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        if (isSignedIn()) Connected();
    }
    protected void signInSilently() {
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // A silent sign-in is tried only when the last account lacks the default games scopes.
        if (!GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray())) {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);
            signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        if (isSignedIn() && !conectado) Connected();
                    }
                }
            });
        }
    }
    /**
     * Reconnects once per resume while signed in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isSignedIn()) {
            if (!conectado) Connected();
        }
        else if (initcpu>0){
            signInSilently();
        }
    }
    /**
     * Stops any pending retry, saves without a server push, and marks the activity disconnected so
     * the next resume reconnects.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cancelling and nulling the timer lets the next tim call schedule a new retry.
        if (timer3!=null){
            timer3.cancel();
            timer3 = null;
        }
        guardrecords(false);
        conectado=false;
    }
    @Override
    public void onStart() {
        super.onStart();
        final SharedPreferences pref=getSharedPreferences("OhHell", Context.MODE_PRIVATE);
        // Before the chain starts, the shared records are reloaded at each start.
        if (initcpu==0) cargarecords(pref, "", true);
    }
    /**
     * Debug output under tag OhHellRec.
     */
    protected void Depuracion2(String texto, boolean longi)
    {
        Log.d("OhHellRec", texto);
    }
    /**
     * Schedules one retry of the current step; a call while a timer already exists is only logged.
     */
    private void tim(){
        if (timer3==null)
        {
            // Retry sooner unless no progress was made since the last attempt
            if (initonl+initcpu==antinit)delay=61000;
            else delay=10000;
            antinit=initonl+initcpu;
            Depuracion2("itim:"+initcpu+" "+initonl+" "+antinit+" "+delay, false);
            timer3 = new Timer();
            myTimerTask3 = new MyTimerTask3();
            // Scheduled with a repeat period, but the task cancels the timer on its first run, so
            // it fires once.
            timer3.schedule(myTimerTask3, delay, delay);
        }else Depuracion2("timer3_nonull", false);
    }
    /**
     * Resumes the current step with its player-centered loader, used on reconnection; a finished
     * chain (initcpu at numrec) starts nothing.
     */
    private void recactl(){
        if (isSignedIn()) {
            if (initcpu == 0) lPJ_CPU();
            else if (initcpu == 1) lPG_CPU();
            else if (initcpu == 2) lPP_CPU();
            else if (initcpu == 3) lPV_CPU();
            else if (initcpu == 4) lMejP_CPU();
            else if (initcpu == 5) lPeorP_CPU();
        }
    }
    /**
     * Same dispatch with the i* loaders, which read the player's own score; used by the timer.
     */
    private void recact(){
        if (isSignedIn()) {
            if (initcpu == 0) iPJ_CPU();
            else if (initcpu == 1) iPG_CPU();
            else if (initcpu == 2) iPP_CPU();
            else if (initcpu == 3) iPV_CPU();
            else if (initcpu == 4) iMejP_CPU();
            else if (initcpu == 5) iPeorP_CPU();
        }
    }
    /**
     * Runs on the timer thread and hops to the UI thread, where all the chain state is touched.
     */
    class MyTimerTask3 extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // A timer already cancelled in onPause is null here, so a late run does
                    // nothing.
                    if (timer3 != null) {
                        reintentos = 0;
                        recact();
                        timer3.cancel();
                        timer3 = null;
                    }
                }
            });
        }
    }
    /**
     * Posts the current totals, player id and name as a form body to OH_UPD.php, using the base
     * address in the 'servidor' preference or the built-in default.
     */
    class actSQL extends AsyncTask<String, Void, String> {
        public actSQL(){
        }
        @Override
        protected String doInBackground(String... urls) {
            HttpURLConnection conn = null;
            try {
                String cplayer=urls[0];
                // Without a player id the request is not sent; the error string is not "1", so
                // onPostExecute changes nothing.
                if (cplayer.equals("")){
                    Depuracion2("Error_cplayer_upd", false);
                    return "Error_cplayer_upd";
                }
                // Each name and value is URL-encoded in UTF-8 and joined with '&', as form
                // encoding requires.
                String data  = URLEncoder.encode("username", "UTF-8")+ "=" + URLEncoder.encode(cplayer, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
                data += "&" + URLEncoder.encode("VC", "UTF-8")  + "=" + URLEncoder.encode(Integer.toString(23), "UTF-8");
                data += "&" + URLEncoder.encode("PJ", "UTF-8")  + "=" + URLEncoder.encode(Long.toString(part), "UTF-8");
                data += "&" + URLEncoder.encode("PG", "UTF-8")  + "=" + URLEncoder.encode(Long.toString(gan), "UTF-8");
                data += "&" + URLEncoder.encode("PP", "UTF-8")  + "=" + URLEncoder.encode(Long.toString(perd), "UTF-8");
                data += "&" + URLEncoder.encode("PV", "UTF-8")  + "=" + URLEncoder.encode(Float.toString(pond), "UTF-8");
                data += "&" + URLEncoder.encode("MejP", "UTF-8")  + "=" + URLEncoder.encode(Long.toString(mjpar), "UTF-8");
                data += "&" + URLEncoder.encode("PeorP", "UTF-8")  + "=" + URLEncoder.encode(Long.toString(prpar), "UTF-8");

                URL url = new URL(getSharedPreferences("OhHell", Context.MODE_PRIVATE).getString("servidor", "https://scores.example/php/") + "OH_UPD.php");
                conn = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) makes HttpURLConnection send the body as a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                    // Only the first line of the response is kept.
                    break;
                }
                reader.close();
                return sb.toString();
            } catch(Exception e) {
                Depuracion2("Exception2(actSQL_rec): "+e.getMessage(), false);
                // Failures come back as a string result, which onPostExecute logs and otherwise
                // ignores.
                return "Exception2: " + e.getMessage();
            } finally {
                if(conn != null) {
                    conn.disconnect();
                }
            }
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String result) {
            Depuracion2("actSQL_rec:"+result, false);
            // Only the reply "1" resets the server gains to defaults and sentinels. If the chain
            // has finished, pending leaderboard gains are also submitted, and the cleared state is
            // saved.
            if (result.equals("1"))
            {
                sppart=defrec;spgan=defrec;spperd=defrec;sppond=defrec;spmjpar=defrecn;spprpar=defrecp;
                if(initcpu==numrec) actpend();
                guardrecords(false);
            }
        }
    }
    /**
     * Same request to OH_INS.php, used while no server data has been loaded; on "1" only the
     * server gains are cleared and saved.
     */
    class guardSQL extends AsyncTask<String, Void, String> {
        public guardSQL(){
        }
        @Override
        protected String doInBackground(String... urls) {
            HttpURLConnection conn = null;
            try {
                String cplayer=urls[0];
                // No player id means nothing is sent.
                if (cplayer.equals("")){
                    Depuracion2("Error_cplayer", false);
                    return "Error_cplayer";
                }
                Depuracion2("sql_guard", false);
                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(cplayer, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
                data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(23), "UTF-8");
                data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(part), "UTF-8");
                data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(gan), "UTF-8");
                data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(perd), "UTF-8");
                data += "&" + URLEncoder.encode("PV", "UTF-8") + "=" + URLEncoder.encode(Float.toString(pond), "UTF-8");
                data += "&" + URLEncoder.encode("MejP", "UTF-8")  + "=" + URLEncoder.encode(Long.toString(mjpar), "UTF-8");
                data += "&" + URLEncoder.encode("PeorP", "UTF-8")  + "=" + URLEncoder.encode(Long.toString(prpar), "UTF-8");

                // Base address taken from the same 'servidor' preference as the other requests.
                URL url = new URL(getSharedPreferences("OhHell", Context.MODE_PRIVATE).getString("servidor", "https://scores.example/php/") + "OH_INS.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                    break;
                }
                reader.close();
                return sb.toString();
            } catch(Exception e) {
                return "Exception2: " + e.getMessage();
            } finally {
                if(conn != null) {
                    conn.disconnect();
                }
            }
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String result) {
            Depuracion2("PG_sql_g2:"+result, false);
            // Unlike actSQL, success here does not submit pending leaderboard gains.
            if (result.equals("1"))
            {
                Depuracion2("PG_sql_g_ok:"+result, false);
                sppart=defrec;spgan=defrec;spperd=defrec;sppond=defrec;spmjpar=defrecn;spprpar=defrecp;
                guardrecords(false);
            }
        }
    }
    /**
     * Fetches the player's server record from OH_GET.php. A first line that parses as JSON with
     * the six totals replaces the local totals and marks the leaderboard chain as done.
     */
    class getSQL extends AsyncTask<String, Void, String> {
        private Context context;
        /**
         * Context used for the achievements calls made from the background thread.
         */
        public getSQL(Context con){
            this.context=con;
        }
        @Override
        protected String doInBackground(String... urls) {
            HttpURLConnection conn = null;
            try {
                // Unlike the posting tasks, an empty player id is still sent.
                String cplayer=urls[0];
                String data  = URLEncoder.encode("username", "UTF-8")+ "=" + URLEncoder.encode(cplayer, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
                Depuracion2("PG_sql_get_1:"+data, false);
                URL url = new URL(getSharedPreferences("OhHell", Context.MODE_PRIVATE).getString("servidor", "https://scores.example/php/") + "OH_GET.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                Depuracion2("PG_sql_w", false);
                // Read Server Response
                if((line = reader.readLine()) != null)
                {
                    Depuracion2("PG_sql_line:"+line, false);
                    // Append server response in string
                    sb.append(line);
                    // With server data already loaded the line is not parsed, and null is
                    // returned.
                    if (!sqldat) {
                        // A non-JSON line or a missing key throws into the catch, which sets
                        // sqldat false so onPostExecute can start the chain.
                        JSONObject obj = new JSONObject(sb.toString());
                        part=obj.getInt("PJ");
                        gan=obj.getInt("PG");
                        perd=obj.getInt("PP");
                        pond=(float) obj.getDouble("PV");
                        mjpar=obj.getInt("MejP");
                        prpar=obj.getInt("PeorP");
                        sqldat=true;
                        // The chain counts as finished, so the leaderboard reads are skipped, and
                        // guardrecords(true) may now push. actualizacpu below then only resets
                        // retries, since its end branch needs sqldat false.
                        initcpu=numrec;
                        // Gains recorded for the server are folded into the fetched totals and
                        // sent back through actSQL.
                        actpendSQL();
                        if (isSignedIn()){
                            // Achievements are re-applied from the fetched totals, using the same
                            // thresholds as the leaderboard steps.
                            if (leido!=-1 && pond > 0 && isSignedIn())Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).setStepsImmediate(getString(R.string.achievement_conseguir_100_victorias_ponderadas), (int) (pond*10));
                            if (part>=100 && pond>part/2) Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_ganar_en_partidas));
                            if (mjpar >= 100)Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_hacer_100_puntos_o_ms));
                            if (mjpar >= 200)Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_hacer_200_puntos_o_ms));
                            if (mjpar >= 300)Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_hacer_300_puntos_o_ms));
                        }
                        recordutils.this.runOnUiThread(new Runnable() {
                            public void run() {
                                actualizacpu();
                            }
                        });
                        reader.close();
                        return sb.toString();
                    }
                }
                // Reached for an empty response or when data was already loaded; null tells
                // onPostExecute nothing was installed.
                reader.close();
                return null;
            } catch(Exception e) {
                // Cleared so onPostExecute falls back to the leaderboard chain.
                sqldat=false;
                return "Exception2: " + e.getMessage();
            } finally {
                if(conn != null) {
                    conn.disconnect();
                }
            }
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String result) {
            // With no server data and the chain not yet started, the leaderboard chain begins at
            // step 0.
            if (!sqldat && initcpu==0) {
                recordutils.this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Depuracion2("get_nodata", false);
                            lPJ_CPU();
                        } catch (SecurityException e) {
                            desconectabotones();
                        }
                    }
                });
            }
        }
    }
}
