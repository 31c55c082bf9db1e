package com.renmetia.pencilsketchportrait;

import android.view.View;

/**
 * Callbacks from the colour adjust panel: its button, changed values, reset, and the panel's views
 * being ready.
 */
public interface CropEventListener {
    void onColorAdjustBtn(View view);
    void onColorAdjustChanged(int lineWidth, float shadow, int hue, int contrast, int brightness);
    void onColorAdjustReset();
    void onColorAdjustViewCreated();
}
