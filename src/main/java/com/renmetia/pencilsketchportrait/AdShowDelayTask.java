/*
 * Moves the interstitial show call onto the activity's UI thread by posting AdShowRunnable, which
 * reads the activity back through this task.
 */
package com.renmetia.pencilsketchportrait;

class AdShowDelayTask implements Runnable {
	AdShowDelayTask(AdEventListener owner) {
		this.owner = owner;
	}

	public void run() {
		owner.activity.runOnUiThread(new AdShowRunnable(this));
	}

	final AdEventListener owner;
}
