package com.renmetia.pencilsketchportrait;

import java.util.TimerTask;

class MainAdRetryTask extends TimerTask {
	final MainAdListener adListener;

	MainAdRetryTask(MainAdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void run() {
		// Handed to the UI thread through AdLoadRunnable.
		adListener.activity.runOnUiThread(new AdLoadRunnable(this));
	}
}
