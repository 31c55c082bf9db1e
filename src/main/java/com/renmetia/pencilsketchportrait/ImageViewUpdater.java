/*
 * UI-thread step posted by FilterApplyRunnable: shows the new result bitmap and ends the progress
 * display.
 */
package com.renmetia.pencilsketchportrait;

class ImageViewUpdater implements Runnable {
	ImageViewUpdater(FilterApplyRunnable owner) {
		this.owner = owner;
	}

	public void run() {
		owner.owner.activity.imageView.setImageBitmap(owner.owner.activity.resultBitmap);
		owner.owner.activity.stopProgress();
	}

	final FilterApplyRunnable owner;
}
