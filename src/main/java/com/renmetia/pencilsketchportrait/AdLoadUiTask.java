package com.renmetia.pencilsketchportrait;

import com.google.ads.d_2;

class AdLoadUiTask implements Runnable {
	final AdLoadTask loadTask;

	AdLoadUiTask(AdLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void run() {
		// Runs on the UI thread, with a new d_2 for each call.
		loadTask.activity.interstitialAd.a(new d_2());
	}
}
