package com.renmetia.pencilsketchportrait;

import java.util.TimerTask;

class AdRetryTimerTask extends TimerTask {
	AdRetryTimerTask(AdEventListener owner) {
		this.owner = owner;
	}

	/**
	 * Hands the ad call to the UI thread.
	 */
	public void run() {
		owner.activity.runOnUiThread(new AdLoadRunnable2(this));
	}

	final AdEventListener owner;
}
