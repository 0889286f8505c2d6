package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Stand-in for the games service's client (no registry serves it), for one local player. It is
 * connected from sign-in to sign-out, for the process. It keeps the unlocked achievements and the
 * best score of each leaderboard, and its achievements and leaderboard screens are intents that
 * carry them.
 */
public class GamesClient {
	private static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	private static final String ACTION_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	private static boolean connected;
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

	public synchronized void unlockAchievement(String achievementId) {
		achievements.add(achievementId);
	}

	public synchronized void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		if (best == null || score > best) {
			bestScores.put(leaderboardId, score);
		}
	}

	public synchronized Intent getAchievementsIntent() {
		return new Intent(ACTION_ACHIEVEMENTS).putExtra("achievements", achievements.toArray(new String[0]));
	}

	public synchronized Intent getLeaderboardIntent(String leaderboardId) {
		Intent intent = new Intent(ACTION_LEADERBOARD).putExtra("leaderboard", leaderboardId);
		if (bestScores.containsKey(leaderboardId)) {
			intent.putExtra("score", bestScores.get(leaderboardId).longValue());
		}
		return intent;
	}
}
