/*
 * Plays each of the five quizzes to the end by reading the question off the screen and picking a
 * right or wrong answer. The correct word is recovered from what the screen shows: picture name
 * p512aN or p128aN maps back to word N of WORDS, and the listening quizzes use the last text
 * spoken. play() answers up to 20 questions, moving the main looper's clock 1.5 s after each, and
 * returns the end-of-quiz intent whose type and correct count the tests check. Answers,
 * preferences and the games client keep state between screens, and each test disconnects the games
 * client when it ends.
 */
package com.zallara.epd2;

import static com.zallara.epd2.Screens.open;
import static com.zallara.epd2.Screens.assertStarted;
import static com.zallara.epd2.Screens.WORDS;
import static com.zallara.epd2.Screens.back;
import static com.zallara.epd2.Screens.click;
import static com.zallara.epd2.Screens.find;
import static com.zallara.epd2.Screens.launch;
import static com.zallara.epd2.Screens.next;
import static com.zallara.epd2.Screens.picture;
import static com.zallara.epd2.Screens.shown;
import static com.zallara.epd2.Screens.spoken;
import static com.zallara.epd2.Screens.started;
import static com.zallara.epd2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.games.GamesClient;
import com.google.example.games.basegameutils.GameHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	@After
	public void signOut() {
		new GameHelper().getGamesClient().disconnect();
	}

	/** Opens a quiz from the main menu's game menu. */
	static Activity quiz(Activity mainMenu, String name) {
		// Clicks Play on the given main menu, then the quiz's own button.
		return open(open(mainMenu, "Play"), name);
	}

	/**
	 * Maps the large picture back to its word; for example, p512a7 gives index 6, horse.
	 */
	private static String word(Activity quiz, int pictureView) {
		String picture = shown(quiz, pictureView);
		return WORDS.get(Integer.parseInt(picture.substring("p512a".length())) - 1);
	}

	/** Gives the right answer, or a wrong one, to the question shown, and sends it. */
	static void answer(Activity quiz, boolean right) {
		// In the typed quizzes a right answer is the word in upper case with a space on each side,
		// so case and surrounding spaces are tested; a wrong answer is an empty field.
		if (quiz instanceof ActivityGameEntertheWord || quiz instanceof ActivityGameListenandWrite) {
			boolean etw = quiz instanceof ActivityGameEntertheWord;
			String word = etw ? word(quiz, R.id.QPhotoEtW) : spoken();
			((EditText) quiz.findViewById(etw ? R.id.editTextEtW : R.id.editTextLaw)).setText(right ? " " + word.toUpperCase() + " " : "");
		} else {
			RadioGroup group;
			String word;
			if (quiz instanceof ActivityGameGuessthePicture) {
				group = quiz.findViewById(R.id.RadioGroup01);
				// Guess the Picture shows the word as text and pictures as choices, so the target
				// is the p128a name of that word's thumbnail, compared with each choice's left
				// drawable.
				word = "p128a" + (WORDS.indexOf(text(quiz, R.id.QQuestion)) + 1);
			} else if (quiz instanceof ActivityGameGuesstheWord) {
				group = quiz.findViewById(R.id.RadioGroup012);
				word = word(quiz, R.id.QPhoto2);
			} else {
				group = quiz.findViewById(R.id.RadioGroupLas);
				word = spoken();
			}
			// Clicks the first of the four choices that matches when right is true, or the first
			// that does not match when right is false.
			for (int i = 0; i < 4; i++) {
				RadioButton choice = (RadioButton) group.getChildAt(i);
				String shows = quiz instanceof ActivityGameGuessthePicture ? picture(choice.getCompoundDrawables()[0]) : choice.getText().toString();
				if (shows.equals(word) == right) {
					choice.performClick();
					break;
				}
			}
		}
		// The last question shows Finish quiz instead of Next.
		click(quiz, find(quiz.getWindow().getDecorView(), "Next") != null ? "Next" : "Finish quiz");
	}

	/** Answers the questions up to the twentieth, right where the pattern says so, and gives the end screen's intent. */
	static Intent play(Activity quiz, boolean... right) {
		Intent end;
		// Stops once the quiz has started another screen, or after 20 answers. The pattern repeats
		// by index, so (true, false) gives right answers on even questions: 10 of 20.
		for (int question = 0; (end = started(quiz)) == null && question < 20; question++) {
			answer(quiz, right[question % right.length]);
			Screens.wait(1500);
		}
		assertEquals(ActivityEndofQuiz.class.getName(), end.getComponent().getClassName());
		return end;
	}

	private static void assertEnd(Intent end, int type, int correct) {
		assertEquals(type, end.getIntExtra("type", 0));
		assertEquals(correct, end.getIntExtra("correct", -1));
	}

	@Test
	public void guessTheWordScoresRightAnswersAndMarksWrongOnes() {
		Activity quiz = quiz(launch(), "Guess the Word");
		answer(quiz, true);
		// A right answer scores 50 at once, and waiting 1.5 s must lower the shown points to 48.
		assertEquals("Correct!", text(quiz, R.id.QCorrectness2));
		assertEquals("50 points", text(quiz, R.id.QPoints2));
		Screens.wait(1500);
		assertEquals("a point a second", "48 points", text(quiz, R.id.QPoints2));
		answer(quiz, false);
		assertEquals("Incorrect!", text(quiz, R.id.QCorrectness2));
		assertEquals("1/2", text(quiz, R.id.QGoodAnswerCount2));
		RadioGroup group = quiz.findViewById(R.id.RadioGroup012);
		// After a wrong answer exactly two choices carry a right-hand mark: a checkmark on the
		// correct word and an error mark on the other one.
		int marks = 0;
		for (int i = 0; i < 4; i++) {
			if (((RadioButton) group.getChildAt(i)).getCompoundDrawables()[2] != null) {
				marks++;
				String mark = picture(((RadioButton) group.getChildAt(i)).getCompoundDrawables()[2]);
				assertEquals(((RadioButton) group.getChildAt(i)).getText().equals(word(quiz, R.id.QPhoto2)) ? "checkmark" : "error", mark);
			}
		}
		assertEquals(2, marks);
		Screens.wait(1500);
		// One answer was already wrong, so playing the rest right ends with 19 of 20.
		assertEnd(play(quiz, true), 1, 19);
	}

	@Test
	public void guessThePictureEndsWithTypeTwo() {
		assertEnd(play(quiz(launch(), "Guess the Picture"), true), 2, 20);
	}

	@Test
	public void enterTheWordTakesAnyCaseAndSpacesAndCountsEmptyAsWrong() {
		Activity quiz = quiz(launch(), "Enter the Word");
		// Alternating gives 10 of 20. Question 20 uses right[19 % 2], which is false, so the
		// screen is left showing the incorrect message with the answer.
		assertEnd(play(quiz, true, false), 3, 10);
		assertTrue(text(quiz, R.id.QCorrectnessEtW).startsWith("Incorrect! The answer is "));
	}

	@Test
	public void listenAndSelectSpeaksEachWordAndPlayRepeatsIt() {
		Activity quiz = quiz(launch(), "Listen and Select");
		String word = spoken();
		assertNotNull(word);
		// Clearing the last spoken text makes the Play check prove the word is spoken again rather
		// than left over.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
		quiz.findViewById(R.id.imageButtonPlayLas).performClick();
		assertEquals(word, spoken());
		assertEnd(play(quiz, false, true), 4, 10);
	}

	@Test
	public void listenAndWriteEndsWithTypeFive() {
		assertEnd(play(quiz(launch(), "Listen and Write"), true), 5, 20);
	}

	@Test
	public void signedInQuizEndUnlocksAchievementsAndSubmitsScores() {
		// Runs async tasks at once on the calling thread, so the score submission has finished
		// before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity menu = launch();
		click(menu, "Sign in");
		// Starts the stored good-answer total at 40, so a perfect run of 20 must raise it to 60,
		// both in preferences and on the goodAnswers board.
		PreferenceManager.getDefaultSharedPreferences(menu).edit().putInt("answers", 40).commit();
		Intent end = play(quiz(menu, "Enter the Word"), true);
		assertEnd(end, 3, 20);

		GamesClient games = new GameHelper().getGamesClient();
		assertTrue(Arrays.asList(games.getAchievementsIntent().getStringArrayExtra("achievements"))
				.containsAll(Arrays.asList("5goodanswers", "10goodanswers", "15goodanswers", "etwCompleted", "perfectetw")));
		assertEquals(Answers.getPoints(), games.getLeaderboardIntent("etw").getLongExtra("score", -1));
		assertEquals(60, PreferenceManager.getDefaultSharedPreferences(menu).getInt("answers", 0));
		assertEquals(60, games.getLeaderboardIntent("goodAnswers").getLongExtra("score", -1));
	}

	@Test
	public void endOfQuizShowsTheResultsAndStoresTheScoreThenGoesToTheMainMenu() {
		// (true, false, false) is right where i % 3 == 0, that is questions 1, 4, 7, 10, 13, 16
		// and 19: 7 of 20, which is what the toast reports.
		Activity end = Screens.start(play(quiz(launch(), "Guess the Picture"), true, false, false));
		assertEquals("7 good answers have been added to your personal record.", ShadowToast.getTextOfLatestToast());
		assertEquals("You earned " + Answers.getPoints() + " points!", text(end, R.id.eoquizPoints));
		int[] results = { R.id.TR1, R.id.TR2, R.id.TR3, R.id.TR4, R.id.TR5, R.id.TR6, R.id.TR7, R.id.TR8, R.id.TR9, R.id.TR10, R.id.TR11,
				R.id.TR12, R.id.TR13, R.id.TR14, R.id.TR15, R.id.TR16, R.id.TR17, R.id.TR18, R.id.TR19, R.id.TR20 };
		for (int i = 0; i < 20; i++) {
			assertEquals(i % 3 == 0 ? "Correct" : "Incorrect", text(end, results[i]));
		}
		back(end);
		assertStarted("ActivityMainMenu", end);
		// From the end screen, Finish, High scores and Guess the Picture lead to the stored score,
		// which must be the top row, with a time in hh:mm:ss.
		Activity highScores = open(open(open(end, "Finish"), "High scores"), "Guess the Picture");
		assertEquals(String.valueOf(Answers.getPoints()), text(highScores, R.id.HSPoints1));
		assertTrue(text(highScores, R.id.HSTime1).matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void secondQuizShowsOnlyItsOwnResults() {
		// A second quiz must show only its own results: answering every question wrong gives 0 and
		// Incorrect rows, with none of the first quiz's 20 right answers left over.
		Activity end = Screens.start(play(quiz(launch(), "Guess the Word"), true));
		click(end, "Finish");
		end = Screens.start(play(quiz(next(end), "Listen and Select"), false));
		assertEquals("0 good answer has been added to your personal record.", ShadowToast.getTextOfLatestToast());
		assertEquals("Incorrect", text(end, R.id.TR1));
		assertEquals("Incorrect", text(end, R.id.TR20));
	}

	@Test
	public void backRightAfterAnAnswerLeavesTheQuizWithNoClockOrQuestionLeftRunning() {
		// Each quiz class paired with the id of its points view.
		Object[][] quizzes = { { ActivityGameGuesstheWord.class, R.id.QPoints2 }, { ActivityGameGuessthePicture.class, R.id.QPoints },
				{ ActivityGameEntertheWord.class, R.id.QPointsEtW }, { ActivityGameListenandSelect.class, R.id.QPointsLas },
				{ ActivityGameListenandWrite.class, R.id.QPointsLaw } };
		for (Object[] type : quizzes) {
			@SuppressWarnings("unchecked")
			ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) type[0]).setup();
			Activity quiz = controller.get();
			answer(quiz, true);
			back(quiz);
			assertStarted("ActivityGameMenu", quiz);
			// After back and a full teardown, 3 s of looper time must leave the points text
			// unchanged, showing that no timer still updates the destroyed screen.
			controller.pause().stop().destroy();
			String points = text(quiz, (Integer) type[1]);
			Screens.wait(3000);
			assertEquals(quiz.getLocalClassName(), points, text(quiz, (Integer) type[1]));
		}
	}
}
