/*
 * Menu of online leaderboards built on BaseGameActivity, whose helper tracks sign-in to the games
 * service. Each leaderboard button acts only when the helper reports the user signed in. It then
 * asks the games client for the leaderboard screen matching a string-resource id and starts it for
 * a result with its own request code. The Chartboost instance follows the same
 * create-start-stop-destroy order as the other menus. Back always goes straight to the main menu.
 */
package com.zallara.epd2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;

public class ActivityLeaderboardMenu extends BaseGameActivity {
	
	/**
	 * Set in onCreate, which Android runs before onStart. onStart, onStop, onDestroy and clickTO
	 * all use it.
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
	    setContentView(R.layout.lbmenu);
	    
	    //create Chartboost
	    cb = Chartboost.sharedChartboost();
	    String appId = getResources().getString(R.string.appid);
	    String appSignature = getResources().getString(R.string.appsignature);
	    cb.onCreate(this, appId, appSignature, null);
	    //banner ad
	    AdView adView = (AdView)this.findViewById(R.id.LBadView);
		adView.loadAd(new AdRequest());
	}
	
	public void clickGtW(View button){
		// Request codes 1 to 6 tell the boards apart. They do not match the high-score type
		// numbers; for example, LaS is 3 here but 4 in ActivityHighScoresMenu.
		if(mHelper.isSignedIn())
			startActivityForResult(mHelper.getGamesClient().getLeaderboardIntent(getResources().getString(R.string.leaderboard_gtw)),1);
	}
	
	public void clickGtP(View button){
		if(mHelper.isSignedIn())
			startActivityForResult(mHelper.getGamesClient().getLeaderboardIntent(getResources().getString(R.string.leaderboard_gtp)),2);
	}
	
	public void clickLaS(View button){
		if(mHelper.isSignedIn())
			startActivityForResult(mHelper.getGamesClient().getLeaderboardIntent(getResources().getString(R.string.leaderboard_las)),3);
	}
	
	public void clickLaW(View button){
		if(mHelper.isSignedIn())
			startActivityForResult(mHelper.getGamesClient().getLeaderboardIntent(getResources().getString(R.string.leaderboard_law)),4);
	}
	
	public void clickEtW(View button){
		if(mHelper.isSignedIn())
			startActivityForResult(mHelper.getGamesClient().getLeaderboardIntent(getResources().getString(R.string.leaderboard_etw)),5);
	}
	
	public void clickMPD(View button){
		// This button opens the good-answers leaderboard, not a per-quiz board.
		if(mHelper.isSignedIn())
			startActivityForResult(mHelper.getGamesClient().getLeaderboardIntent(getResources().getString(R.string.leaderboard_goodAnswers)),6);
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
	    // Unlike the other menus, back is not offered to Chartboost first. It always starts the
	    // main menu and finishes.
	    startActivity(new Intent(this, ActivityMainMenu.class));
		finish();
	}
	
	/**
	 * Both sign-in outcomes are ignored. The leaderboard buttons do nothing while signed out, as
	 * the games client gives no leaderboard before it is connected.
	 */
	@Override
	public void onSignInFailed() {
		
	}
	@Override
	public void onSignInSucceeded() {
		
	}

}
