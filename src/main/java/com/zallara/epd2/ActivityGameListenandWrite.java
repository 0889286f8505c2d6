/*
 * Runs a 20-question spelling quiz: each question loads a random row from the Words table, speaks
 * its word through text-to-speech, and the player types what they heard. Checking an answer
 * records it in Answers, updates the counters and points, and after 1.5 seconds posts the next
 * question. A timer task shows the elapsed time each second and takes a point off while points
 * exceed 1. The twentieth question rewires the button to finish: it saves points and time in
 * Answers, closes speech and the database, and, if the games client is connected, submits
 * achievements and scores in the background before opening the end-of-quiz screen.
 */
package com.zallara.epd2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Locale;
import java.util.Random;

public class ActivityGameListenandWrite extends BaseGameActivity implements TextToSpeech.OnInitListener {

	EditText editText;
	TextView tvTimer, tvAnswerCounter, tvCorrectness, tvPoints;
	private Resources res;
	private Drawable checkMark;
	private Drawable errorMark;
	ImageButton btTTS;
	Button btNext;
	String currentWord, goodWord;
	TextToSpeech tts;
	/**
	 * questionNumber counts questions shown, starting at 1; goodAnswerCounter counts correct ones;
	 * points gains 50 per correct answer and loses 1 per timer tick.
	 */
	int questionNumber, goodAnswerCounter, points;
	private Handler mHandler = new Handler();
	/**
	 * Stays 0 until onCreate sets it; both the on-screen clock and the time saved in Answers are
	 * measured from it.
	 */
	private long mStartTime = 0L;
	/**
	 * Counts checkAnswer calls; once it reaches 20, the timer stops taking points away.
	 */
	private int buttonClicked;
	/**
	 * Row count of Words; generateNextQuestion draws IDs from 1 up to this value.
	 */
	private int wordCount;
	private int goodAnswerNumber;
	private SQLiteDatabase db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listenandwrite);

		// Call an ad.
		AdView adView = (AdView) this.findViewById(R.id.adViewLaw);
		adView.loadAd(new AdRequest());

		// Setting up TextToSpeech function
		tts = new TextToSpeech(this, this);
		// The engine is not ready yet here, so onInit sets the language again once initialisation
		// succeeds.
		tts.setLanguage(Locale.US);
		btTTS = (ImageButton) this.findViewById(R.id.imageButtonPlayLaw);
		btTTS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Replays the current word, and QUEUE_FLUSH drops anything still queued.
				tts.speak(currentWord, TextToSpeech.QUEUE_FLUSH, null);
			}
		});
		// Initiate the database and count the available words

		DatabaseHelper dbHelper = new DatabaseHelper(this);
		db = dbHelper.getReadableDatabase();
		Cursor cc = db.rawQuery("SELECT COUNT(*) FROM Words", null);
		cc.moveToFirst();
		wordCount = cc.getInt(0);
		if (cc != null) {
			cc.close();

		}

		// Starting the timer
		tvTimer = (TextView) this.findViewById(R.id.QTimerLaw);
		tvAnswerCounter = (TextView) this.findViewById(R.id.QGoodAnswerCountLaw);
		tvPoints = (TextView) this.findViewById(R.id.QPointsLaw);

		mUpdateTimeTask = new Runnable() {
			public void run() {
				// Worked example: 125000 ms gives 125 s, so 2 minutes and 5 seconds, shown as
				// "2:05".
				long millis = System.currentTimeMillis() - mStartTime;
				int seconds = (int) (millis / 1000);
				int minutes = seconds / 60;
				seconds = seconds % 60;
				// Once question 20 is on screen, the clock display stops changing while the task
				// keeps running.
				if (questionNumber != 20) {
					if (seconds < 10) {
						tvTimer.setText("" + minutes + ":0" + seconds);
					} else {
						tvTimer.setText("" + minutes + ":" + seconds);
					}
				}

				// The task reposts itself on every tick, so it keeps running until onDestroy
				// removes it.
				mHandler.postDelayed(mUpdateTimeTask, 1000);

				tvTimer.postInvalidate();

				// Because points must exceed 1, the timer never takes the score below 1, and it
				// leaves a score of 0 alone.
				if (points > 1 && buttonClicked != 20) {
					points = points - 1;
					tvPoints.setText(points + " points");
				}
			}
		};
		if (mStartTime == 0L) {
			mStartTime = System.currentTimeMillis();
			// Removing first keeps a second copy of the task from running in parallel; the first
			// tick comes after 100 ms.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}

		// Preparing the work area
		tvCorrectness = (TextView) this.findViewById(R.id.QCorrectnessLaw);
		editText = (EditText) this.findViewById(R.id.editTextLaw);

		// Preparing images
		res = getResources();
		checkMark = res.getDrawable(R.drawable.checkmark);
		errorMark = res.getDrawable(R.drawable.error);

		// Getting the Check button and adding functionality to it
		btNext = (Button) this.findViewById(R.id.QNextLaw);
		btNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabling stops a second check of the same question; generateNextQuestion
				// enables it again.
				btNext.setEnabled(false);
				checkAnswer();

			}
		});

		questionNumber = 0;
		goodAnswerCounter = 0;
		points = 0;
		// Clearing the shared Answers list keeps results from an earlier quiz out of this one.
		Answers.getAnswers().clear();

		generateNextQuestion();
		tts.speak(currentWord, TextToSpeech.QUEUE_FLUSH, null);

	}

	/**
	 * Clears the previous mark, feedback and input, advances the question counter, loads one
	 * random word, scrolls to the top and speaks it.
	 */
	private void generateNextQuestion() {

		editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		questionNumber++;

		// The finishing listener goes straight to the score path after checkAnswer. The delayed
		// next-question task is guarded by questionNumber < 20, so no 21st question appears, and
		// by isFinishing, as back has closed the database by then.
		if (questionNumber == 20) {
			btNext.setText("Finish quiz");
			btNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Go to the score screen
					checkAnswer();
					Answers.setPoints(points);
					Answers.setTimeMilis(System.currentTimeMillis() - mStartTime);
					tts.shutdown();
					if (db != null) {
						db.close();
					}
					// When connected, GPSTask opens the end screen after it submits; otherwise the
					// end screen opens at once.
					if (mHelper.getGamesClient().isConnected()) {
						new GPSTask().execute();
					} else {
						finish();
						Intent i = new Intent(ActivityGameListenandWrite.this, ActivityEndofQuiz.class);
						// Passes the type value 5 and the correct-answer count to the end screen.
						i.putExtra("type", 5);
						i.putExtra("correct", goodAnswerCounter);
						startActivity(i);
					}

				}
			});

		}

		tvCorrectness.setText("");
		btNext.setEnabled(true);
		editText.setText("");
		editText.requestFocus();
		Random r = new Random();
		int randomWord = -1;
		while (randomWord == -1) {
			// nextInt(wordCount) + 1 yields 1..wordCount, for example 1..300 for 300 rows, so the
			// loop runs once; an empty Words table makes nextInt throw.
			randomWord = r.nextInt(wordCount) + 1;
		}

		Cursor c = db.rawQuery("SELECT * FROM Words WHERE wordID=" + randomWord, null);
		c.moveToFirst();
		String goodWordString = "";

		// Keeps column 1 of the last matching row; if no row has that ID, goodWord becomes empty
		// and currentWord keeps its previous word.
		while (!c.isAfterLast()) {
			c.getInt(0);
			goodWordString = c.getString(1);
			currentWord = goodWordString;
			c.moveToNext();
		}
		if (c != null) {
			c.close();

		}

		goodWord = goodWordString;

		ScrollView sv = (ScrollView) this.findViewById(R.id.scrlLaw);
		sv.scrollTo(0, 0);
		tts.speak(currentWord, TextToSpeech.QUEUE_FLUSH, null);

	}

	/**
	 * Compares the typed text with goodWord after lowercasing and trimming both, so " Apple "
	 * matches "apple". Either branch records the result in Answers, shows a mark, and posts the
	 * next question after 1500 ms.
	 */
	private void checkAnswer() {
		btNext.setEnabled(false);
		buttonClicked++;
		String userGuess = editText.getText().toString();
		userGuess = userGuess.toLowerCase().trim();
		String goodWordLower = goodWord.toLowerCase();
		goodWordLower = goodWordLower.trim();
		if (userGuess.equals(goodWordLower)) {
			Answers.getAnswers().add(true);
			goodAnswerCounter++;

			// Exact equality means each achievement is requested only once per quiz, at the moment
			// the count reaches 5, 10 or 15.
			if (goodAnswerCounter == 5 && mHelper.getGamesClient().isConnected())
				mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_5goodanswers));
			if (goodAnswerCounter == 10 && mHelper.getGamesClient().isConnected())
				mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_10goodanswers));
			if (goodAnswerCounter == 15 && mHelper.getGamesClient().isConnected())
				mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_15goodanswers));

			// Shows correct answers over questions asked, for example "7/9".
			tvAnswerCounter.setText(String.valueOf(goodAnswerCounter) + "/" + String.valueOf(questionNumber));
			tvCorrectness.setText("Correct!");
			tvCorrectness.setTextColor(Color.GREEN);

			points = points + 50;

			tvPoints.setText(String.valueOf(points) + " points");

			editText.setCompoundDrawablesWithIntrinsicBounds(null, null, checkMark, null);
			editText.postInvalidate();
			Handler handler = new Handler();
			Runnable nextQuestionTimeTask = new Runnable() {
				public void run() {
					if (questionNumber < 20 && !isFinishing()) {
						generateNextQuestion();
					}

				}
			};
			handler.postDelayed(nextQuestionTimeTask, 1500);

		} else {
			Answers.getAnswers().add(false);
			// A wrong answer adds no points and shows the expected word.
			tvAnswerCounter.setText(String.valueOf(goodAnswerCounter) + "/" + String.valueOf(questionNumber));

			tvCorrectness.setText("Incorrect! The answer is " + goodWord + ".");
			tvCorrectness.setTextColor(Color.RED);

			editText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorMark, null);
			editText.postInvalidate();

			Handler handler = new Handler();
			Runnable nextQuestionTimeTask = new Runnable() {
				public void run() {
					if (questionNumber < 20 && !isFinishing()) {
						generateNextQuestion();
					}

				}
			};
			handler.postDelayed(nextQuestionTimeTask, 1500);

		}

	}

	/**
	 * Decodes a drawable resource into a BitmapDrawable, or returns null when decoding gives no
	 * bitmap.
	 */
	private Drawable loadBitmap(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		} else {
			return null;
		}

	}

	private Runnable mUpdateTimeTask; // to implement the timer

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and shuts down speech, finishes, reopens the game menu by class name and
		// closes the database; returning true skips the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			tts.stop();
			tts.shutdown();
			finish();
			Intent i = new Intent();
			i.setClassName("com.zallara.epd2", "com.zallara.epd2.ActivityGameMenu");
			startActivity(i);
			if (db != null) {
				db.close();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onInit(int status) {
		// After a successful init, setLanguage is retried; missing or unsupported English logs an
		// error, and missing data also offers to install it.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("audio", "Language is not available.");
				if (tts.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_MISSING_DATA) {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Language missing. Do you want to install English speech?")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent installIntent = new Intent();
									installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
									// Opens the speech engine's activity for installing voice
									// data.
									startActivity(installIntent);
								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					builder.create().show();

				}
				// Runs after the dialog is shown as well, since it is outside the missing-data
				// branch.
				Log.e("audio", "Language not installable");

			} else {
				// The engine could not speak the first word before it was ready, so it speaks it now.
				tts.speak(currentWord, TextToSpeech.QUEUE_FLUSH, null);
			}
		} else {
			Log.e("audio", "Could not initialize TextToSpeech.");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting timer task so it no longer runs after the activity is gone.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * Sign-in callbacks that BaseGameActivity requires; nothing happens on either outcome.
	 */
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	/**
	 * Makes the games calls off the UI thread, then finishes and opens the end screen from
	 * onPostExecute, which runs on the UI thread.
	 */
	private class GPSTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			
			mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_lawCompleted));
			mHelper.getGamesClient().submitScore(getResources().getString(R.string.leaderboard_law), points);
			// The perfect-quiz achievement needs all 20 answers correct.
			if (goodAnswerCounter == 20)
				mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_prefectlaw));
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor e = sp.edit();
			// A lifetime total of correct answers is kept under "answers"; for example 40 stored
			// plus 15 now saves 55, and that total is sent to the leaderboard.
			int answers = sp.getInt("answers", 0);
			answers = answers + goodAnswerCounter;
			e.putInt("answers", answers);
			e.commit();
			mHelper.getGamesClient().submitScore(getResources().getString(R.string.leaderboard_goodAnswers),
				answers);
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			finish();
			Intent i = new Intent(ActivityGameListenandWrite.this, ActivityEndofQuiz.class);
			i.putExtra("type", 5);
			i.putExtra("correct", goodAnswerCounter);
			startActivity(i);

		}

	}
}
