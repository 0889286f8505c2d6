/*
 * Main menu hub: it shows banner and interstitial ads, handles Google Play Games sign-in, and
 * opens each other section, finishing itself on every switch except the achievements screen.
 * Chartboost is created in onCreate and then told of onStart, onStop and onDestroy, so those calls
 * depend on cb being set first. Sign-in state decides which of the sign-in and sign-out buttons
 * and the trGPS row are visible. Interstitials are paced through static counters in MyApplication.
 */
package com.zallara.epd2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;

import com.chartboost.sdk.Chartboost;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.example.games.basegameutils.BaseGameActivity;

public class ActivityMainMenu extends BaseGameActivity implements AdListener{
	/**
	 * Message code that _hRedraw handles by rerunning refresh; any other code is ignored.
	 */
	protected static final int REFRESH = 0;
	private Handler _hRedraw;
	private InterstitialAd interstitial;
	private TableRow tr;
	private LinearLayout ll;
	private ScrollView sv;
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
		setContentView(R.layout.main);
		
		cb = Chartboost.sharedChartboost();
		String appId       = getResources().getString(R.string.appid);
		String appSignature = getResources().getString(R.string.appsignature);
		
		// Registers this activity with Chartboost using the id and signature from string
		// resources; this has to happen before onStart, which uses cb.
		cb.onCreate(this, appId, appSignature, null);

		interstitial = new InterstitialAd(this,getResources().getString(R.string.adInterstitial));
		// The listener is attached after loading starts; results arrive through onReceiveAd or
		// onFailedToReceiveAd below.
		interstitial.loadAd(new AdRequest());
		interstitial.setAdListener(this);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	
		
		findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				beginUserInitiatedSignIn();
			}
		});

		findViewById(R.id.sign_out_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				signOut();

				findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
				findViewById(R.id.sign_out_button).setVisibility(View.GONE);

				tr.setVisibility(View.GONE);
			}
		});
		
		tr = (TableRow)findViewById(R.id.trGPS);
	
		sv = (ScrollView)findViewById(R.id.svMain);
		
		ll = (LinearLayout)findViewById(R.id.llMain);
		
		refresh();
		
		_hRedraw = new Handler () {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH:
					refresh();
					break;
				default:
					break;

				}
			};
		};

	}
	
	/**
	 * Shows the signed-in layout only when the helper reports a session; when signed out it
	 * changes nothing and leaves the buttons as they are.
	 */
	private void refresh() {
		if(mHelper.isSignedIn()) {
			findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
			findViewById(R.id.sign_in_button).setVisibility(View.GONE);
			tr.setVisibility(View.VISIBLE);
			
			// Scrolls to the top and forces both containers to lay out and redraw again, so the
			// newly shown row appears.
			sv.scrollTo(0, 0);
			ll.invalidate();
			sv.invalidate();
			sv.forceLayout();
			sv.requestLayout();
			sv.refreshDrawableState();
			ll.forceLayout();
			ll.requestLayout();
			ll.refreshDrawableState();
		}
	}
	
	public void clickAchi(View button) {

		// Opens the achievements screen for a result, with request code 1.
		startActivityForResult(mHelper.getGamesClient().getAchievementsIntent(), 1);
	}
	
	public void clickLeader(View button) {
		startActivity(new Intent(this, ActivityLeaderboardMenu.class));
		finish();
	}
	
	public void clickLearn(View button) {
		startActivity(new Intent(this, ActivityLearnMenu.class));
		finish();
	}

	public void clickPlay(View button) {
		startActivity(new Intent(this, ActivityGameMenu.class));
		finish();
	}

	public void clickSettings(View button) {
		startActivity(new Intent(this, ActivitySettings.class));
		finish();
	}
	
	public void clickOF(View button) {
		startActivity(new Intent(this, ActivityHighScoresMenu.class));
		finish();
	}
	
	public void clickInfo(View button) {
		startActivity(new Intent(this, ActivityInfoMenu.class));
		finish();
	}

	/**
	 * Exit goes through the same path as back, so the Chartboost check and the confirmation dialog
	 * both apply.
	 */
	public void clickExit(View button) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if(!cb.onBackPressed()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					finish();
					// Confirming exit resets the interstitial count, so a later run of the menu
					// may show up to six again; the last-shown time is kept.
					MyApplication.interstitialShowed = 0;
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});

			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onSignInFailed() {
		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
		findViewById(R.id.sign_out_button).setVisibility(View.GONE);
		tr.setVisibility(View.GONE);

		sv.scrollTo(0, 0);
		refresh();
	}

	@Override
	public void onSignInSucceeded() {
		findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		tr.setVisibility(View.VISIBLE);

		sv.scrollTo(0, 0);
		refresh();
	}

	@Override
	public void onDismissScreen(Ad arg0) {
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		// Falls back to a Chartboost interstitial when the AdMob one fails, under the same limits:
		// a count of 5 or less, which allows up to six shows, and at least 60000 ms since the last
		// one. At time 200000 with the last show at 150000, nothing is shown.
		if(MyApplication.interstitialShowed<=5 && MyApplication.interstitialLastShowed<=(System.currentTimeMillis()-(1000*60))) {
			cb.showInterstitial();
			MyApplication.interstitialShowed++;
			MyApplication.interstitialLastShowed=System.currentTimeMillis();
		}
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		Log.d("OK","Received ad");
		if(arg0 == interstitial) {
			if(MyApplication.interstitialShowed<=5 && MyApplication.interstitialLastShowed<=(System.currentTimeMillis()-(1000*60))) {
				interstitial.show();
				MyApplication.interstitialShowed++;
				MyApplication.interstitialLastShowed=System.currentTimeMillis();
			}
		}
	}
}
