// Stand-in for Google Play Games' leaderboards client: keeps scores in memory; no Google service is reached.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LeaderboardsClient {
    /** Last score the local player submitted, by leaderboard id, for the whole process. */
    private static final Map<String, Long> LAST_SCORES = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        LAST_SCORES.put(leaderboardId, score);
    }

    /** The local player's score as the only entry, or no entry before any submission; the other arguments are ignored. */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(
            String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        LeaderboardScore score = localScore(leaderboardId);
        List<LeaderboardScore> scores = score == null ? Collections.emptyList() : Collections.singletonList(score);
        return Task.succeeded(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(scores))));
    }

    /** The local player's score, or null data before any submission; time span and collection are ignored. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
            String leaderboardId, int timeSpan, int collection) {
        return Task.succeeded(new AnnotatedData<>(localScore(leaderboardId)));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Task.succeeded(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboard", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.succeeded(new Intent("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS"));
    }

    private static LeaderboardScore localScore(String leaderboardId) {
        Long rawScore = LAST_SCORES.get(leaderboardId);
        return rawScore == null ? null : new LeaderboardScore(Player.LOCAL, rawScore);
    }

    public static final class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        /** Nothing to free: the scores are plain objects. */
        public void release() {
        }
    }
}
