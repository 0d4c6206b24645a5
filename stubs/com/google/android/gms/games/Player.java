// Stand-in for Google Play Games' player: the one local player of these stand-ins.
package com.google.android.gms.games;

public final class Player {
    static final Player LOCAL = new Player("local_player", "Player");

    private final String playerId;
    private final String displayName;

    private Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
