package com.renmetia.pencilsketchportrait;

import java.util.TimerTask;

class AdRetryTimerTask extends TimerTask {
	AdRetryTimerTask(AdEventListener owner) {
		this.owner = owner;
	}

	/**
	 * Runs on the Timer's thread, so the ad call is handed to the UI thread.
	 */
	public void run() {
		owner.activity.runOnUiThread(new AdLoadRunnable2(this));
	}

	final AdEventListener owner;
}
