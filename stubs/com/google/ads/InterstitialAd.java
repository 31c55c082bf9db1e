/*
 * Stand-in for the ad service's SDK, which is not part of this build: no ad is ever served.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The full-screen ad: every request fails, told to the listener later on the main thread, so it is
 * never ready.
 */
public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	/** Stops loading. */
	public void stopLoading() {
	}
}
