/*
 * Shows the results screen after a quiz. It reads the quiz type and correct-answer count from the
 * starting intent, ranks the finished run against the stored high scores for that quiz type, and
 * saves them. It then shows the points and a Correct/Incorrect line for each of the 20 questions,
 * all taken from the static Answers holder. checkHighScore builds the vecHS list that
 * saveHighScore writes, so the two must run in that order. Chartboost is tied into the lifecycle
 * and shown when an AdMob interstitial fails, and both ad paths share one show cap kept in
 * MyApplication.
 */
package com.zallara.epd2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.Collections;
import java.util.Vector;

public class ActivityEndofQuiz extends BaseGameActivity implements
		AdListener {
	Chartboost cb;
	/**
	 * Working list built by checkHighScore and read by saveHighScore; it stays null until
	 * checkHighScore runs, so calling saveHighScore first would throw.
	 */
	private Vector<HighScore> vecHS;
	String playerName = "Player";
	private HighScore[] highScores;
	private TextView tvPoints;
	private Button btFinish;
	private int quizType;
	private int answers;
	/**
	 * Index at which checkHighScore inserted the new score, or 0 when the table was empty; when
	 * the score is appended at the end, the old value is left as it was.
	 */
	private int sorszam;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	private TextView tv9;
	private TextView tv10;
	private TextView tv11;
	private TextView tv12;
	private TextView tv13;
	private TextView tv14;
	private TextView tv15;
	private TextView tv16;
	private TextView tv17;
	private TextView tv18;
	private TextView tv19;
	private TextView tv20;
	private InterstitialAd interstitial;

	@Override
	protected void onStart() {
		super.onStart();
		cb.startSession();
		cb.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		cb.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		cb.onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		// If an interstitial is on screen, close it. Otherwise, continue as
		// normal.
		if (cb.onBackPressed())
			return;
		else
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.endofquiz);

		/**
		 * CHARTBOOST CODE: Create an instance for Chartboost
		 */
		cb = Chartboost.sharedChartboost();
		String appId = getResources().getString(R.string.appid);
		String appSignature = getResources().getString(R.string.appsignature);
		// Chartboost is set up here, before onStart calls startSession on the same instance; if cb
		// were still null there, onStart would throw.
		cb.onCreate(this, appId, appSignature, null);

		interstitial = new InterstitialAd(this, getResources().getString(
				R.string.adInterstitial));
		interstitial.loadAd(new AdRequest());
		// The listener is set only on the interstitial, so the ad callbacks below come from it and
		// not from the banner loaded further down.
		interstitial.setAdListener(this);

		Intent startingIntent = getIntent();
		Bundle b = startingIntent.getExtras();
		// The quiz type picks the high-score file, so each quiz keeps its own table; if the intent
		// has no extras, getExtras returns null and this line throws.
		quizType = b.getInt("type");
		Answers.getTimeMilis();
		int correctAnswerCount = b.getInt("correct");
		// Zero and one both take the singular wording, and any other count takes the plural.
		if (correctAnswerCount == 1 || correctAnswerCount == 0) {
			Toast toast = Toast.makeText(this, correctAnswerCount
					+ " good answer has been added to your personal record.",
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, correctAnswerCount
					+ " good answers have been added to your personal record.",
					Toast.LENGTH_SHORT);
			toast.show();
		}

		AdView adView = (AdView) this.findViewById(R.id.eofadView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);

		// A missing or unreadable file yields null, and a fresh table of 20 empty slots is used
		// instead.
		highScores = loadHighScores();
		if (highScores == null) {
			highScores = new HighScore[20];
			// Create highscores if no file was found
		}
		// The run is ranked by its points and elapsed time from Answers, and the table is written
		// back at once, so every visit to this screen saves it.
		checkHighScore(new HighScore("", Answers.getPoints(), Answers
				.getTimeMilis()));
		saveHighScore();

		btFinish = (Button) findViewById(R.id.eoquizFinish);
		btFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing first takes this screen off the back stack, so leaving the main menu
				// does not return here.
				ActivityEndofQuiz.this.finish();
				Intent i = new Intent(ActivityEndofQuiz.this,
						ActivityMainMenu.class);
				ActivityEndofQuiz.this.startActivity(i);
			}
		});

		tvPoints = (TextView) findViewById(R.id.eoquizPoints);
		tvPoints.setText("You earned " + String.valueOf(Answers.getPoints())
				+ " points!");
		tv1 = (TextView) findViewById(R.id.TR1);

		// Answers.getAnswers() must hold at least 20 entries, one per question in order; a shorter
		// list makes get throw at the first missing index.
		tv1.setText((Answers.getAnswers().get(0) == true) ? "Correct"
				: "Incorrect");
		tv2 = (TextView) findViewById(R.id.TR2);
		tv2.setText((Answers.getAnswers().get(1) == true) ? "Correct"
				: "Incorrect");
		tv3 = (TextView) findViewById(R.id.TR3);
		tv3.setText((Answers.getAnswers().get(2) == true) ? "Correct"
				: "Incorrect");
		tv4 = (TextView) findViewById(R.id.TR4);
		tv4.setText((Answers.getAnswers().get(3) == true) ? "Correct"
				: "Incorrect");
		tv5 = (TextView) findViewById(R.id.TR5);
		tv5.setText((Answers.getAnswers().get(4) == true) ? "Correct"
				: "Incorrect");
		tv6 = (TextView) findViewById(R.id.TR6);
		tv6.setText((Answers.getAnswers().get(5) == true) ? "Correct"
				: "Incorrect");
		tv7 = (TextView) findViewById(R.id.TR7);
		tv7.setText((Answers.getAnswers().get(6) == true) ? "Correct"
				: "Incorrect");
		tv8 = (TextView) findViewById(R.id.TR8);
		tv8.setText((Answers.getAnswers().get(7) == true) ? "Correct"
				: "Incorrect");
		tv9 = (TextView) findViewById(R.id.TR9);
		tv9.setText((Answers.getAnswers().get(8) == true) ? "Correct"
				: "Incorrect");
		tv10 = (TextView) findViewById(R.id.TR10);
		tv10.setText((Answers.getAnswers().get(9) == true) ? "Correct"
				: "Incorrect");
		tv11 = (TextView) findViewById(R.id.TR11);
		tv11.setText((Answers.getAnswers().get(10) == true) ? "Correct"
				: "Incorrect");
		tv12 = (TextView) findViewById(R.id.TR12);
		tv12.setText((Answers.getAnswers().get(11) == true) ? "Correct"
				: "Incorrect");
		tv13 = (TextView) findViewById(R.id.TR13);
		tv13.setText((Answers.getAnswers().get(12) == true) ? "Correct"
				: "Incorrect");
		tv14 = (TextView) findViewById(R.id.TR14);
		tv14.setText((Answers.getAnswers().get(13) == true) ? "Correct"
				: "Incorrect");
		tv15 = (TextView) findViewById(R.id.TR15);
		tv15.setText((Answers.getAnswers().get(14) == true) ? "Correct"
				: "Incorrect");
		tv16 = (TextView) findViewById(R.id.TR16);
		tv16.setText((Answers.getAnswers().get(15) == true) ? "Correct"
				: "Incorrect");
		tv17 = (TextView) findViewById(R.id.TR17);
		tv17.setText((Answers.getAnswers().get(16) == true) ? "Correct"
				: "Incorrect");
		tv18 = (TextView) findViewById(R.id.TR18);
		tv18.setText((Answers.getAnswers().get(17) == true) ? "Correct"
				: "Incorrect");
		tv19 = (TextView) findViewById(R.id.TR19);
		tv19.setText((Answers.getAnswers().get(18) == true) ? "Correct"
				: "Incorrect");
		tv20 = (TextView) findViewById(R.id.TR20);
		tv20.setText((Answers.getAnswers().get(19) == true) ? "Correct"
				: "Incorrect");
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Only the key-down action counts, so one press navigates once. Back goes to the main menu,
		// not to the quiz screen.
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			ActivityEndofQuiz.this.finish();
			Intent i = new Intent();
			i.setClassName("com.zallara.epd2",
					"com.zallara.epd2.ActivityMainMenu");
			ActivityEndofQuiz.this.startActivity(i);

			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	/**
	 * Copies the first 20 entries of vecHS over the table and serialises the whole array to
	 * highscores plus the type plus .dat in private storage, replacing the old file. Entries past
	 * index 19 are dropped, so a run ranked last in a full table is not kept. I/O errors are
	 * caught and ignored, so the screen still shows.
	 */
	public void saveHighScore() {
		try {
			FileOutputStream fos = openFileOutput("highscores" + quizType
					+ ".dat", MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			if (highScores == null) {
				highScores = new HighScore[20];
			}
			for (int i = 0; i < vecHS.size(); i++) {
				if (i < 20)
					highScores[i] = vecHS.get(i);
			}
			os.writeObject(highScores);
			os.close();
			fos.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Rebuilds vecHS from the non-null slots, sorts it, and inserts a new HighScore built from
	 * Answers before the first entry whose compareTo against hs returns exactly 1, or appends it
	 * if none does. Example: for sorted A, B, C where only C returns 1, the list becomes A, B,
	 * run, C. The table must have at least 20 slots, because indexes 0 to 19 are read. The list
	 * can reach 21 entries, and saveHighScore trims it. It always returns true.
	 */
	public boolean checkHighScore(HighScore hs) {
		vecHS = new Vector<HighScore>();
		for (int i = 0; i < 20; i++) {
			if (highScores[i] != null)
				vecHS.add(highScores[i]);
		}
		if (vecHS.size() == 0) {
			sorszam = 0;
			vecHS.add(new HighScore("", Answers.getPoints(), Answers
					.getTimeMilis()));
			return true;
		}
		Collections.sort(vecHS);
		boolean nagyobb = false;
		for (int i = 0; i < vecHS.size(); i++) {
			if (vecHS.get(i).compareTo(hs) == 1) {
				nagyobb = true;
				sorszam = i;
				vecHS.add(i, new HighScore("", Answers.getPoints(), Answers
						.getTimeMilis()));

				break;
			}
		}
		if (nagyobb == false) {
			vecHS.add(new HighScore("", Answers.getPoints(), Answers
					.getTimeMilis()));
		}
		return true;
	}

	/**
	 * Reads the serialised array back; a missing file, a bad stream or an unknown class each
	 * return null.
	 */
	public HighScore[] loadHighScores() {
		HighScore[] highScore = null;
		// The file stream is closed however the read ends.
		try (FileInputStream fis = openFileInput("highscores" + quizType
				+ ".dat")) {
			ObjectInputStream is = new ObjectInputStream(fis);
			highScore = (HighScore[]) is.readObject();
			is.close();
		} catch (FileNotFoundException | ObjectStreamException e) {
		} catch (IOException | ClassNotFoundException e) {
		}
		return highScore;
	}

	public void onDismissScreen(Ad arg0) {
	}

	/**
	 * When the AdMob interstitial fails, a Chartboost interstitial is shown instead, under the
	 * same cap as onReceiveAd: the shared count must be at most 5 and the last show at least 60000
	 * ms ago.
	 */
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		if ((MyApplication.interstitialShowed <= 5)
				&& (MyApplication.interstitialLastShowed <= System
						.currentTimeMillis() - 60000)) {
			cb.showInterstitial();
			MyApplication.interstitialShowed++;
			MyApplication.interstitialLastShowed = System.currentTimeMillis();
		}
	}

	public void onLeaveApplication(Ad arg0) {
	}

	public void onPresentScreen(Ad arg0) {
	}

	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
		// The interstitial is shown as soon as it loads if the cap allows. Example: after a show
		// at t=100000 ms, a load at t=145000 fails the test 100000 <= 85000 and is skipped, while
		// a load at t=160000 passes.
		if (ad == interstitial) {
			if ((MyApplication.interstitialShowed <= 5)
					&& (MyApplication.interstitialLastShowed <= System
							.currentTimeMillis() - 60000)) {
				interstitial.show();
				MyApplication.interstitialShowed++;
				MyApplication.interstitialLastShowed = System
						.currentTimeMillis();
			}
		}
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}
}
