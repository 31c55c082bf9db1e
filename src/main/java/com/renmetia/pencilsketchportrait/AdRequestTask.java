/*
 * Hands an interstitial ad load to the activity's UI thread by posting AdLoadUiRunnable, which
 * reaches the activity through this task.
 */
package com.renmetia.pencilsketchportrait;

class AdRequestTask implements Runnable {
	AdRequestTask(NewHomePageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.runOnUiThread(new AdLoadUiRunnable(this));
	}

	final NewHomePageActivity activity;
}
