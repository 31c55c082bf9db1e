/*
 * Handles taps on the main image for the two effects with a movable center, ZoomBlur and
 * WaterCircle. A single tap is turned from screen coordinates into a position relative to
 * imageView, stored as the effect's center, and the effect is re-rendered on a new thread by
 * FilterApplyTask, which posts ImageUpdateTask to show the result. Other gestures do nothing.
 */
package com.renmetia.pencilsketchportrait;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.amber.moore.sketch.R;
import com.yuhengapp.imagefilter.WaterCircleFilter;
import com.yuhengapp.imagefilter.ZoomBlurFilter;

class ImageTapGestureListener implements GestureDetector.OnGestureListener {
	final MainActivity activity;

	ImageTapGestureListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event lets the detector go on to report onSingleTapUp for the same
		// gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int pageByIndex = activity.currentPage;
		// Pages from 22 up map onto FilterEffectType in declaration order; page 22 is the first
		// constant and page 22 + n the constant at index n.
		if (pageByIndex < 22 || pageByIndex >= 22 + FilterEffectType.values().length)
			return false;
		if (activity.currentEffect == null)
			return false;

		FilterEffectType effectType = FilterEffectType.values()[pageByIndex -22];
		if (effectType != FilterEffectType.ZoomBlur && effectType != FilterEffectType.WaterCircle)
			return false;

		double touchX = e.getRawX();
		double touchY = e.getRawY();
		double x = touchX
				- com.yuhengapp.utils.ViewUtils.getRelativeLeft(activity.imageView,
						activity.findViewById(R.id.activeroot));
		double y = touchY
				- com.yuhengapp.utils.ViewUtils.getRelativeTop(activity.imageView,
						activity.findViewById(R.id.activeroot));
		if (x > activity.imageView.getWidth()
				|| y > activity.imageView.getHeight())
			return false;

		// For example, a tap 150 px into a 300 px wide view gives relX 0.5, which ZoomBlur turns
		// into 0 and WaterCircle keeps as 0.5.
		double relX = x / activity.imageView.getWidth();
		double relY = y / activity.imageView.getHeight();
		// ZoomBlur takes its center in [-1, 1], WaterCircle in [0, 1]
		if (effectType == FilterEffectType.ZoomBlur) {
			double d1 = 2 * (relX - 0.5);
			double d2 = 2 * (relY - 0.5);
			((ZoomBlurFilter) activity.currentEffect)
					.setCenter(d1, d2);
		} else if (effectType == FilterEffectType.WaterCircle)
			((WaterCircleFilter) activity.currentEffect).setCenter(relX, relY);

		// If startProgress returns false no render is started and the tap is left unconsumed.
		if (!activity.startProgress()) {
			return false;
		} else {
			Thread thread = new Thread(new FilterApplyTask(this));
			thread.start();
			return true;
		}
	}
}
