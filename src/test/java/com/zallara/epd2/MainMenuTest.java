/*
 * Exercises the main menu: its navigation buttons, the exit confirmation, the interstitial
 * counters kept in MyApplication's static fields, and the games sign-in row. The sign-in test
 * checks a fresh launch to show that a sign-in outlasts one screen, so every test ends by
 * disconnecting the games client.
 */
package com.zallara.epd2;

import static com.zallara.epd2.Screens.assertStarted;
import static com.zallara.epd2.Screens.answer;
import static com.zallara.epd2.Screens.back;
import static com.zallara.epd2.Screens.click;
import static com.zallara.epd2.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.example.games.basegameutils.GameHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Runs after every test, so a sign-in made in one test does not carry over into the next.
	 */
	@After
	public void signOut() {
		new GameHelper().getGamesClient().disconnect();
	}

	@Test
	public void launcherOpensTheMenuAndEachButtonItsScreen() {
		Activity menu = launch();
		assertTrue(menu instanceof ActivityMainMenu);
		String[][] buttons = { { "Play", "ActivityGameMenu" }, { "Learn", "ActivityLearnMenu" },
				{ "High scores", "ActivityHighScoresMenu" }, { "Settings", "ActivitySettings" }, { "Info", "ActivityInfoMenu" } };
		for (String[] button : buttons) {
			click(menu, button[0]);
			assertStarted(button[1], menu);
		}
		// The menu must be finishing once all the buttons have been clicked; the settings screen's
		// back relaunches it.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void interstitialFallsBackToChartboostAtMostSixTimesAMinuteApart() {
		// Nothing has been shown yet and the last show was 61 seconds ago, so the first launch
		// qualifies and raises the count to 1. The second launch comes within the minute and must
		// leave the count at 1.
		MyApplication.interstitialShowed = 0;
		MyApplication.interstitialLastShowed = System.currentTimeMillis() - 61000;
		launch();
		assertEquals(1, MyApplication.interstitialShowed);
		launch();
		assertEquals("a minute apart", 1, MyApplication.interstitialShowed);
		// With six already shown, even a launch more than a minute later must leave the count at
		// 6.
		MyApplication.interstitialShowed = 6;
		MyApplication.interstitialLastShowed = System.currentTimeMillis() - 61000;
		launch();
		assertEquals("at most six", 6, MyApplication.interstitialShowed);
	}

	@Test
	public void exitAndBackAskFirstAndYesFinishesAndResetsTheCount() {
		Activity menu = launch();
		click(menu, "Exit");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
		// No must keep the menu open. Back must then raise a new confirmation, and its Yes
		// finishes the menu and resets the count, set to 3 here, to 0.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());

		MyApplication.interstitialShowed = 3;
		back(menu);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		assertEquals(0, MyApplication.interstitialShowed);
	}

	@Test
	public void signInShowsTheGamesRowAndSignOutHidesIt() {
		Activity menu = launch();
		// The games row starts hidden. Signing in shows the row and hides the sign-in button, and
		// a new launch still shows the sign-out button.
		assertEquals(View.GONE, menu.findViewById(R.id.trGPS).getVisibility());
		click(menu, "Sign in");
		assertEquals(View.VISIBLE, menu.findViewById(R.id.trGPS).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertTrue("the sign-in lasts", launch().findViewById(R.id.sign_out_button).isShown());

		click(menu, "Sign out");
		// Signing out reverses both views, and a new launch must keep the row hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.trGPS).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertFalse(launch().findViewById(R.id.trGPS).isShown());
	}

	@Test
	public void achievementsOpenTheGamesServiceScreen() {
		Activity menu = launch();
		click(menu, "Sign in");
		click(menu, "Achievements");
		// Achievements starts an activity for a result, checked by comparing its action with the
		// intent the games client builds.
		assertEquals(new GameHelper().getGamesClient().getAchievementsIntent().getAction(),
				shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
	}
}
