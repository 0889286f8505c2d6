/*
 * Covers the Play, High scores, Leaderboards and Info menus reached from the main menu. High
 * scores are seeded by starting the end-of-quiz screen directly with Answers already filled in,
 * which lets the sort order and the time format be checked. Links are checked only by their VIEW
 * action and the start of their URI. Leaderboards need a signed-in games client, which each test
 * disconnects afterwards.
 */
package com.zallara.epd2;

import static com.zallara.epd2.Screens.open;
import static com.zallara.epd2.Screens.assertStarted;
import static com.zallara.epd2.Screens.answer;
import static com.zallara.epd2.Screens.back;
import static com.zallara.epd2.Screens.click;
import static com.zallara.epd2.Screens.launch;
import static com.zallara.epd2.Screens.started;
import static com.zallara.epd2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.example.games.basegameutils.GameHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	@After
	public void signOut() {
		new GameHelper().getGamesClient().disconnect();
	}

	/**
	 * A link must be an ACTION_VIEW intent whose data starts with the given prefix; the full data
	 * string labels a failure.
	 */
	private static void assertOpens(String link, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString(), intent.getDataString().startsWith(link));
	}

	private static void assertBackToMainMenu(Activity menu) {
		back(menu);
		assertStarted("ActivityMainMenu", menu);
	}

	@Test
	public void gameMenuOpensTheQuizzesAndTheStore() {
		Activity games = open(launch(), "Play");
		String[][] buttons = { { "Guess the Word", "ActivityGameGuesstheWord" }, { "Guess the Picture", "ActivityGameGuessthePicture" },
				{ "Enter the Word", "ActivityGameEntertheWord" }, { "Listen and Select", "ActivityGameListenandSelect" },
				{ "Listen and Write", "ActivityGameListenandWrite" } };
		for (String[] button : buttons) {
			click(games, button[0]);
			assertStarted(button[1], games);
		}
		click(games, "More picture dictionaries");
		assertOpens("market://search?q=", started(games));
		click(games, "More from us");
		assertOpens("market://search?q=pub:", started(games));
		// More apps must queue no intent ahead of the main menu, since assertBackToMainMenu checks
		// the next one queued.
		click(games, "More apps");
		assertBackToMainMenu(games);
	}

	/**
	 * Fills Answers with 20 correct results, the given points and time, then starts the
	 * end-of-quiz screen for that quiz type so it stores a score.
	 */
	private static void endQuiz(int type, int points, long millis) {
		Answers.getAnswers().clear();
		for (int i = 0; i < 20; i++) {
			Answers.getAnswers().add(true);
		}
		Answers.setPoints(points);
		Answers.setTimeMilis(millis);
		Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityEndofQuiz.class).putExtra("type", type).putExtra("correct", 20));
	}

	@Test
	public void highScoresShowEachTypesRowsMorePointsFirstThenLessTime() {
		// Five type-4 scores, expected sorted by points from most to least and then by time from
		// least to most. So 200 in 30 s ranks above 200 in 90 s, and 3723500 ms shows as 01:02:03,
		// with the half second dropped.
		endQuiz(4, 100, 60000);
		endQuiz(4, 200, 90000);
		endQuiz(4, 200, 30000);
		endQuiz(4, 100, 90000);
		endQuiz(4, 50, 3723500);
		Activity scoresMenu = open(launch(), "High scores");
		// The buttons are not in type order: Listen and Select is type 4 and Listen and Write is
		// type 5. The loop leaves opened holding Listen and Select's intent, which is the one
		// started next.
		String[][] buttons = { { "Guess the Word", "1" }, { "Guess the Picture", "2" }, { "Enter the Word", "3" }, { "Listen and Write", "5" },
				{ "Listen and Select", "4" } };
		Intent opened = null;
		for (String[] button : buttons) {
			click(scoresMenu, button[0]);
			opened = started(scoresMenu);
			assertEquals(button[0], Integer.parseInt(button[1]), opened.getIntExtra("type", 0));
		}
		Activity scores = Screens.start(opened);
		int[][] rows = { { R.id.HSPoints1, R.id.HSTime1 }, { R.id.HSPoints2, R.id.HSTime2 }, { R.id.HSPoints3, R.id.HSTime3 },
				{ R.id.HSPoints4, R.id.HSTime4 }, { R.id.HSPoints5, R.id.HSTime5 }, { R.id.HSPoints6, R.id.HSTime6 } };
		String[][] shown = { { "200", "00:00:30" }, { "200", "00:01:30" }, { "100", "00:01:00" }, { "100", "00:01:30" }, { "50", "01:02:03" },
				{ "-", "--:--:--" } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals("row " + (i + 1), shown[i][0], text(scores, rows[i][0]));
			assertEquals("row " + (i + 1), shown[i][1], text(scores, rows[i][1]));
		}
		back(scores);
		assertStarted("ActivityHighScoresMenu", scores);

		// With no scores stored for Guess the Word, its first row must still read a dash.
		assertEquals("no file keeps the layout's text", "-", text(open(scoresMenu, "Guess the Word"), R.id.HSPoints1));
		assertBackToMainMenu(scoresMenu);
	}

	@Test
	public void leaderboardsMenuOpensTheSixBoards() {
		Activity mainMenu = launch();
		click(mainMenu, "Sign in");
		Activity boards = open(mainMenu, "Leaderboards");
		String[][] buttons = { { "Guess the Word", "gtw" }, { "Guess the Picture", "gtp" }, { "Listen and Select", "las" },
				{ "Listen and Write", "law" }, { "Enter the Word", "etw" }, { "Good answers", "goodAnswers" } };
		// Each board is started for a result, with request codes 1 to 6 in the order listed and
		// the board's name in the leaderboard extra.
		for (int i = 0; i < buttons.length; i++) {
			click(boards, buttons[i][0]);
			IntentForResult board = shadowOf(boards).getNextStartedActivityForResult();
			assertEquals(buttons[i][1], board.intent.getStringExtra("leaderboard"));
			assertEquals(i + 1, board.requestCode);
		}
		new GameHelper().getGamesClient().disconnect();
		// Clearing the queue keeps the six earlier board intents out of the signed-out check,
		// which must find nothing started.
		shadowOf(boards).clearNextStartedActivities();
		click(boards, "Guess the Word");
		assertNull("signed out, no board", started(boards));
		click(boards, "More from us");
		assertOpens("market://search?q=pub:", started(boards));
		click(boards, "More apps");
		assertBackToMainMenu(boards);
	}

	@Test
	public void infoMenuShowsAboutAndOpensTheLinks() {
		Activity info = open(launch(), "Info");
		click(info, "About");
		// About shows a dialog that mentions wikimedia commons, and Yes answers it before the
		// links are clicked.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("wikimedia commons"));
		answer(DialogInterface.BUTTON_POSITIVE);
		// Each social link must open an http or https URI.
		for (String link : new String[] { "Facebook", "Google+", "YouTube", "Blog" }) {
			click(info, link);
			assertOpens("http", started(info));
		}
		click(info, "More from us");
		assertOpens("market://search?q=pub:", started(info));
		assertBackToMainMenu(info);
	}
}
