package com.renmetia.pencilsketchportrait;

import com.google.ads.d_2;

class AdLoadUiRunnable implements Runnable {
	AdLoadUiRunnable(AdRequestTask owner) {
		this.owner = owner;
	}

	/**
	 * Makes the same call as AdLoadRunnable2, with a fresh d_2.
	 */
	public void run() {
		owner.activity.interstitialAd.a(new d_2());
	}

	final AdRequestTask owner;
}
