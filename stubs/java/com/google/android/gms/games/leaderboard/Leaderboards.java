/*
 * Stand-in for Google Play Games' leaderboards service: it holds the boards in memory. The public
 * (0) and social (1) collections both list every player; any other collection is refused.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Leaderboards {
    public interface LoadScoresResult {
        LeaderboardScoreBuffer getScores();
    }

    /** Every score submitted, by leaderboard id. */
    public final Map<String, List<LeaderboardScore>> boards = new HashMap<>();

    /** Keeps the signed-in player's score on that board. */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        submitScore(leaderboardId, new LeaderboardScore(client.getPlayerName(), null, score, System.currentTimeMillis()));
    }

    /** Keeps any player's entry on that board. */
    public void submitScore(String leaderboardId, LeaderboardScore score) {
        boards.computeIfAbsent(leaderboardId, id -> new ArrayList<>()).add(score);
    }

    /** Each player's best entry in the span, highest first, at most maxResults of them. */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
            int leaderboardCollection, int maxResults, boolean forceReload) {
        // Social lists every player here; in Play Games it lists only players the signed-in player
        // is connected with.
        if (leaderboardCollection != LeaderboardVariant.COLLECTION_PUBLIC && leaderboardCollection != LeaderboardVariant.COLLECTION_SOCIAL)
            throw new IllegalArgumentException("Unknown collection " + leaderboardCollection);
        // Weekly means the last seven days here; Play Games' weekly span is the current week,
        // which resets once a week.
        long since = span == LeaderboardVariant.TIME_SPAN_WEEKLY
                ? System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7) : Long.MIN_VALUE;
        List<LeaderboardScore> entries = new ArrayList<>(boards.getOrDefault(leaderboardId, new ArrayList<>()));
        entries.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
        final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer();
        Set<String> players = new HashSet<>();
        for (LeaderboardScore entry : entries) {
            if (buffer.size() < maxResults && entry.getTimestampMillis() >= since
                    && players.add(entry.getScoreHolderDisplayName())) {
                buffer.add(entry);
            }
        }
        return new PendingResult<LoadScoresResult>(() -> buffer);
    }
}
