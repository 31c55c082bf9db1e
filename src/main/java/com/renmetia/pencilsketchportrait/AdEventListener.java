package com.renmetia.pencilsketchportrait;

import android.os.Handler;

import com.google.ads.a_2;
import com.google.ads.c_2;
import com.google.ads.e_2;

/**
 * Listens for interstitial ad events on the home page. Failures post AdRetryTimerTask, and the
 * other path posts AdRetryDelayTask, each 10 s later.
 */
class AdEventListener implements c_2 {
	AdEventListener(NewHomePageActivity activity) {
		this.activity = activity;
		failCount = 0;
	}

	@Override
	public void b(a_2 ad) {
	}

	@Override
	public void a(a_2 ad, e_2 error) {
		// failCount is never reset, so at most three retries are scheduled over this listener's
		// life. A fourth failure schedules nothing.
		failCount++;
		if (failCount <= 3) {
			// Posted to this thread's looper, as the other path is, so no thread outlives the retry.
			new Handler().postDelayed(new AdRetryTimerTask(this), 10 * 1000);
		}
	}

	@Override
	public void c(a_2 ad) {
	}

	@Override
	public void d(a_2 ad) {
	}

	@Override
	public void a(a_2 ad) {
		// new Handler() binds to the calling thread's looper, so the task runs there 10 s later.
		Handler hd = new Handler();
		hd.postDelayed(new AdRetryDelayTask(this), 10 * 1000);
	}

	final NewHomePageActivity activity;
	private int failCount;
}
