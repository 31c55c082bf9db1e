/*
 * When run, reloads the interstitial ad held by the activity reached through the retry task's ad
 * listener.
 */
package com.renmetia.pencilsketchportrait;

import com.google.ads.AdRequest;

class AdLoadRunnable implements Runnable {

	AdLoadRunnable(MainAdRetryTask retryTask) {
		this.retryTask = retryTask;
	}

	final MainAdRetryTask retryTask;

	@Override
	public void run() {
		retryTask.adListener.activity.interstitialAd.loadAd(new AdRequest());
	}

}
