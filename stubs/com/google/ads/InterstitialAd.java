package com.google.ads;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the ad network SDK's full-screen ad (no registry serves that SDK). There is no ad
 * network here: as an offline SDK does, each load answers "no ad" to the listener later, on the
 * main thread, and so there is never an ad to show.
 */
public class InterstitialAd implements Ad {
	private final Handler handler;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		handler = new Handler(activity.getMainLooper());
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void show() {
	}
}
