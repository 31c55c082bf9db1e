/*
 * Replacement for an outside multi-touch gesture library that no registry serves.
 */
package com.multitouch.gesture.detector;

public interface OnMultiTouchGestureListener {
	boolean onGestureBegin(MultiTouchGestureDetector detector);

	boolean onMove(MultiTouchGestureDetector detector);

	boolean onScale(MultiTouchGestureDetector detector);

	boolean onRotate(MultiTouchGestureDetector detector);

	boolean onGestureCancel(MultiTouchGestureDetector detector);

	void onGestureEnd(MultiTouchGestureDetector detector);
}
