// Stand-in for Google Play Games' leaderboard variants: the time span and collection the game asks for (the stand-ins ignore them).
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 1;
    public static final int COLLECTION_PUBLIC = 0;

    private LeaderboardVariant() {
    }
}
