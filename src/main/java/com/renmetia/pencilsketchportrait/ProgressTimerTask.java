/*
 * Timer step that advances the activity's fake progress counter toward a linear target and posts
 * the activity's progress runnable to the UI thread.
 */
package com.renmetia.pencilsketchportrait;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	ProgressTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ticks++;
		// The target grows by 100 / progressStep per tick; with progressStep 20, tick 3 gives 15.
		int calculatedProgress = (int) (100 / activity.progressStep * ticks);
		// The counter moves a random fraction of the gap toward the target, and the cap below
		// keeps it at 95 or less.
		activity.progressCounter += (calculatedProgress - activity.progressCounter) * Math.random();
		if (activity.progressCounter > 95) {
			activity.progressCounter = 95;
		}
		activity.runOnUiThread(activity.progressRunnable);
	}

	final MainActivity activity;
	int ticks = 0;
}
