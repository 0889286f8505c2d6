/*
 * Hosts a Chartboost session tied to the activity lifecycle. onCreate takes the shared instance
 * and sets it up with the app id and signature from string resources, onStart opens the session,
 * and onStop and onDestroy report to it. Android runs onCreate before onStart, which is what lets
 * those callbacks use cb. Apart from the quiz buttons, two buttons open store searches and one
 * shows Chartboost's more-apps view.
 */
package com.zallara.epd2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Chooses which quiz's local high scores to show. Each button opens ActivityHighScores with a
 * type number and finishes this menu.
 */
public class ActivityHighScoresMenu extends Activity {
	
	/**
	 * Set only in onCreate. Every lifecycle method and click handler here depends on that having
	 * happened.
	 */
	Chartboost cb;
	
	@Override
	protected void onStart() {
	   super.onStart();

	   // Notify the beginning of the user session.
	   cb.startSession();
	   cb.onStart(this);
	}
	
	protected void onStop() {
	    super.onStop();

	    // Notify the end of the user session.
	    cb.onStop(this);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();

	    cb.onDestroy(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.gamemenu);
	    
	    //create Chartboost
	    cb = Chartboost.sharedChartboost();
	    String appId = getResources().getString(R.string.appid);
	    String appSignature = getResources().getString(R.string.appsignature);
	    cb.onCreate(this, appId, appSignature, null);
	    //banner ad
	    AdView adView = (AdView)this.findViewById(R.id.GMadView);
		adView.loadAd(new AdRequest());
	}
	
	/**
	 * Quiz numbers sent as "type": GtW 1, GtP 2, EtW 3, LaS 4, LaW 5. ActivityHighScores reads the
	 * file "highscores<type>.dat", so changing a number points its button at another quiz's file.
	 */
	public void clickGtW(View button) {
		Intent i = new Intent(this, ActivityHighScores.class);
		i.putExtra("type", 1);
		startActivity(i);
		// This menu finishes right after starting the scores screen. That screen opens the menu
		// again itself on back.
		finish();
	}
	
	public void clickGtP(View button) {
		Intent i = new Intent(this, ActivityHighScores.class);
		i.putExtra("type", 2);
		startActivity(i);
		finish();
	}
	
	public void clickLaS(View button) {
		Intent i = new Intent(this, ActivityHighScores.class);
		i.putExtra("type", 4);
		startActivity(i);
		finish();
	}
	
	public void clickLaW(View button) {
		Intent i = new Intent(this, ActivityHighScores.class);
		i.putExtra("type", 5);
		startActivity(i);
		finish();
	}
	
	public void clickEtW(View button) {
		Intent i = new Intent(this, ActivityHighScores.class);
		i.putExtra("type", 3);
		startActivity(i);
		finish();
	}
	
	public void clickMPD(View button) {
		// A market: URI opens a store search. NO_HISTORY drops the store activity from the back
		// stack once the user leaves it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Jane Example picture dictionary"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
	}
	
	public void clickMFG(View button) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Jane Example"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
	}
	
	public void clickTO(View button) {
	    cb.showMoreApps();
	}
	
	@Override
	public void onBackPressed() {
	    // Chartboost returns true when it used the back press to close its own view. Only
	    // otherwise is the main menu started and this menu finished.
	    if (!cb.onBackPressed()) {
	        // No Chartboost view was closed, go back to the main menu
	    	startActivity(new Intent(this, ActivityMainMenu.class));
			finish();
	    }
	}

}
