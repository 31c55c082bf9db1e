/*
 * Replacement for an outside multi-touch gesture library that no registry serves.
 */
package com.multitouch.gesture.detector;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * One gesture runs from the first finger down to the last finger up. The focus delta, scale (ratio
 * of the fingers' spans) and rotation (degrees) are measured from the gesture's start; when a
 * finger joins or leaves, the start is shifted so that the values carry on without a jump (one
 * finger alone keeps the scale it had).
 */
public class MultiTouchGestureDetector {
	private final OnMultiTouchGestureListener listener;
	private final PointF focus = new PointF();
	private float startX, startY, startSpan, startAngle;
	private float span, angle, heldScale = 1f;

	public MultiTouchGestureDetector(OnMultiTouchGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float deltaX = getFocusDeltaX(), deltaY = getFocusDeltaY();
		float scale = getScaleFactor(), rotation = getRotationDelta();
		measure(event, skip);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startX = focus.x;
			startY = focus.y;
			startSpan = span;
			startAngle = angle;
			heldScale = 1f;
			listener.onGestureBegin(this);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			startX = focus.x - deltaX;
			startY = focus.y - deltaY;
			startSpan = span / scale;
			heldScale = scale;
			startAngle = angle - rotation;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				listener.onScale(this);
				listener.onRotate(this);
			}
			listener.onMove(this);
			break;
		case MotionEvent.ACTION_UP:
			listener.onGestureEnd(this);
			break;
		case MotionEvent.ACTION_CANCEL:
			listener.onGestureCancel(this);
			break;
		}
		return true;
	}

	/** The focus is the fingers' mean point, the span their mean distance from it, the angle that of the first two. */
	private void measure(MotionEvent event, int skip) {
		float sumX = 0, sumY = 0, sumSpan = 0;
		int count = 0, first = -1, second = -1;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i == skip)
				continue;
			sumX += event.getX(i);
			sumY += event.getY(i);
			count++;
			if (first < 0)
				first = i;
			else if (second < 0)
				second = i;
		}
		focus.set(sumX / count, sumY / count);
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip)
				sumSpan += Math.hypot(event.getX(i) - focus.x, event.getY(i) - focus.y);
		}
		span = sumSpan / count;
		angle = second < 0 ? 0 : (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
				event.getX(second) - event.getX(first)));
	}

	public PointF getFocusPoint() {
		return focus;
	}

	public float getFocusDeltaX() {
		return focus.x - startX;
	}

	public float getFocusDeltaY() {
		return focus.y - startY;
	}

	public float getScaleFactor() {
		return startSpan > 0 && span > 0 ? span / startSpan : heldScale;
	}

	public float getRotationDelta() {
		return angle - startAngle;
	}
}
