/*
 * Replacement for an outside screen-measuring helper that no registry serves.
 */
package com.yuhengapp.display;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.amber.moore.sketch.R;

/**
 * Sizes of the activity's screen, its system bar and the app's bars, in pixels.
 */
public class ScreenInfo {
	private final Activity activity;
	private final DisplayMetrics metrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		this.activity = activity;
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}

	public int getStatusBarHeight() {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
	}

	/** A standard banner is 50dp high. */
	public int getAdBarHeight() {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
	}

	/** The toolbar: one icon row with its gaps. */
	public int getBarHeight() {
		return activity.getResources().getDimensionPixelSize(R.dimen.main_toolbar_icon_height)
				+ 2 * activity.getResources().getDimensionPixelSize(R.dimen.toolbar_icon_gap);
	}

	public int getIconSize() {
		return activity.getResources().getDimensionPixelSize(R.dimen.home_page_icon_width);
	}

	/** How many icons fit across the screen. */
	public int getItemCount() {
		return Math.max(1, getScreenWidth() / getIconSize());
	}

	public int getTopInset() {
		return getStatusBarHeight();
	}

	/** The ad banner and the toolbar below the image. */
	public int getBottomInset() {
		return getAdBarHeight() + getBarHeight();
	}
}
