package com.google.ads;

/**
 * Stand-in for the ad network SDK's listener (no registry serves that SDK): the five things an
 * ad tells the app.
 */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
