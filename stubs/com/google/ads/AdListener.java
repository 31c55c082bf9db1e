/*
 * Stand-in for the ad service's SDK, which is not part of this build: no ad is ever served.
 */
package com.google.ads;

/** Ad events: received, failed, shown, dismissed, left the app. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
