// Stand-in for Google Play Games' achievements client: keeps unlocks and steps in memory; no Google service is reached.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AchievementsClient {
    /** Unlocked achievement ids and steps reached by achievement id, for the whole process. */
    private static final Set<String> UNLOCKED = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> STEPS = new ConcurrentHashMap<>();

    AchievementsClient() {
    }

    public Task<Void> unlockImmediate(String achievementId) {
        UNLOCKED.add(achievementId);
        return Task.succeeded(null);
    }

    /** Raises the steps reached to the given number; steps never go down. */
    public Task<Void> setStepsImmediate(String achievementId, int steps) {
        STEPS.merge(achievementId, steps, Math::max);
        return Task.succeeded(null);
    }

    /** Names the achievements screen, with what it would show: the unlocked ids and the steps reached. */
    public Task<Intent> getAchievementsIntent() {
        ArrayList<String> unlocked = new ArrayList<>(UNLOCKED);
        Collections.sort(unlocked);
        Bundle steps = new Bundle();
        STEPS.forEach(steps::putInt);
        return Task.succeeded(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                .putStringArrayListExtra("unlocked", unlocked)
                .putExtra("steps", steps));
    }
}
