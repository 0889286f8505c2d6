/*
 * Runs a 20-round word quiz in which each round shows the picture for a random word from the Words
 * table and checks the typed answer against it. A one-second timer shows the elapsed time and
 * drains the score, while each correct answer adds 50 points, so faster correct answers score
 * higher. Each answer is appended to the static Answers list, and after the last question the
 * points and time are stored there too before the end-of-quiz screen starts with type 3. When the
 * games client is connected, achievements and leaderboard scores are sent from a background task
 * first.
 */
package com.zallara.epd2;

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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Random;

public class ActivityGameEntertheWord extends
		BaseGameActivity {
	private TextView tvPoints;
	private int points;
	private EditText editText;
	/**
	 * 1-based number of the question on screen; it reaches 20 on the last question.
	 */
	private int questionNumber;
	private int goodAnswerNumber;
	/**
	 * Number of answers checked so far; at 20 the timer stops draining points.
	 */
	private int buttonClicked;
	private String goodWord;
	private int wordCount;
	private Resources res;
	private Drawable checkMark;
	private Drawable errorMark;
	private ImageView questionImage;
	private TextView tvTimer;
	private SQLiteDatabase db;
	private TextView tvCorrectness;
	private TextView tvAnswerCounter;
	private Button btNext;
	private int goodAnswerCounter;
	private Handler mHandler = new Handler();
	/**
	 * Zero until the timer starts; after that it is also the base for the time stored in Answers.
	 */
	private long mStartTime = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entertheword);
		AdView adView = (AdView) this.findViewById(R.id.adViewEtW);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);

		/*
		 * Database
		 */
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		this.db = dbHelper.getReadableDatabase();

		// WORDCOUNT:
		String query = "SELECT COUNT(*) FROM Words";
		// The count is used as the highest word id, so ids are expected to run from 1 to wordCount
		// without gaps.
		Cursor cursor = this.db.rawQuery(query, new String[] {});
		cursor.moveToFirst();
		this.wordCount = cursor.getInt(0);
		if (cursor != null) {
			cursor.close();
		}

		questionImage = (ImageView) findViewById(R.id.QPhotoEtW);
		tvTimer = (TextView) findViewById(R.id.QTimerEtW);
		tvAnswerCounter = (TextView) findViewById(R.id.QGoodAnswerCountEtW);
		tvPoints = (TextView) findViewById(R.id.QPointsEtW);
		// Each tick formats the elapsed time as m:ss, so 65000 ms gives 1 minute 5 seconds, shown
		// as 1:05. It takes 1 point only while points is above 1, so a score never drains below 1,
		// and a score of 0 stays 0. Draining stops after 20 checked answers, and the time text
		// stops changing once the 20th question is shown.
		mUpdateTimeTask = new Runnable() {
			public void run() {
				long millis = System.currentTimeMillis() - mStartTime;
				int seconds = (int) (millis / 1000);
				int minutes = seconds / 60;
				seconds = seconds % 60;
				if (questionNumber != 20) {
					if (seconds < 10) {
						tvTimer.setText("" + minutes + ":" + "0" + seconds);
					} else {
						tvTimer.setText("" + minutes + ":" + seconds);
					}
				}

				// Reposts itself every second until onDestroy removes it.
				mHandler.postDelayed(mUpdateTimeTask, 1000);
				tvTimer.postInvalidate();
				if (points > 1) {
					if (buttonClicked != 20) {
						points -= 1;
						tvPoints.setText(points + " points");
					}
				}
			}
		};
		// mStartTime is 0 only when this instance is first created, so the timer starts once; its
		// first tick comes after 100 ms.
		if (mStartTime == 0L) {
			mStartTime = System.currentTimeMillis();
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}
		tvCorrectness = (TextView) findViewById(R.id.QCorrectnessEtW);
		editText = (EditText) findViewById(R.id.editTextEtW);

		/*
		 * Load resources
		 */
		res = getResources();

		checkMark = res.getDrawable(R.drawable.checkmark);
		errorMark = res.getDrawable(R.drawable.error);

		/*
		 * Next button
		 */
		btNext = (Button) findViewById(R.id.QNextEtW);
		btNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btNext.setEnabled(false);
				ActivityGameEntertheWord.this.checkAnswer();
			}
		});

		this.questionNumber = 0;
		this.goodAnswerCounter = 0;
		this.points = 0;
		// The shared list is cleared so it ends with exactly one entry per question of this run,
		// which the end screen reads by index.
		Answers.getAnswers().clear();
		generateNextQuestion();
	}

	private void generateNextQuestion() {
		editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		this.questionNumber += 1;
		// On the last question the Next listener is replaced. The new one records the final
		// answer, saves points and elapsed time in Answers, and closes the database. It then
		// leaves through GPSTask when the games client is connected, or goes straight to the end
		// screen when it is not.
		if (questionNumber == 20) {
			btNext.setText("Finish quiz");
			btNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ActivityGameEntertheWord.this.checkAnswer();
					Answers.setPoints(ActivityGameEntertheWord.this.points);
					Answers
							.setTimeMilis(System.currentTimeMillis()
									- mStartTime);
					if (ActivityGameEntertheWord.this.db != null) {
						ActivityGameEntertheWord.this.db.close();
					}
					if (mHelper.getGamesClient().isConnected()) {
						new GPSTask().execute();
					} else {
						ActivityGameEntertheWord.this.finish();
						Intent i = new Intent(ActivityGameEntertheWord.this,
								ActivityEndofQuiz.class);
						i.putExtra("type", 3);
						i.putExtra("correct",
								ActivityGameEntertheWord.this.goodAnswerCounter);
						ActivityGameEntertheWord.this.startActivity(i);
					}
				}
			});
		}
		tvCorrectness.setText("");
		this.btNext.setEnabled(true);
		this.editText.setText("");
		this.editText.requestFocus();
		// nextInt(wordCount) gives 0 to wordCount-1, so randomWord falls in 1 to wordCount and the
		// loop ends after one pass; a wordCount of 0 makes nextInt throw.
		Random r = new Random();
		int randomWord = -1;
		while (randomWord == -1) {
			randomWord = r.nextInt(wordCount) + 1;
		}

		// The picture for word id n is the drawable named p512a followed by n, so every id needs
		// one; a missing name gives id 0 and getDrawable throws.
		int imageID = res.getIdentifier("p512a" + String.valueOf(randomWord),
				"drawable", getPackageName());

		questionImage.setImageDrawable(res.getDrawable(imageID));
		questionImage.setAdjustViewBounds(true);

		// WORD:
		String query2 = "SELECT * FROM Words WHERE wordID=" + randomWord;
		Cursor cursor2 = this.db.rawQuery(query2, new String[] {});

		String goodWordString = "";

		cursor2.moveToFirst();
		while (!cursor2.isAfterLast()) {
			cursor2.getInt(0);
			goodWordString = cursor2.getString(1);
			cursor2.moveToNext();
		}
		if (cursor2 != null) {
			cursor2.close();
		}

		this.goodWord = goodWordString;

		ScrollView sv = (ScrollView) findViewById(R.id.scrlEtW);
		sv.scrollTo(0, 0);

	}

	private void checkAnswer() {
		btNext.setEnabled(false);
		this.buttonClicked += 1;
		// Case and surrounding spaces are ignored, so an input of " Apple " matches apple.
		if (this.editText.getText().toString().toLowerCase().trim().equals(this.goodWord.toLowerCase().trim())) {
			Answers.getAnswers().add(true);
			this.goodAnswerCounter += 1;
			// Each achievement is tried only when the count equals exactly 5, 10 or 15 while
			// connected; a count passed while disconnected is not tried again later in the run.
			if (this.goodAnswerCounter == 5
					&& mHelper.getGamesClient().isConnected()) {
				mHelper.getGamesClient().unlockAchievement(
						getResources()
								.getString(R.string.achievement_5goodanswers));
			}
			if (this.goodAnswerCounter == 10
					&& mHelper.getGamesClient().isConnected()) {
				mHelper.getGamesClient()
						.unlockAchievement(
								getResources().getString(
										R.string.achievement_10goodanswers));
			}
			if (this.goodAnswerCounter == 15
					&& mHelper.getGamesClient().isConnected()) {
				mHelper.getGamesClient()
						.unlockAchievement(
								getResources().getString(
										R.string.achievement_15goodanswers));
			}
			this.tvAnswerCounter
					.setText(String.valueOf(this.goodAnswerCounter) + "/"
							+ String.valueOf(this.questionNumber));
			tvCorrectness.setText("Correct!");
			tvCorrectness.setTextColor(Color.GREEN);
			// A correct answer adds 50 while the timer takes 1 per second, so an answer given 20 s
			// into the question nets 30.
			this.points += 50;
			tvPoints.setText(String.valueOf(points) + " points");
			this.editText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.checkMark, null);
			this.editText.postInvalidate();
			Handler handler = new Handler();
			Runnable nextQuestionTimeTask = new Runnable() {
				public void run() {
					// This guard stops the delayed task from loading a 21st question after the
					// last answer, or any question once back has closed the database.
					if (questionNumber < 20 && !isFinishing())
						generateNextQuestion();
				}
			};
			// The result stays on screen for 1500 ms before the next question loads.
			handler.postDelayed(nextQuestionTimeTask, 1500);
		} else {
			Answers.getAnswers().add(false);
			this.tvAnswerCounter
					.setText(String.valueOf(this.goodAnswerCounter) + "/"
							+ String.valueOf(this.questionNumber));
			tvCorrectness.setText("Incorrect! The answer is " + this.goodWord
					+ ".");
			tvCorrectness.setTextColor(Color.RED);
			this.editText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.errorMark, null);
			this.editText.postInvalidate();
			Handler handler = new Handler();
			Runnable nextQuestionTimeTask = new Runnable() {
				public void run() {
					if (questionNumber < 20 && !isFinishing())
						generateNextQuestion();
				}
			};
			handler.postDelayed(nextQuestionTimeTask, 1500);
		}
	}

	/*
	 * Decodes a drawable resource into a Drawable, or null if it can't be
	 * decoded
	 */
	private Drawable loadBitmap(int id) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		} else {
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Back goes to the game menu and closes the database; a pending next-question task then
		// sees isFinishing and does nothing.
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			ActivityGameEntertheWord.this.finish();
			Intent i = new Intent();
			i.setClassName("com.zallara.epd2",
					"com.zallara.epd2.ActivityGameMenu");
			ActivityGameEntertheWord.this.startActivity(i);
			if (this.db != null) {
				this.db.close();
			}
			return true;

		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting timer; without this it would go on running and updating views
		// after the activity is gone.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	/**
	 * Makes the Play Games calls off the UI thread, then opens the end screen from onPostExecute
	 * on the UI thread.
	 */
	private class GPSTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			mHelper.getGamesClient().unlockAchievement(
					getResources().getString(R.string.achievement_etwCompleted));
			mHelper.getGamesClient().submitScore(
					getResources().getString(R.string.leaderboard_etw), points);
			if (goodAnswerCounter == 20) {
				mHelper.getGamesClient().unlockAchievement(
						getResources().getString(
								R.string.achievement_prefectetw));
			}
			// A running total of correct answers across runs is kept in the default
			// SharedPreferences under answers and submitted as a leaderboard score; it grows only
			// on runs finished while connected.
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor e = sp.edit();
			int answers = sp.getInt("answers", 0);
			answers += goodAnswerCounter;
			e.putInt("answers", answers);
			e.commit();
			mHelper.getGamesClient().submitScore(
					getResources().getString(R.string.leaderboard_goodAnswers),
					answers);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			finish();

			Intent i = new Intent(ActivityGameEntertheWord.this,
					ActivityEndofQuiz.class);
			// Same extras as the disconnected path: type 3 and the correct count.
			i.putExtra("type", 3);
			i.putExtra("correct", goodAnswerCounter);
			ActivityGameEntertheWord.this.startActivity(i);
		}
	}

	/**
	 * Created in onCreate and removed from mHandler in onDestroy.
	 */
	private Runnable mUpdateTimeTask;
}
