// Stand-in for Google Play Games' players client: the current player is always the local player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public final class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return Task.succeeded(Player.LOCAL);
    }
}
