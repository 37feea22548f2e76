/*
 * Stand-in for Google Play Games' achievements service: it keeps each player's steps by
 * achievement id, and names the achievements screen with an action of its own.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Achievements {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /** Steps by player name, then by achievement id. */
    public final Map<String, Map<String, Integer>> steps = new HashMap<>();

    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        // Overwrites even with fewer steps here; Play Games' setSteps never lowers an
        // achievement's progress.
        steps.computeIfAbsent(client.getPlayerName(), player -> new HashMap<>()).put(id, numSteps);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }
}
