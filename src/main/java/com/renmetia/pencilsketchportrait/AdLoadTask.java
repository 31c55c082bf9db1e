/*
 * Hands an interstitial ad load on the home page to its UI thread through AdLoadUiTask.
 */
package com.renmetia.pencilsketchportrait;

class AdLoadTask implements Runnable {
	final HomePageActivity activity;

	AdLoadTask(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new AdLoadUiTask(this));
	}
}
