package com.renmetia.pencilsketchportrait;

class MainAdRetryTask implements Runnable {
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
