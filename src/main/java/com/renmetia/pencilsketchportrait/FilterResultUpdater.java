/*
 * UI-thread step posted by FilterTask: shows the result bitmap, ends the progress display and
 * refreshes the color-adjust state.
 */
package com.renmetia.pencilsketchportrait;

class FilterResultUpdater implements Runnable {
	final FilterTask task;

	FilterResultUpdater(FilterTask task) {
		this.task = task;
	}

	public void run() {
		task.activity.imageView.setImageBitmap(task.activity.resultBitmap);
		task.activity.stopProgress();
		task.activity.updateColorAdjustState();
	}
}
