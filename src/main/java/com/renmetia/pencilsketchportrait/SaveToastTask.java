/*
 * Shows a long toast telling the user the image was saved, quoting ImageUtils.albumPath as it
 * stands when the task runs.
 */
package com.renmetia.pencilsketchportrait;

import android.widget.Toast;

class SaveToastTask implements Runnable {
	final MainActivity activity;

	SaveToastTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(
				activity,

				"Image saved to " + "\""
						+ com.peltato.lib.share.image.ImageUtils.albumPath
						+ "\"", Toast.LENGTH_LONG).show();
	}
}
