package com.renmetia.pencilsketchportrait;

import java.util.TimerTask;

class AdRetryTask extends TimerTask {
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
