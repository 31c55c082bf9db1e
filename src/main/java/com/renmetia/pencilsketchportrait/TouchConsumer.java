/*
 * Returns true for every event, so the view it is attached to consumes all touches and none reach
 * that view's own touch handling.
 */
package com.renmetia.pencilsketchportrait;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event it receives.
 */
class TouchConsumer implements View.OnTouchListener {

    final ColorAdjustFragment owner;

    TouchConsumer(ColorAdjustFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
