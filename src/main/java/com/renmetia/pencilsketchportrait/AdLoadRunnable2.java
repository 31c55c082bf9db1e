package com.renmetia.pencilsketchportrait;

import com.google.ads.d_2;

class AdLoadRunnable2 implements Runnable {
	AdLoadRunnable2(AdRetryTimerTask owner) {
		this.owner = owner;
	}

	/**
	 * Runs on the UI thread with a fresh d_2 for each attempt.
	 */
	public void run() {
		owner.owner.activity.interstitialAd.a(new d_2());
	}

	final AdRetryTimerTask owner;
}
