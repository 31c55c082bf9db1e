package com.renmetia.pencilsketchportrait;

import android.view.View;

/**
 * Callbacks from the crop screen for adjust, change, done and reset actions.
 */
public interface CropEventListener {
    void onColorAdjustBtn(View view);
    void onCropChanged(int type, float value, int first, int second, int third);
    void onCropDone();
    void onCropReset();
}
