/*
 * Shows the game menu: each quiz click handler starts its activity and finishes the menu, two
 * handlers open store searches, and one shows Chartboost's more-apps page. Chartboost is set up in
 * onCreate and then receives the start, stop and destroy events.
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

public class ActivityGameMenu extends Activity {

	/**
	 * Set in onCreate, which runs before onStart, onStop and onDestroy use it.
	 */
	Chartboost cb;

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gamemenu);
		
		cb = Chartboost.sharedChartboost();
		String appId = getResources().getString(R.string.appid);
		String appSignature = getResources().getString(R.string.appsignature);
		cb.onCreate(this, appId, appSignature, null);

		// Call an ad.
		AdView adView = (AdView) this.findViewById(R.id.GMadView);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Each click method takes the clicked View; finishing the menu removes it from the back stack,
	 * so a quiz has to reopen it explicitly.
	 */
	public void clickLaS(View button) {
		Intent i = new Intent(this, ActivityGameListenandSelect.class);
		startActivity(i);
		this.finish();
	}

	public void clickLaW(View button) {
		Intent i = new Intent(this, ActivityGameListenandWrite.class);
		startActivity(i);
		this.finish();
	}

	public void clickGtW(View button) {
		Intent i = new Intent(this, ActivityGameGuesstheWord.class);
		startActivity(i);
		this.finish();
	}

	public void clickGtP(View button) {
		Intent i = new Intent(this, ActivityGameGuessthePicture.class);
		startActivity(i);
		this.finish();
	}

	public void clickEtW(View button) {
		Intent i = new Intent(this, ActivityGameEntertheWord.class);
		startActivity(i);
		this.finish();
	}

	public void clickMPD(View button) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Jane Sample picture dictionary"));
		// NO_HISTORY keeps the store screen off the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	public void clickMFG(View button) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Jane Sample"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	public void clickTO(View button) {
        cb.showMoreApps();
	}

	@Override
	public void onBackPressed() {
		// Chartboost gets first claim on back, for example to close its own view; only if it
		// declines does back return to the main menu.
		if(cb.onBackPressed())
		    return;
		else {
		    Intent i = new Intent(this, ActivityMainMenu.class);
		    startActivity(i);
		    this.finish();
		}
	}

}
