/*
 * Passes every touch on the view it is attached to into one shared GestureDetector, and reports
 * the touch as consumed only when the detector does, so gesture callbacks such as taps are fired
 * from the raw touch stream.
 */
package com.renmetia.pencilsketchportrait;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	final MainActivity activity;
	private final GestureDetector gestureDetector;

	GestureTouchListener(MainActivity activity,
			GestureDetector gestureDetector) {
		this.activity = activity;
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		return gestureDetector.onTouchEvent(motionEvent);
	}
}
