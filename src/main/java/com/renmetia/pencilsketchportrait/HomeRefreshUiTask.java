/*
 * UI-thread half of HomeRefreshTask: it opens the custom ad on the activity held by that task.
 */
package com.renmetia.pencilsketchportrait;

class HomeRefreshUiTask implements Runnable {
	final HomeRefreshTask refreshTask;

	HomeRefreshUiTask(HomeRefreshTask refreshTask) {
		this.refreshTask = refreshTask;
	}

	@Override
	public void run() {
		refreshTask.activity.openCustomAd();
	}
}
