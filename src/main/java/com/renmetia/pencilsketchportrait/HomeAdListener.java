/*
 * Reacts to interstitial ad events on the home page: a received ad is shown at once, and a failed
 * load is retried ten seconds later through AdRetryTask.
 */
package com.renmetia.pencilsketchportrait;

import android.os.Handler;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class HomeAdListener implements AdListener {
	final HomePageActivity activity;
	private int retryCount;

	HomeAdListener(HomePageActivity activity) {
		this.activity = activity;
		this.retryCount = 0;
	}

	@Override
	public void onReceiveAd(Ad ad) {
		this.activity.interstitialAd.show();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		retryCount++;
		// retryCount only grows in this listener, so failures 1 to 3 schedule a retry and the
		// fourth and later ones schedule none.
		if (retryCount <= 3) {
			new Handler().postDelayed(new AdRetryTask(this), 10 * 1000);
		}
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}
}
