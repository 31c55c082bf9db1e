package com.renmetia.pencilsketchportrait;

import com.google.ads.AdRequest;

class AdRetryLoadTask implements Runnable {
	final AdRetryTask retryTask;

	AdRetryLoadTask(AdRetryTask retryTask) {
		this.retryTask = retryTask;
	}

	@Override
	public void run() {
		// Runs on the UI thread after the timer delay, with a new AdRequest each time.
		retryTask.adListener.activity.interstitialAd.loadAd(new AdRequest());
	}
}
