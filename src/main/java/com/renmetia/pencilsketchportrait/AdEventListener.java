package com.renmetia.pencilsketchportrait;

import android.os.Handler;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

/**
 * Listens for interstitial ad events on the home page. Failures post AdRetryTimerTask, and the
 * other path posts AdShowDelayTask, each 10 s later.
 */
class AdEventListener implements AdListener {
	AdEventListener(NewHomePageActivity activity) {
		this.activity = activity;
		failCount = 0;
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		// failCount is never reset, so at most three retries are scheduled over this listener's
		// life. A fourth failure schedules nothing.
		failCount++;
		if (failCount <= 3) {
			// Posted to this thread's looper, as the other path is, so no thread outlives the retry.
			new Handler().postDelayed(new AdRetryTimerTask(this), 10 * 1000);
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// new Handler() binds to the calling thread's looper, so the task runs there 10 s later.
		new Handler().postDelayed(new AdShowDelayTask(this), 10 * 1000);
	}

	final NewHomePageActivity activity;
	private int failCount;
}
