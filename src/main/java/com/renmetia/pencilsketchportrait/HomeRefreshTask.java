/*
 * Hands the home page's openCustomAd call to its UI thread through HomeRefreshUiTask.
 */
package com.renmetia.pencilsketchportrait;

class HomeRefreshTask implements Runnable {
	final HomePageActivity activity;

	HomeRefreshTask(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new HomeRefreshUiTask(this));
	}
}
