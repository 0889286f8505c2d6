package com.google.example.games.basegameutils;

import com.google.android.gms.games.GamesClient;

/**
 * Stand-in for the games sample's sign-in helper (no registry serves it), for one local player:
 * signed in while its games client is connected.
 */
public class GameHelper {
	private final GamesClient gamesClient = new GamesClient();

	public boolean isSignedIn() {
		return gamesClient.isConnected();
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}
}
