/*
 * Background step of a tap render: frees the old result, renders currentEffect into a new
 * resultBitmap, then hands display to ImageUpdateTask.
 */
package com.renmetia.pencilsketchportrait;

class FilterApplyTask implements Runnable {
	final ImageTapGestureListener gestureListener;

	FilterApplyTask(ImageTapGestureListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	@Override
	public void run() {
		gestureListener.activity.recycleResult();
		gestureListener.activity.resultBitmap = gestureListener.activity.currentEffect.apply();
		// Views may only be changed on the UI thread, so showing the bitmap is posted there.
		gestureListener.activity.runOnUiThread(new ImageUpdateTask(this));
	}
}
