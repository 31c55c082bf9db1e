/*
 * UI-thread end of a tap render: shows the new resultBitmap in imageView and stops the progress
 * indicator started before FilterApplyTask ran.
 */
package com.renmetia.pencilsketchportrait;

class ImageUpdateTask implements Runnable {
	final FilterApplyTask applyTask;

	ImageUpdateTask(FilterApplyTask applyTask) {
		this.applyTask = applyTask;
	}

	@Override
	public void run() {
		applyTask.gestureListener.activity.imageView.setImageBitmap(applyTask.gestureListener.activity.resultBitmap);
		applyTask.gestureListener.activity.stopProgress();
	}
}
