/*
 * Replacement for an outside screen-measuring helper that no registry serves.
 */
package com.yuhengapp.util;

import android.app.Activity;

import com.yuhengapp.display.ScreenInfo;

public class ScreenMetrics extends ScreenInfo {
	public ScreenMetrics(Activity activity) {
		super(activity);
	}
}
