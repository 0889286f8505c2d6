package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Stand-in for the games service's client (no registry serves it), for one local player. It is
 * connected from sign-in to sign-out, for the process. It keeps the unlocked achievements and the
 * best score of each leaderboard, and its achievements and leaderboard screens are intents that
 * carry them. Like the service's own client, it refuses these calls while it is not connected.
 */
public class GamesClient {
	private static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	private static final String ACTION_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	private static volatile boolean connected;
	private static final LinkedHashSet<String> achievements = new LinkedHashSet<String>();
	private static final Map<String, Long> bestScores = new HashMap<String, Long>();

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	private void checkConnected() {
		if (!connected) {
			throw new IllegalStateException("GamesClient is not connected");
		}
	}

	// The player's record is shared by every client, so each client locks the class, not itself.
	public void unlockAchievement(String achievementId) {
		checkConnected();
		synchronized (GamesClient.class) {
			achievements.add(achievementId);
		}
	}

	public void submitScore(String leaderboardId, long score) {
		checkConnected();
		synchronized (GamesClient.class) {
			Long best = bestScores.get(leaderboardId);
			if (best == null || score > best) {
				bestScores.put(leaderboardId, score);
			}
		}
	}

	public Intent getAchievementsIntent() {
		checkConnected();
		synchronized (GamesClient.class) {
			return new Intent(ACTION_ACHIEVEMENTS).putExtra("achievements", achievements.toArray(new String[0]));
		}
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		checkConnected();
		synchronized (GamesClient.class) {
			Intent intent = new Intent(ACTION_LEADERBOARD).putExtra("leaderboard", leaderboardId);
			if (bestScores.containsKey(leaderboardId)) {
				intent.putExtra("score", bestScores.get(leaderboardId).longValue());
			}
			return intent;
		}
	}
}
