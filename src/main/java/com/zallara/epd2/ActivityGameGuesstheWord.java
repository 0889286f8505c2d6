/*
 * Runs a 20-question picture quiz: each question shows a drawable for a random word from the
 * SQLite Words table and four RadioButton choices, one correct and three distinct wrong words.
 * onCreate counts the words, starts a once-per-second timer that also drains points, and shows
 * question one. Each Next click goes through checkAnswer, which scores the choice, marks the
 * buttons and queues generateNextQuestion 1.5 s later. The fields questionNumber,
 * goodAnswerCounter, points and buttonClicked are shared by the timer, the click handlers and
 * GPSTask. On question 20 the button is rewired to finish the quiz, optionally report to Play
 * Games in the background, and open ActivityEndofQuiz.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Random;
import java.util.Vector;

public class ActivityGameGuesstheWord extends BaseGameActivity {
	
	/**
	 * Opened in onCreate and kept open for every question's queries; closed only when the quiz is
	 * finished or back is pressed.
	 */
	private SQLiteDatabase db;
	/**
	 * Upper bound for random word IDs, which are drawn as 1..wordCount, so IDs are taken to run
	 * without gaps from 1.
	 */
	private int wordCount;
	// <View part>
	private RadioGroup rbGroup;
	private TextView tvTimer, tvAnswerCounter, tvPoints, tvCorrectness;
	private RadioButton rbAnswer1, rbAnswer2, rbAnswer3, rbAnswer4;
	private Button btNext;
	private ImageView questionImage;
	private Resources res;
	private Drawable checkMark, errorMark;
	
	// Timer
	private Handler mHandler = new Handler();
	/**
	 * Zero means the timer has not started yet; afterwards it is the quiz start time used for the
	 * clock and the final duration.
	 */
	private long mStartTime = 0;
	private Runnable mUpdateTimeTask;
	
	// Variables 
	private int questionNumber, goodAnswerNumber, goodAnswerCounter, points, buttonClicked;
	/**
	 * Word ID shown on each of the four buttons, indexed like the RadioGroup's children.
	 */
	private int[] rbIDs = new int[4];
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guesstheword);
		
		AdView adView = (AdView) this.findViewById(R.id.adView2);
		adView.loadAd(new AdRequest());
		
		// wordCount must be at least 1, since Random.nextInt throws on a zero bound, and at least
		// 4 for generateNextQuestion to find three distinct wrong words.
		db = new DatabaseHelper(this).getReadableDatabase();
		Cursor result = this.db.rawQuery("SELECT COUNT(*) FROM Words", new String[]{});
		result.moveToFirst();
		this.wordCount = result.getInt(0);
		if (result != null)
		    result.close();
		
		// Look up for the TextViews
		questionImage = (ImageView) findViewById(R.id.QPhoto2);
		tvTimer = (TextView) findViewById(R.id.QTimer2);
		tvAnswerCounter = (TextView) findViewById(R.id.QGoodAnswerCount2);
		tvPoints = (TextView) findViewById(R.id.QPoints2);
		
		// Setting up timer
		mUpdateTimeTask = new Runnable() {
			public void run() {
				// Example: 65,000 ms elapsed gives seconds 65, minutes 1, seconds 5, shown as
				// "1:05" thanks to the zero-padding branch.
				long millis = System.currentTimeMillis() - mStartTime;
				int seconds = (int) (millis / 1000);
				int minutes = seconds / 60;
				seconds = seconds % 60;
									
				// If it's the last question stop the timer:
				if (questionNumber != 20) {
					if (seconds < 10) 
						tvTimer.setText(minutes + ":0" + seconds);
					else
						tvTimer.setText(minutes + ":" + seconds);
				}
				// The task reschedules itself every second until onDestroy removes it. Past
				// question 20 it keeps running but no longer updates the clock text.
				mHandler.postDelayed(mUpdateTimeTask, 1000);
				tvTimer.postInvalidate();
				
				// Reduce points if it's more than 1 point and the last answer hasn't been given yet
				if(points > 1 && buttonClicked != 20) {
					points--;
					tvPoints.setText(points + " points");
				}
			}
		};
		// The first tick comes after 100 ms; removing callbacks first keeps only one
		// self-rescheduling chain alive.
		if (mStartTime == 0L) {
			mStartTime = System.currentTimeMillis();
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}
		
		// Look up for the RadioButton's
		tvCorrectness = (TextView) findViewById(R.id.QCorrectness2);
		rbAnswer1 = (RadioButton) findViewById(R.id.QAnswer12);
		rbAnswer2 = (RadioButton) findViewById(R.id.QAnswer22);
		rbAnswer3 = (RadioButton) findViewById(R.id.QAnswer32);
		rbAnswer4 = (RadioButton) findViewById(R.id.QAnswer42);
		rbGroup = (RadioGroup) findViewById(R.id.RadioGroup012);
		
		res = getResources();
		checkMark = res.getDrawable(R.drawable.checkmark);
		errorMark = res.getDrawable(R.drawable.error);
		
		// Setting the Button
		btNext = (Button) findViewById(R.id.QNext2);
		btNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btNext.setEnabled(false);
				checkAnswer();
			}
		});

		/* Show the first question
		 * Reset variables
		 */
		questionNumber = 0;
		goodAnswerCounter = 0;
		points = 0;
		// Answers holds one boolean per answered question; clearing it keeps results from an
		// earlier game out of this one.
		Answers.getAnswers().clear();
		generateNextQuestion();

	}
	
	/**
	 * Also called by the final-question listener, which then reads points and goodAnswerCounter,
	 * so scoring must finish before it returns.
	 */
	private void checkAnswer() {
		btNext.setEnabled(false);
		buttonClicked++;

		/* Get the number of the choosen RadioButton
		 * Not the value of the button 
		 */
		int checkedRBNumber = 0;
		if (rbAnswer1.isChecked())
			checkedRBNumber = 0;
		if (rbAnswer2.isChecked())
			checkedRBNumber = 1;
		if (rbAnswer3.isChecked())
			checkedRBNumber = 2;
		if (rbAnswer4.isChecked())
			checkedRBNumber = 3;
		
		/* A RadioButton has been selected
		 * Compare to the answer
		 */
		if (checkedRBNumber == goodAnswerNumber) {
			// Good
			Answers.getAnswers().add(true);
			
			goodAnswerCounter++;
			// goodAnswerCounter rises by one per correct answer, so each threshold is hit at most
			// once per game, and only unlocks if the games client is connected then.
			if (goodAnswerCounter == 5 && mHelper.getGamesClient().isConnected()) {
				mHelper.getGamesClient().unlockAchievement(
						getResources().getString(R.string.achievement_5goodanswers));
			}
			if (goodAnswerCounter == 10 && mHelper.getGamesClient().isConnected()) {
				mHelper.getGamesClient().unlockAchievement(
						getResources().getString(R.string.achievement_10goodanswers));
			}
			if (goodAnswerCounter == 15 && mHelper.getGamesClient().isConnected()) {
				mHelper.getGamesClient().unlockAchievement(
						getResources().getString(R.string.achievement_15goodanswers));
			}
			// Shows correct answers over questions asked so far, e.g. "3/4" after four questions.
			tvAnswerCounter.setText(goodAnswerCounter + "/" + questionNumber);
			tvCorrectness.setText("Correct!");
			tvCorrectness.setTextColor(Color.GREEN);
			
			points += 50;
			tvPoints.setText(points + " points");
			
			
			((RadioButton) rbGroup.getChildAt(checkedRBNumber)).setCompoundDrawablesWithIntrinsicBounds(null, null, checkMark, null);
			((RadioButton) rbGroup.getChildAt(checkedRBNumber)).postInvalidate();
			
			// Set the timer to the next question
			Handler handler = new Handler();
			Runnable                     nqTimeTask = new Runnable() {
				// Generate the next question
				public void run() {
					if (questionNumber < 20 && !isFinishing())
						generateNextQuestion();
				}
			};
			// The next question comes 1.5 s later, so the marks stay visible. After question 20, or
			// once back has closed the database, no new question is generated.
			handler.postDelayed(nqTimeTask, 1500);
			
		} else {
			// Wrong
			Answers.getAnswers().add(false);
			
			tvAnswerCounter.setText(goodAnswerCounter + "/" + questionNumber);
			tvCorrectness.setText("Incorrect!");
			tvCorrectness.setTextColor(Color.RED);
			
			// Show the correct and incorrect answers
			
			((RadioButton)rbGroup.getChildAt(goodAnswerNumber)).setCompoundDrawablesWithIntrinsicBounds(null, null, checkMark, null);
			((RadioButton)rbGroup.getChildAt(goodAnswerNumber)).postInvalidate();
			
			((RadioButton)rbGroup.getChildAt(checkedRBNumber)).setCompoundDrawablesWithIntrinsicBounds(null, null, errorMark, null);
			((RadioButton)rbGroup.getChildAt(checkedRBNumber)).postInvalidate();
			
			Handler handler = new Handler();
			Runnable nqTimeTask = new Runnable() {
				// Generate the next question
				public void run() {
					// isFinishing stops a pending question after back has closed the database.
					if (questionNumber < 20 && !isFinishing()) 
						generateNextQuestion();
					}
			};
			handler.postDelayed(nqTimeTask, 1500); // Waits 1.5 seconds before next question
		}
	}
	
	// Get next question
	private void generateNextQuestion() {
		// questionNumber counts shown questions, from 1 up to 20.
		questionNumber++;
	
		if (questionNumber == 20) {
			
			// Set to last question, modify the button!
			btNext.setText("Finish quiz");
			// Replaces the Next listener, so the last click also records the score and time and
			// leaves the quiz instead of queuing another question.
			btNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					checkAnswer();
					
					Answers.setPoints(points);
					Answers.setTimeMilis(System.currentTimeMillis() - mStartTime);
					if (db != null)
						db.close();
					
					// With a connection the results go through GPSTask, whose onPostExecute opens
					// the end screen; without one it opens at once.
					if(mHelper.getGamesClient().isConnected()){
						new GPSTask().execute();
					} else {
						finish();
						Intent intent = new Intent(ActivityGameGuesstheWord.this,ActivityEndofQuiz.class);
						intent.putExtra("type", 1);
						intent.putExtra("correct", goodAnswerCounter);
						startActivity(intent); 
					}
				}
			});
		}
		
		// Clears the previous question's marks and feedback and re-enables Next, which checkAnswer
		// disabled.
		tvCorrectness.setText("");
		btNext.setEnabled(true);		
		rbAnswer1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer1.postInvalidate();
		rbAnswer2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer2.postInvalidate();
		rbAnswer3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer3.postInvalidate();
		rbAnswer4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer4.postInvalidate();
		rbAnswer1.setChecked(true);

		// Generate random wordID and select the corresponding photo
		Random rdm = new Random();
				
		int wordID = -1;
		while (wordID == -1) {
			// nextInt(wordCount) yields 0..wordCount-1, so IDs run 1..wordCount; with 12 words, 0
			// becomes ID 1 and 11 becomes ID 12.
			wordID = rdm.nextInt(wordCount) + 1; // "+ 1" because wordID starts from 1
		}

		// Each word ID needs a drawable named by this prefix plus the ID, e.g. p512a7 for word 7.
		String photoAdress = "p512a" + wordID;
		int photoID = res.getIdentifier(photoAdress, "drawable", this.getPackageName());
		questionImage.setImageDrawable(res.getDrawable(photoID));
		questionImage.setAdjustViewBounds(true);
	
		// Find the exact word from pictureID
		String query = "SELECT * FROM Words WHERE wordID=" + wordID ;
		Cursor result = this.db.rawQuery(query, new String[] {});
		result.moveToFirst();
		int goodAnswerWordID = 0;
		String goodWordString = "";
		// Column 0 is read as the word ID and column 1 as its text; if several rows matched, the
		// last one would be kept.
		while (!result.isAfterLast()) {
			goodAnswerWordID = result.getInt(0);
			goodWordString = result.getString(1);
			result.moveToNext(); 
		}
		if (result != null)
		    result.close();
				
		// Select the correct RadioButton where the good answer must be placed
		goodAnswerNumber = rdm.nextInt(4);

		// Add the correct word to the RadioButton
		rbIDs[goodAnswerNumber] = goodAnswerWordID;
		((RadioButton)rbGroup.getChildAt(goodAnswerNumber)).setText(goodWordString);
		((RadioButton)rbGroup.getChildAt(goodAnswerNumber)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		((RadioButton)rbGroup.getChildAt(goodAnswerNumber)).postInvalidate();
		
		// Create a Vector with randomly selected, non-duplicate IDs of wrong answers
		Vector<Integer> badAnswerAnswerIDs = new Vector<Integer>(3);
		// Redraws until three IDs differ from the correct word and from each other, so fewer than
		// four words in the table would keep this loop running forever.
		while (badAnswerAnswerIDs.size() < 3) {
			int badAnswerWordID = -1;
			while (badAnswerWordID == -1) {
				badAnswerWordID = rdm.nextInt(wordCount) + 1;
			}
			// Do not use the same wordID twice! 
			if (badAnswerWordID != goodAnswerWordID && badAnswerAnswerIDs.indexOf(badAnswerWordID) == -1) {				
				badAnswerAnswerIDs.add(badAnswerWordID);
			}
		}
		
		// Index of the next wrong answer in the Vector
		int buttonInVectorID = 0;
		// Example: with goodAnswerNumber 2, the wrong words go to buttons 0, 1 and 3, taking
		// vector entries 0, 1 and 2 in order.
		for (int i = 0; i < 4; i++) {
			if (i != goodAnswerNumber) {
				// i here is the RadioButton's ID
				String query2 = "SELECT wordString FROM Words WHERE wordID=" + String.valueOf(badAnswerAnswerIDs.get(buttonInVectorID));
				Cursor result2 = this.db.rawQuery(query2, new String[] {});
				result2.moveToFirst();
				String badWordString = result2.getString(0);
				// Add ID in IDs to the list
				rbIDs[i] = badAnswerAnswerIDs.get(buttonInVectorID);
				((RadioButton)rbGroup.getChildAt(i)).setText(badWordString);
				((RadioButton)rbGroup.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				((RadioButton)rbGroup.getChildAt(i)).postInvalidate();
				result2.close();
				buttonInVectorID++;
			}
		}
		
		((ScrollView)findViewById(R.id.scrl2)).scrollTo(0, 0);
	}
	
	@SuppressWarnings("unused")
	private Drawable loadBitmap(int resId) {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
			if(bmp != null){
				return new BitmapDrawable(bmp);
			} else {
				return null;
			}
	}
	
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		boolean handled = true;
		// Back ends the quiz without scoring: it finishes, closes the database and opens the game
		// menu; every other key goes to the default handling.
		if (key == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			if (db != null)
				db.close();
			Intent goToActivityGameMenu = new Intent();
			goToActivityGameMenu.setClassName("com.zallara.epd2", "com.zallara.epd2.ActivityGameMenu");
			startActivity(goToActivityGameMenu);
		} else
			handled = super.onKeyDown(key, event);
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-rescheduling timer, which would otherwise keep posting after the activity
		// is gone.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		
	}

	/**
	 * Runs the Play Games calls and the preference update off the UI thread, then opens the end
	 * screen on it.
	 */
	private class GPSTask extends AsyncTask<Void, Void, Void> {


		@Override
		protected Void doInBackground(Void... params) {

			mHelper.getGamesClient().unlockAchievement(
			getResources().getString(R.string.achievement_gtwCompleted));
			
			// Submits the final points, which GPSTask reads after the last checkAnswer has added
			// the final answer's score.
			mHelper.getGamesClient().submitScore(
					getResources().getString(R.string.leaderboard_gtw), points);
			
			if(goodAnswerCounter == 20){
				mHelper.getGamesClient().unlockAchievement(
						getResources().getString(R.string.achievement_prefectgtw));
			}
			
			// Keeps a running total of correct answers across games, e.g. 35 stored plus 12 now
			// gives 47, which is saved and submitted to the good-answers leaderboard.
			SharedPreferences sp;
			sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor e = sp.edit();
			int answers = sp.getInt("answers", 0);
			answers += goodAnswerCounter;
			e.putInt("answers", answers);
			e.commit();
			
			mHelper.getGamesClient().submitScore(getResources().getString(
					R.string.leaderboard_goodAnswers), answers);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the submissions; the end screen gets type 1 and the
			// number of correct answers.
			finish();
			Intent intent = new Intent(ActivityGameGuesstheWord.this,ActivityEndofQuiz.class);
			intent.putExtra("type", 1);
			intent.putExtra("correct", goodAnswerCounter);
			startActivity(intent); 
		}

	}
	
}
