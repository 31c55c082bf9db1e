package com.renmetia.pencilsketchportrait;

import com.google.ads.AdRequest;

class AdRetryLoadRunnable implements Runnable {
	AdRetryLoadRunnable(AdRetryTimerTask owner) {
		this.owner = owner;
	}

	/**
	 * Runs on the UI thread with a fresh AdRequest for each attempt.
	 */
	public void run() {
		owner.owner.activity.interstitialAd.loadAd(new AdRequest());
	}

	final AdRetryTimerTask owner;
}
