/* Stand-in for one entry of a Google Play Games leaderboard. */
package com.google.android.gms.games.leaderboard;

/**
 * Holds four fixed values given to its constructor, while in Google Play Games this type is an
 * interface.
 */
public class LeaderboardScore {
    private final String displayName;
    private final String iconImageUrl;
    private final long rawScore;
    private final long timestampMillis;

    public LeaderboardScore(String displayName, String iconImageUrl, long rawScore, long timestampMillis) {
        this.displayName = displayName;
        this.iconImageUrl = iconImageUrl;
        this.rawScore = rawScore;
        this.timestampMillis = timestampMillis;
    }

    public String getScoreHolderDisplayName() {
        return displayName;
    }

    public String getScoreHolderIconImageUrl() {
        return iconImageUrl;
    }

    public long getRawScore() {
        return rawScore;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }
}
