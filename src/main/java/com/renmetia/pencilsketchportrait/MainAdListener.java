/*
 * Tracks ad loading on the main screen: a failed load is retried ten seconds later via
 * MainAdRetryTask, up to three failures in a row. A further failure sets adShown and starts the
 * count over, a successful load also resets the count, and leaving the app for the ad sets
 * adShown.
 */
package com.renmetia.pencilsketchportrait;

import android.os.Handler;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class MainAdListener implements AdListener {
	final MainActivity activity;
	private int retryCount;

	MainAdListener(MainActivity activity) {
		this.activity = activity;
		this.retryCount = 0;
	}

	@Override
	public void onReceiveAd(Ad ad) {
		retryCount = 0;
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		retryCount++;
		// For example, failures 1, 2 and 3 each schedule a retry, the fourth sets adShown and sets
		// the count back to 0.
		if (retryCount <= 3) {
			new Handler().postDelayed(new MainAdRetryTask(this), 10 * 1000);
		} else {
			this.activity.adShown = true;
			retryCount = 0;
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
		this.activity.adShown = true;
	}
}
