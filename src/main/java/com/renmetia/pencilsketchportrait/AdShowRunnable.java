/*
 * Shows the home page's interstitial ad, reaching the activity through the delay task and that
 * task's listener.
 */
package com.renmetia.pencilsketchportrait;

class AdShowRunnable implements Runnable {
	AdShowRunnable(AdShowDelayTask owner) {
		this.owner = owner;
	}

	public void run() {
		owner.owner.activity.interstitialAd.show();
	}

	final AdShowDelayTask owner;
}
