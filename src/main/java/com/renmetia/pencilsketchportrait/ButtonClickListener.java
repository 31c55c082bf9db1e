/*
 * Click listener that passes the fixed button index it was built with to the home page's
 * setSelectedIdx, so each button reports its own position.
 */
package com.renmetia.pencilsketchportrait;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final HomePageActivity activity;
	private final int buttonIndex;

	ButtonClickListener(HomePageActivity activity, int buttonIndex) {
		this.activity = activity;
		this.buttonIndex = buttonIndex;
	}

	@Override
	public void onClick(View view) {
		activity.setSelectedIdx(buttonIndex);
	}
}
