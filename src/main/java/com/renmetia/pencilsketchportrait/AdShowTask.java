package com.renmetia.pencilsketchportrait;

import com.google.ads.d_2;

class AdShowTask implements Runnable {
	final AdRetryTask retryTask;

	AdShowTask(AdRetryTask retryTask) {
		this.retryTask = retryTask;
	}

	@Override
	public void run() {
		// Runs on the UI thread after the timer delay, with a new d_2 each time.
		retryTask.adListener.activity.interstitialAd.a(new d_2());
	}
}
