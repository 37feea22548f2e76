/* Stand-in for Google Play Games' buffer of leaderboard entries. */
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public class LeaderboardScoreBuffer extends ArrayList<LeaderboardScore> {
}
