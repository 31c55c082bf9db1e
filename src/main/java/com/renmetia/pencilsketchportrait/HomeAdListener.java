package com.renmetia.pencilsketchportrait;

import android.os.Handler;

import com.google.ads.a_2;
import com.google.ads.c_2;
import com.google.ads.e_2;

class HomeAdListener implements c_2 {
	final HomePageActivity activity;
	private int retryCount;

	HomeAdListener(HomePageActivity activity) {
		this.activity = activity;
		this.retryCount = 0;
	}

	@Override
	public void a(a_2 ad) {
		this.activity.interstitialAd.show();
	}

	@Override
	public void a(a_2 ad, e_2 error) {
		retryCount++;
		// The count is never reset here, so at most three retries per listener, each after 10 s
		// (10 * 1000 ms).
		if (retryCount <= 3) {
			new Handler().postDelayed(new AdRetryTask(this), 10 * 1000);
		}
	}

	@Override
	public void b(a_2 ad) {
	}

	@Override
	public void c(a_2 ad) {
	}

	@Override
	public void d(a_2 ad) {
	}
}
