/*
 * Rebuilds the main image from workingMat: frees the previous result, then reapplies the overlay
 * selected by filterIndex.
 */
package com.renmetia.pencilsketchportrait;

class ImageResetTask implements Runnable {
	final MainActivity activity;

	ImageResetTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.recycleResult();
		activity.applyOverlay(activity.filterIndex, activity.workingMat);
	}
}
