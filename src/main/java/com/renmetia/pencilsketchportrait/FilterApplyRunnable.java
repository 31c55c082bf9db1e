/*
 * Runs on a worker thread: it frees the activity's previous result, applies the current effect
 * into resultBitmap, then posts ImageViewUpdater so the UI thread shows it.
 */
package com.renmetia.pencilsketchportrait;

class FilterApplyRunnable implements Runnable {
	FilterApplyRunnable(FilterSeekBarListener owner) {
		this.owner = owner;
	}

	public void run() {
		// Done before the new result is stored, so the activity handles the old bitmap while it
		// still holds the reference.
		owner.activity.recycleResult();
		owner.activity.resultBitmap = owner.activity.currentEffect.apply();
		// 设置图片到主线程
		owner.activity.runOnUiThread(new ImageViewUpdater(this));
	}

	final FilterSeekBarListener owner;
}
