package com.renmetia.pencilsketchportrait;

import android.os.Handler;

import com.google.ads.a_2;
import com.google.ads.c_2;
import com.google.ads.e_2;

class MainAdListener implements c_2 {
	final MainActivity activity;
	private int retryCount;

	MainAdListener(MainActivity activity) {
		this.activity = activity;
		this.retryCount = 0;
	}

	@Override
	public void a(a_2 ad) {
		// Success clears the count, so each run of failures gets three retries again.
		retryCount = 0;
	}

	@Override
	public void a(a_2 ad, e_2 error) {
		retryCount++;
		if (retryCount <= 3) {
			new Handler().postDelayed(new MainAdRetryTask(this), 10 * 1000);
		} else {
			// After the third retry also fails, give up, set adShown and start counting afresh.
			this.activity.adShown = true;
			retryCount = 0;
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
		// adShown is also set here, as when retries run out.
		this.activity.adShown = true;
	}
}
