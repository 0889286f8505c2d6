/*
 * Runs a twenty-question picture quiz in which each question shows a word from the Words table and
 * four picture choices, one of them the word's own picture. onCreate opens the database, starts a
 * once-a-second timer on mHandler that updates the clock and drains points, and shows the first
 * question. The Next button calls checkAnswer, which scores the choice and schedules
 * generateNextQuestion 1.5 s later. On question 20 the button is rewired to a finish handler,
 * which records results in Answers, closes the database and, when signed in, runs GPSTask before
 * opening the end-of-quiz screen.
 */
package com.zallara.epd2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Random;
import java.util.Vector;

public class ActivityGameGuessthePicture extends BaseGameActivity
{
	private SQLiteDatabase db;
	private TextView tvQuestion;
	private TextView tvTimer;
	private RadioButton rbAnswer1;
	private RadioButton rbAnswer2;
	private RadioButton rbAnswer3;
	private RadioButton rbAnswer4;
	private RadioGroup rbGroup;
	private Drawable checkMark;
	private Drawable errorMark;
	/**
	 * Row count of Words; random word ids are drawn from 1..wordCount.
	 */
	private int wordCount;
	/**
	 * Index 0..3 of the radio button that shows the correct picture.
	 */
	private int goodAnswerNumber;
	/**
	 * Word id whose picture is shown on each of the four radio buttons, indexed like the group's
	 * children.
	 */
	private int[] rbIDs = new int[4];
	private TextView tvCorrectness;
	private TextView tvAnswerCounter;
	private int goodAnswerCounter;
	private Button btNext;
	/**
	 * Number of answers submitted; once it reaches 20 the timer stops taking points.
	 */
	private int buttonClicked;
	private int questionNumber;
	private Resources res;
	private TextView tvPoints;
	private int points;
	private Handler mHandler = new Handler();
	private Runnable mUpdateTimeTask;
	/**
	 * Zero means the timer has not been started yet.
	 */
	private long mStartTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guessthepicture);
		
		((LinearLayout)findViewById(R.id.LLQ)).setBackgroundColor(Color.WHITE);
		
		AdView adView = (AdView)this.findViewById(R.id.gtpAdView);
	    adView.loadAd(new AdRequest());
		
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Words", new String[] {});
		cursor.moveToFirst();
	    wordCount = cursor.getInt(0);
	    if (cursor != null) 
	    	cursor.close();
		
		tvQuestion = (TextView)findViewById(R.id.QQuestion);
		tvQuestion.setText("");
		
		tvTimer = (TextView)findViewById(R.id.QTimer);
		tvAnswerCounter = (TextView)findViewById(R.id.QGoodAnswerCount);
		tvPoints = (TextView)findViewById(R.id.QPoints);
		mUpdateTimeTask = new Runnable() {
			public void run() {
				long millis = System.currentTimeMillis() - mStartTime;
				// Example: millis 65,000 gives seconds 65, minutes 1, seconds 5, shown as "1:05".
				int seconds = (int) (millis / 1000);
				int minutes = seconds / 60;
				seconds = seconds % 60;
				
				// The clock stops updating once the last question is shown, though the task keeps
				// reposting itself until onDestroy removes it.
				if(questionNumber!=20)
				{
					if(seconds<10)
						tvTimer.setText(""+ minutes+":" + "0"+seconds);
					else
						tvTimer.setText(""+ minutes+":" +seconds);
				}
				
				// Reposting here keeps the tick going every second; onDestroy removes it.
				mHandler.postDelayed(mUpdateTimeTask, 1000);
				tvTimer.postInvalidate();
				// Points lose one per tick but never drop below 1 once positive, so a correct
				// answer worth 50 is back to 40 after ten seconds. At 0, before any correct
				// answer, nothing is taken.
				if(points>1 && buttonClicked!=20)
				{
					points--;
					tvPoints.setText(""+points+" points");
				}
			}
		};
		
		// The first tick fires after 100 ms, and the removeCallbacks call guards against a second
		// copy of the task.
		if(mStartTime == 0L)
		{
			mStartTime = System.currentTimeMillis();
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}
		
		tvCorrectness = (TextView)findViewById(R.id.QCorrectness);
		
		rbAnswer1 = (RadioButton)findViewById(R.id.QAnswer1);
		rbAnswer2 = (RadioButton)findViewById(R.id.QAnswer2);
		rbAnswer3 = (RadioButton)findViewById(R.id.QAnswer3);
		rbAnswer4 = (RadioButton)findViewById(R.id.QAnswer4);
		rbGroup = (RadioGroup)findViewById(R.id.RadioGroup01);
		
		res = getResources();
		checkMark = res.getDrawable(R.drawable.checkmark);
		errorMark = res.getDrawable(R.drawable.error);
		
		btNext = (Button)findViewById(R.id.QNext);
		btNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until generateNextQuestion re-enables it, so one
				// question can't be scored twice.
				btNext.setEnabled(false);
				checkAnswer();
			}
		});
		
		questionNumber = 0;
		goodAnswerCounter = 0;
		points=0;
		// Clears per-question results left in the shared Answers store by an earlier run.
		Answers.getAnswers().clear();
		generateNextQuestion();

	}
	
	private void checkAnswer()
	{
		btNext.setEnabled(false);
		buttonClicked++;
		// rbAnswer1 is checked whenever a question is shown, so one of the four is always
		// selected; index 0 is the fallback.
		int checkedRBNumber = 0;
		if(rbAnswer1.isChecked())
			checkedRBNumber = 0;
		if(rbAnswer2.isChecked())
			checkedRBNumber = 1;
		if(rbAnswer3.isChecked())
			checkedRBNumber = 2;
		if(rbAnswer4.isChecked())
			checkedRBNumber = 3;
		if(checkedRBNumber == goodAnswerNumber)
		{
				Answers.getAnswers().add(true);
			goodAnswerCounter++;
			// Achievements unlock only at exactly 5, 10 and 15 correct answers, and only while the
			// games client is connected.
			if(goodAnswerCounter==5 && mHelper.getGamesClient().isConnected())
			{
				mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_5goodanswers));
			}
			if(goodAnswerCounter==10 && mHelper.getGamesClient().isConnected())
			{
				mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_10goodanswers));
			}
			if(goodAnswerCounter==15 && mHelper.getGamesClient().isConnected())
			{
				mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_15goodanswers));
			}
			// Shows correct answers over questions asked so far, e.g. "7/9".
			tvAnswerCounter.setText(goodAnswerCounter + "/" + questionNumber);
			tvCorrectness.setText("Correct!");
			tvCorrectness.setTextColor(Color.GREEN);
			// Each correct answer adds 50 before the timer starts taking points again.
			points += 50;
			tvPoints.setText(points + " points");
			((RadioButton)rbGroup.getChildAt(checkedRBNumber)).setCompoundDrawablesWithIntrinsicBounds(getWordPictures(rbIDs[goodAnswerNumber]), null,checkMark, null);
			((RadioButton)rbGroup.getChildAt(checkedRBNumber)).postInvalidate();
			// A local handler, separate from the timer's mHandler, so the 1.5 s pause before the
			// next question is not cancelled by onDestroy.
			Handler handler = new Handler();
			Runnable mUpdateTimeTask = new Runnable() {
				 public void run() {
					 // After question 20 no new question is generated; the finish handler takes
					 // over. None is generated either once back has closed the database.
					 if(questionNumber<20 && !isFinishing())
						 generateNextQuestion();
				}
			};
			handler.postDelayed(mUpdateTimeTask, 1500);
		} 
			else
			{
				// Wrong choice: the correct picture gets the check mark and the chosen one the
				// error mark.
				Answers.getAnswers().add(false);
				tvAnswerCounter.setText(goodAnswerCounter + "/" + questionNumber);
				tvCorrectness.setText("Incorrect!");
				tvCorrectness.setTextColor(Color.RED);
				((RadioButton)rbGroup.getChildAt(goodAnswerNumber)).setCompoundDrawablesWithIntrinsicBounds(getWordPictures(rbIDs[goodAnswerNumber]), null,checkMark, null);
				((RadioButton)rbGroup.getChildAt(goodAnswerNumber)).postInvalidate();
				((RadioButton)rbGroup.getChildAt(checkedRBNumber)).setCompoundDrawablesWithIntrinsicBounds(getWordPictures(rbIDs[checkedRBNumber]), null,errorMark, null);
				((RadioButton)rbGroup.getChildAt(checkedRBNumber)).postInvalidate();
				Handler handler = new Handler();
				Runnable mUpdateTimeTask = new Runnable() {
					 public void run() {
						 if(questionNumber<20 && !isFinishing())
								generateNextQuestion();
						
				}
			};
			handler.postDelayed(mUpdateTimeTask, 1500);
		}
	}
	
	private void generateNextQuestion()
	{
		Random r = new Random();
		// questionNumber counts questions shown; it reaches 20 on the last one.
		questionNumber++;
		if(questionNumber == 20)
		{
			btNext.setText("Finish quiz");
			// From the last question on, the button scores the answer and then ends the quiz
			// instead of waiting for another question.
			btNext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				
						checkAnswer();
						// Points and elapsed time go to Answers before the database is closed, for
						// the end-of-quiz screen to read.
						Answers.setPoints(points);
						Answers.setTimeMilis(System.currentTimeMillis()-mStartTime);
						if(db!=null)
							db.close();

						// When signed in, results go to Play Games in the background and GPSTask
						// opens the end screen; otherwise the end screen opens at once.
						if(mHelper.getGamesClient().isConnected())
							new GPSTask().execute();
						else
						{
							finish();
							Intent i = new Intent(ActivityGameGuessthePicture.this,ActivityEndofQuiz.class);
							i.putExtra("type", 2);
							i.putExtra("correct",goodAnswerCounter);
							startActivity(i);
						}
									
				}
			});
		}
		tvCorrectness.setText("");
		btNext.setEnabled(true);
		// Clears the pictures and marks left from the last question on all four buttons.
		rbAnswer1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer1.postInvalidate();
		rbAnswer2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer2.postInvalidate();
		rbAnswer3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer3.postInvalidate();
		rbAnswer4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rbAnswer4.postInvalidate();
		rbAnswer1.setChecked(true);

		int randomWord = -1;
		// nextInt(wordCount)+1 is never -1, so this runs once and yields 1..wordCount; an empty
		// table makes nextInt throw.
		while(randomWord==-1)
			randomWord = r.nextInt(wordCount)+1;
		
		tvQuestion.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		Cursor cursor = db.rawQuery("SELECT * FROM Words WHERE wordID=" + randomWord, new String[] {});
		cursor.moveToFirst();
		
		String goodWordString = null;
		int id = 0;
		// The query matches by id, so the loop takes the last matching row; if no row matches, id
		// stays 0 and the question text is not changed.
		while (!cursor.isAfterLast())
		{
			id = cursor.getInt(0);
			goodWordString = cursor.getString(1);
			tvQuestion.setText(goodWordString);
			cursor.moveToNext();
		}
		if (cursor != null)
		{
			cursor.close();
		}
		
		// The correct picture goes to a random button, and the three wrong pictures fill the
		// others in order.
		goodAnswerNumber = r.nextInt(4);
		rbIDs[goodAnswerNumber]=id;
		((RadioButton)rbGroup.getChildAt(goodAnswerNumber)).setText("");
		((RadioButton)rbGroup.getChildAt(goodAnswerNumber)).setCompoundDrawablesWithIntrinsicBounds(getWordPictures(id), null, null, null);
		((RadioButton)rbGroup.getChildAt(goodAnswerNumber)).postInvalidate();
		
		// pick three distinct wrong answers, none equal to the correct word
		Vector<Integer> ids = new Vector<Integer>(3);
		int nr = -1;
		// Draws until three ids differ from the correct one and from each other, so the table
		// needs at least four words for this loop to finish.
		while(ids.size()<3)
		{
			nr=-1;
			while(nr==-1)
				nr = r.nextInt(wordCount)+1;
			if(nr!=id)
			{
				if((ids.indexOf(nr))==-1)
					ids.add(nr);
			}
		}
		int j=0;
		// j walks the three wrong ids while i skips the correct slot; e.g. with goodAnswerNumber
		// 2, buttons 0, 1 and 3 get ids[0], ids[1] and ids[2].
		for(int i=0;i<=3;i++)
		{
			if(i!=goodAnswerNumber)
			{
				String q = "SELECT wordString FROM Words WHERE wordID="+String.valueOf(ids.get(j));
				Cursor badWordsCursor = db.rawQuery(q, new String[]{});
				badWordsCursor.moveToFirst();
				badWordsCursor.getString(0);
				rbIDs[i]=ids.get(j);
				((RadioButton)rbGroup.getChildAt(i)).setText("");
				((RadioButton)rbGroup.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(getWordPictures(ids.get(j)), null, null, null);
				((RadioButton)rbGroup.getChildAt(i)).postInvalidate();
				badWordsCursor.close();
				j++;
			}
		}	
		// Scrolls back to the top so the new question is visible.
		ScrollView sv = (ScrollView) findViewById(R.id.scrl);
	    sv.scrollTo(0, 0);
	}
	
	private Drawable getWordPictures(Integer pictureID) {
    	// Picture resources are named by prefix plus word id; if none exists, getIdentifier
    	// returns 0 and getDrawable throws Resources.NotFoundException.
    	int imageID = getResources().getIdentifier("p128a"+pictureID, "drawable", getPackageName());	
        return res.getDrawable(imageID);
    }
	
	private Drawable loadBitmap(int resId)
	{
		Drawable d=null;
	    	Bitmap bmp1 = BitmapFactory.decodeResource(this.getResources(), resId);
	    	// decodeResource returns null when the resource can't be decoded, and then this
	    	// returns null.
	    	if(bmp1!=null)
	    		d = new BitmapDrawable(bmp1);
	    	  return d;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the quiz for the game menu and closes the database; the pending
		// next-question runnables check isFinishing before querying.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();

			Intent i = new Intent();
			i.setClassName("com.zallara.epd2", "com.zallara.epd2.ActivityGameMenu");
			startActivity(i);

		    if(db!=null)
				db.close();

			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating timer task so it no longer runs after the activity is destroyed.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}
	
	/**
	 * Posts the finished quiz to Play Games off the UI thread, then opens the end screen.
	 */
	private class GPSTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_gtpCompleted));
			// Submits this quiz's points to its leaderboard.
			mHelper.getGamesClient().submitScore(getResources().getString(R.string.leaderboard_gtp), points);
			
			// A perfect run of 20 correct answers unlocks an extra achievement.
			if(goodAnswerCounter==20)
			{
				mHelper.getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_prefectgtp));
			}
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			Editor e = sp.edit();
			// Keeps a running total of correct answers across all quizzes in default preferences
			// and submits that total to a second leaderboard, e.g. 40 stored plus 12 now gives 52.
			int answers = sp.getInt("answers", 0);
			answers+=goodAnswerCounter;
			e.putInt("answers", answers);
			e.commit();
			mHelper.getGamesClient().submitScore(getResources().getString(R.string.leaderboard_goodAnswers), answers);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			finish();
			Intent i = new Intent(ActivityGameGuessthePicture.this,ActivityEndofQuiz.class);
			i.putExtra("type", 2);
			i.putExtra("correct",goodAnswerCounter);
			startActivity(i);
		}

	}
}
