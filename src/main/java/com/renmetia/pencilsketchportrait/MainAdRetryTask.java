package com.renmetia.pencilsketchportrait;

import java.util.TimerTask;

class MainAdRetryTask extends TimerTask {
	final MainAdListener adListener;

	MainAdRetryTask(MainAdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void run() {
		// Posted from the Timer's thread to the UI thread through AdLoadRunnable.
		adListener.activity.runOnUiThread(new AdLoadRunnable(this));
	}
}
