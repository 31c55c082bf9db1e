package com.renmetia.pencilsketchportrait;

class AdRetryTask implements Runnable {
	final HomeAdListener adListener;

	AdRetryTask(HomeAdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void run() {
		// The call is handed to the UI thread.
		adListener.activity.runOnUiThread(new AdRetryLoadTask(this));
	}
}
