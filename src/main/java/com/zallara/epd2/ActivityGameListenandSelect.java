/*
 * Runs a twenty-question listening quiz: each question speaks a random word from the Words table
 * through text-to-speech and offers four radio buttons, one with that word and three with other
 * distinct words. onCreate sets up views, the database, the speech engine and a once-per-second
 * timer that shows elapsed time and drains points. generateNextQuestion fills the choices, and the
 * Next button calls checkAnswer, which scores the pick, records it in Answers and schedules the
 * next question 1.5 s later. On question twenty the button is rewired to store points and time in
 * Answers, release speech and database, optionally report to the games client in GPSTask, and open
 * the end-of-quiz screen.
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
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class ActivityGameListenandSelect extends BaseGameActivity implements TextToSpeech.OnInitListener {
	private TextToSpeech tts;
	private ImageButton btTTS;
	private Button btNext;
	private TextView tvTimer;
	private TextView tvAnswerCounter;
	private TextView tvCorrectness;
	private TextView tvPoints;
	private RadioButton rbAnswer1;
	private RadioButton rbAnswer2;
	private RadioButton rbAnswer3;
	private RadioButton rbAnswer4;
	private RadioGroup rbGroup;
	private Resources res;
	private Drawable checkMark;
	private Drawable errorMark;
	
	/**
	 * Word IDs shown on the four choices, indexed like the radio group's children 0 to 3; written
	 * in generateNextQuestion.
	 */
	private int[] rbIDs;
	
	/**
	 * Count of correct answers so far; drives achievements at 5, 10, 15 and 20 and is passed to
	 * the end screen.
	 */
	private int goodAnswerCounter;
	/**
	 * Index 0 to 3 of the radio button holding the spoken word.
	 */
	private int goodAnswerNumber;
	/**
	 * Row count of Words, read once in onCreate; random word IDs are drawn from 1 to this value.
	 */
	private int wordCount;
	/**
	 * 1-based number of the question on screen; reaching 20 switches the button to finishing the
	 * quiz and freezes the timer text.
	 */
	private int questionNumber;
	/**
	 * Score: +50 per correct answer and -1 per timer tick while above 1.
	 */
	private int points;
	/**
	 * Number of times checkAnswer has run; at 20 the timer stops draining points.
	 */
	private int buttonClicked;
	
	private SQLiteDatabase db;
	
	/**
	 * Word spoken for the current question, replayed by the play button.
	 */
	private String currentWord;
	
	/**
	 * mHandler and mUpdateTimeTask form the repeating timer; mStartTime is both the timer base and
	 * the base of the time stored in Answers.
	 */
	private Handler mHandler = new Handler();
	private Runnable mUpdateTimeTask;
	private long mStartTime = 0L;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listenandselect);
	    AdView adView = (AdView) this.findViewById(R.id.adViewLas);
	    adView.loadAd(new AdRequest());
		rbIDs = new int[4];
		currentWord = "";
		tts = new TextToSpeech(this, this);
		tts.setLanguage(Locale.US);
		DatabaseHelper helper = new DatabaseHelper(this);
		db = helper.getReadableDatabase();
		// COUNT(*) sets the range for random word IDs; with zero rows, nextInt(0) in
		// generateNextQuestion would throw.
		Cursor tempCursor = db.rawQuery("SELECT COUNT(*) FROM Words", new String[] {});
    	tempCursor.moveToFirst();
    	wordCount = tempCursor.getInt(0);
    	if(tempCursor != null) {
    		tempCursor.close();
    	}
		btTTS = (ImageButton)findViewById(R.id.imageButtonPlayLas);
		btTTS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tts.speak(currentWord, TextToSpeech.QUEUE_FLUSH, null);
			}
		});
		
		tvTimer = (TextView)findViewById(R.id.QTimerLas);
		tvAnswerCounter = (TextView)findViewById(R.id.QGoodAnswerCountLas);
		tvPoints = (TextView)findViewById(R.id.QPointsLas);
		
        // Each tick turns elapsed milliseconds into whole minutes and seconds, e.g. 125000 ms
        // gives 125 s, shown as "2:05" thanks to the zero pad for seconds under 10.
        mUpdateTimeTask = new Runnable() {
            public void run() {
            	long millis = System.currentTimeMillis() - mStartTime;
            	int seconds = (int) (millis / 1000);
            	int minutes = seconds / 60;
            	seconds = seconds % 60;
            	if(questionNumber != 20) {
                	if(seconds < 10) {
                		tvTimer.setText(minutes+":0"+seconds);
                	}
                	else {
                		tvTimer.setText(minutes+":"+seconds);
                	}           		
            	}
            	// Reposting here keeps the timer running every second until onDestroy removes it.
            	mHandler.postDelayed(mUpdateTimeTask, 1000);
            	tvTimer.postInvalidate();
            	// Points drop by one per second down to 1, while a score of 0 or 1 is left alone;
            	// e.g. 50 after a correct answer falls to 45 after five ticks.
            	if(points > 1 && buttonClicked != 20) {
            		points = points - 1;
    				tvPoints.setText(points+" points");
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
		
		tvCorrectness = (TextView)findViewById(R.id.QCorrectnessLas);
		
		rbAnswer1 = (RadioButton)findViewById(R.id.QAnswer1Las);
		rbAnswer2 = (RadioButton)findViewById(R.id.QAnswer2Las);
		rbAnswer3 = (RadioButton)findViewById(R.id.QAnswer3Las);
		rbAnswer4 = (RadioButton)findViewById(R.id.QAnswer4Las);
		rbGroup = (RadioGroup)findViewById(R.id.RadioGroupLas);
		
    	res = getResources();
    	checkMark = res.getDrawable(R.drawable.checkmark);
    	errorMark = res.getDrawable(R.drawable.error);
		
		btNext = (Button)findViewById(R.id.QNextLas);
		btNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabling the button blocks a second answer to the same question until
				// generateNextQuestion enables it again.
				btNext.setEnabled(false);
				checkAnswer();
			}
		});
		
    	// Counters and the shared Answers list are reset before the first question so results from
    	// an earlier quiz do not mix in.
    	questionNumber = 0;
    	goodAnswerCounter = 0;
    	points = 0;
    	Answers.getAnswers().clear();
		generateNextQuestion();
		// This call may run before the engine reports ready; onInit speaks the word again on
		// success.
		tts.speak(currentWord, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	private void checkAnswer() {
		btNext.setEnabled(false);
		buttonClicked++;
		// The index defaults to 0, and since generateNextQuestion checks the first button, one
		// choice is always selected.
		int checkedRBNumber = 0;
		if(rbAnswer1.isChecked()) checkedRBNumber = 0;
		if(rbAnswer2.isChecked()) checkedRBNumber = 1;
		if(rbAnswer3.isChecked()) checkedRBNumber = 2;
		if(rbAnswer4.isChecked()) checkedRBNumber = 3;
		// On a correct pick: append true, raise the counter, unlock a milestone achievement when
		// connected, add 50 points and mark the chosen button.
		if(checkedRBNumber == goodAnswerNumber) {
			Answers.getAnswers().add(true);
			goodAnswerCounter++;
        	if(goodAnswerCounter == 5 && mHelper.getGamesClient().isConnected()) {
            	mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_5goodanswers));
            }
        	if(goodAnswerCounter == 10 && mHelper.getGamesClient().isConnected()) {
            	mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_10goodanswers));
            }
        	if(goodAnswerCounter == 15 && mHelper.getGamesClient().isConnected()) {
            	mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_15goodanswers));
            }
			// The label reads correct answers over questions asked, e.g. "7/9".
			tvAnswerCounter.setText(goodAnswerCounter+"/"+questionNumber);
			tvCorrectness.setText("Correct!");
			tvCorrectness.setTextColor(Color.GREEN);
			points = points + 50;
			tvPoints.setText(points+" points");
			((RadioButton) rbGroup.getChildAt(checkedRBNumber)).setCompoundDrawablesWithIntrinsicBounds(null, null, checkMark, null);
			((RadioButton) rbGroup.getChildAt(checkedRBNumber)).postInvalidate();
			// The next question appears after 1.5 s, so the correct/incorrect marks stay visible
			// until then. Nothing is generated after the 20th question, or once the screen is
			// finishing, as back has closed the database by then.
			Handler mHandler = new Handler();
			Runnable mUpdateTimeTask = new Runnable() {
				public void run() {
					if(questionNumber < 20 && !isFinishing()) generateNextQuestion();
	            }
			};
			mHandler.postDelayed(mUpdateTimeTask, 1500);
		}
		else{
			// On a wrong pick the right choice gets the check mark and the chosen one the error
			// mark, and no points are added.
			Answers.getAnswers().add(false);
			tvAnswerCounter.setText(goodAnswerCounter+"/"+questionNumber);
			tvCorrectness.setText("Incorrect!");
			tvCorrectness.setTextColor(Color.RED);
			((RadioButton) rbGroup.getChildAt(goodAnswerNumber)).setCompoundDrawablesWithIntrinsicBounds(null, null, checkMark, null);
			((RadioButton) rbGroup.getChildAt(goodAnswerNumber)).postInvalidate();
			((RadioButton) rbGroup.getChildAt(checkedRBNumber)).setCompoundDrawablesWithIntrinsicBounds(null, null, errorMark, null);
			((RadioButton) rbGroup.getChildAt(checkedRBNumber)).postInvalidate();
			Handler mHandler = new Handler();
			Runnable mUpdateTimeTask = new Runnable() {
				public void run() {
					if(questionNumber < 20 && !isFinishing()) generateNextQuestion();
	            }
			};
			mHandler.postDelayed(mUpdateTimeTask, 1500);			
		}
	}
	
	private void generateNextQuestion() {
		// The increment comes first, so the call from onCreate shows question 1.
		questionNumber++;
		// On the 20th question the listener is replaced; its click scores the last answer first,
		// then stores results and closes resources, and the delayed runnable from checkAnswer
		// generates nothing because questionNumber is 20.
		if(questionNumber == 20) {
			btNext.setText("Finish quiz");
			btNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					checkAnswer();
					Answers.setPoints(points);
					Answers.setTimeMilis(System.currentTimeMillis() - mStartTime);
					tts.shutdown();
					if(db != null) db.close();
					// When signed in, GPSTask does the games work and opens the end screen
					// afterwards; otherwise the end screen opens at once with type 4 and the
					// correct count.
					if(mHelper.getGamesClient().isConnected()) {
						new GPSTask().execute();
					}
					else {
						finish();
						Intent i = new Intent(ActivityGameListenandSelect.this, ActivityEndofQuiz.class);
						i.putExtra("type", 4);
						i.putExtra("correct", goodAnswerCounter);
						startActivity(i);
					}
				}
			});	
		}
		tvCorrectness.setText("");
		btNext.setEnabled(true);
		
		// Marks from the previous question are cleared and the first choice is pre-selected.
		rbAnswer1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer1.postInvalidate();
		rbAnswer2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer2.postInvalidate();
		rbAnswer3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer3.postInvalidate();
		rbAnswer4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer4.postInvalidate();
		rbAnswer1.setChecked(true);
		
		// The word ID is drawn from 1 to wordCount; the loop keeps the last matching row, and if
		// none matches, the word stays empty and its ID 0.
		Random r = new Random();
		int randomWord = -1;
		while(randomWord == -1){
			randomWord = r.nextInt(wordCount)+1;
		}
		int goodAnswerWordID = 0;
		String wordString = "";
		Cursor tempCursor = db.rawQuery("SELECT * FROM Words WHERE wordID="+randomWord, new String[] {});
    	tempCursor.moveToFirst();
    	while (!tempCursor.isAfterLast()) {
    		goodAnswerWordID = tempCursor.getInt(0);
    		wordString = tempCursor.getString(1);
    		currentWord = wordString;
    		tempCursor.moveToNext();
    	}
    	if(tempCursor != null) {
    		tempCursor.close();
    	}

    	// The correct word lands on a random slot from 0 to 3.
    	goodAnswerNumber = r.nextInt(4);
    	rbIDs[goodAnswerNumber] = goodAnswerWordID;
    	((RadioButton) rbGroup.getChildAt(goodAnswerNumber)).setText(wordString);
    	((RadioButton) rbGroup.getChildAt(goodAnswerNumber)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    	((RadioButton) rbGroup.getChildAt(goodAnswerNumber)).postInvalidate();
    	
    	// IDs are drawn until three distinct ones differ from the correct ID; repeats and the
    	// correct ID are redrawn, so Words needs at least four IDs in range for this to finish.
    	int badAnswerAnswerID = -1;
    	Vector<Integer> badAnswerIDs = new Vector<Integer>(3);
    	while(badAnswerIDs.size() < 3){
    		while(badAnswerAnswerID == -1){
    			badAnswerAnswerID = r.nextInt(wordCount)+1;
    		}
    		if(badAnswerAnswerID != goodAnswerWordID) {
	    		if(badAnswerIDs.indexOf(badAnswerAnswerID) == -1) {
	    			badAnswerIDs.add(badAnswerAnswerID);
	    		}
    		}
    		badAnswerAnswerID = -1;
    	}
    	
    	// i walks the four slots and j the three wrong IDs, skipping the correct slot; e.g. with
    	// the correct word in slot 2, wrong IDs 0, 1 and 2 go to slots 0, 1 and 3.
    	for(int i=0,j=0;i<4;i++){
    		if(i != goodAnswerNumber){
    			Cursor tempCursor2 = db.rawQuery("SELECT wordString FROM Words WHERE wordID="+String.valueOf(badAnswerIDs.get(j)), new String[] {});
    	    	tempCursor2.moveToFirst();
    	    	wordString = tempCursor2.getString(0);
    	    	rbIDs[i] = badAnswerIDs.get(j);
    			((RadioButton) rbGroup.getChildAt(i)).setText(wordString);
    			((RadioButton) rbGroup.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    			((RadioButton) rbGroup.getChildAt(i)).postInvalidate();
    			tempCursor2.close();
    			j++;
    		}
    	}
    	// Scrolling back to the top shows the new choices, and the new word is spoken, flushing
    	// any queued speech.
    	ScrollView scrl = (ScrollView)findViewById(R.id.scrlLas);
    	scrl.scrollTo(0, 0);
    	tts.speak(currentWord, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	private Drawable loadBitmap(int resourceId) {
        Bitmap originalImage = BitmapFactory.decodeResource(getResources(), resourceId);
        if(originalImage != null) {  
            return new BitmapDrawable(originalImage);
        }
        return null;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back ends the quiz without storing results: the screen finishes, speech and database are
		// released and the game menu is started by class name; other keys get default handling.
		if(keyCode== KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
			finish();	
			tts.stop();
			tts.shutdown();
			if(db != null) db.close();
			Intent i = new Intent();
			i.setClassName("com.zallara.epd2", "com.zallara.epd2.ActivityGameMenu");
			startActivity(i);
			b = true;
		}
		else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	public void onInit(int status) {
		// Once ready, the language is set again; if US English is missing, this is logged and,
		// when only the data is missing, a dialog offers to open the speech data installer, while
		// the second log line is written either way.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("audio", "Language is not available.");
				int isAvailable = tts.isLanguageAvailable(Locale.US);
				if(isAvailable == TextToSpeech.LANG_MISSING_DATA){
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder
							.setMessage("Language missing. Do you want to install English speech?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											Intent installIntent = new Intent();
											installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
											startActivity(installIntent);
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					alertDialogBuilder.create().show();
				}
				Log.e("audio", "Language not installable");
			}
			else {
				// The engine could not speak the first word before it was ready, so it speaks it now.
				tts.speak(currentWord, TextToSpeech.QUEUE_FLUSH, null);
			}
		}
		else {
			Log.e("audio", "Could not initialize TextToSpeech.");
		}

	}

	/**
	 * Runs the games-client calls and the preference update off the UI thread, then on the UI
	 * thread finishes and opens the end screen with the same extras as the offline path.
	 */
	private class GPSTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_lasCompleted));
			mHelper.getGamesClient().submitScore(getResources().getString(R.string.leaderboard_las), points);
        	if(goodAnswerCounter == 20) {
            	mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_prefectlas));
            }
        	// A running total of correct answers across quizzes is kept under "answers" in the
        	// default preferences and submitted to the good-answers leaderboard, e.g. a stored 40
        	// plus 17 gives 57.
        	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    		SharedPreferences.Editor e = sp.edit();
    		int answers = sp.getInt("answers", 0);
    		answers = answers + goodAnswerCounter;
    		e.putInt("answers", answers);
    		e.commit();
    		mHelper.getGamesClient().submitScore(getResources().getString(R.string.leaderboard_goodAnswers), answers);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			finish();
			Intent i = new Intent(ActivityGameListenandSelect.this, ActivityEndofQuiz.class);
			i.putExtra("type", 4);
			i.putExtra("correct", goodAnswerCounter);
			startActivity(i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback stops the timer, which otherwise reposts itself every second.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * The sign-in callbacks from the base activity do nothing here; each use of the games client
	 * checks isConnected instead.
	 */
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

}
