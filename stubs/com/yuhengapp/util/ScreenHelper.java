/*
 * Replacement for an outside screen-measuring helper that no registry serves.
 */
package com.yuhengapp.util;

import android.app.Activity;

import com.yuhengapp.display.ScreenInfo;

public class ScreenHelper extends ScreenInfo {
	public ScreenHelper(Activity activity) {
		super(activity);
	}
}
