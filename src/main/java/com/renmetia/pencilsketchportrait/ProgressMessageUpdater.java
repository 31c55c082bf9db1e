/*
 * Sets the progress dialog text to the localized progress label followed by the activity's counter
 * and a percent sign.
 */
package com.renmetia.pencilsketchportrait;

import com.amber.moore.sketch.R;

class ProgressMessageUpdater implements Runnable {
	ProgressMessageUpdater(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.progressDialog.setMessage(activity.getResources().getString(R.string.progressdialog) + activity.progressCounter
				+ "%");
	}

	final MainActivity activity;
}
