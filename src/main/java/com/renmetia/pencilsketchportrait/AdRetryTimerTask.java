package com.renmetia.pencilsketchportrait;

class AdRetryTimerTask implements Runnable {
	AdRetryTimerTask(AdEventListener owner) {
		this.owner = owner;
	}

	/**
	 * Hands the ad call to the UI thread.
	 */
	public void run() {
		owner.activity.runOnUiThread(new AdRetryLoadRunnable(this));
	}

	final AdEventListener owner;
}
