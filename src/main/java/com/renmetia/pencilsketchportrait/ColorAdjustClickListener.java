/*
 * Forwards every click, together with the clicked view, to the main activity's color-adjust
 * handler.
 */
package com.renmetia.pencilsketchportrait;

import android.view.View;

class ColorAdjustClickListener implements View.OnClickListener {
	ColorAdjustClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onColorAdjustBtn(v);
	}

	final MainActivity activity;
}
