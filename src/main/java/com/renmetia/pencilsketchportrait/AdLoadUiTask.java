package com.renmetia.pencilsketchportrait;

import com.google.ads.AdRequest;

class AdLoadUiTask implements Runnable {
	final AdLoadTask loadTask;

	AdLoadUiTask(AdLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void run() {
		// Runs on the UI thread, with a new AdRequest for each call.
		loadTask.activity.interstitialAd.loadAd(new AdRequest());
	}
}
