package com.google.example.games.basegameutils;

import android.app.Activity;

/**
 * Stand-in for the games sample's base activity (no registry serves it), for one local player: a
 * sign-in that the user asks for succeeds and lasts for the process until sign-out. After each
 * start and after a sign-in it tells the activity whether the player is signed in.
 */
public abstract class BaseGameActivity extends Activity {
	protected GameHelper mHelper = new GameHelper();

	@Override
	protected void onStart() {
		super.onStart();
		if (mHelper.isSignedIn()) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
	}

	public void beginUserInitiatedSignIn() {
		mHelper.getGamesClient().connect();
		onSignInSucceeded();
	}

	public void signOut() {
		mHelper.getGamesClient().disconnect();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
