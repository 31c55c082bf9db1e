package com.renmetia.pencilsketchportrait;

import com.google.ads.AdRequest;

class AdLoadRunnable implements Runnable {

	AdLoadRunnable(MainAdRetryTask task) {
		adListener = task;
	}

	final MainAdRetryTask adListener;

	@Override
	public void run() {
		// Requests a new interstitial on the activity reached through the retry task.
		adListener.adListener.activity.interstitialAd.loadAd(new AdRequest());
	}

}
