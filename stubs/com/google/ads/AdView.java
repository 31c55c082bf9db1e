/*
 * Stand-in for the ad service's SDK, which is not part of this build: no ad is ever served.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** The banner: an empty view of no size, since no ad comes. */
public class AdView extends View implements Ad {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
