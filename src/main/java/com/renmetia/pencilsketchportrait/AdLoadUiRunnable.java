package com.renmetia.pencilsketchportrait;

import com.google.ads.AdRequest;

class AdLoadUiRunnable implements Runnable {
	AdLoadUiRunnable(AdRequestTask owner) {
		this.owner = owner;
	}

	/**
	 * Makes the same call as AdRetryLoadRunnable, with a fresh AdRequest.
	 */
	public void run() {
		owner.activity.interstitialAd.loadAd(new AdRequest());
	}

	final AdRequestTask owner;
}
