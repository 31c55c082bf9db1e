/*
 * Runs its work on a global layout pass only while activity.initialized is true, then clears that
 * flag, so it acts once. It reads the first ratio key, maps digit-coded keys to width and height
 * pairs, and hands them to the crop view's setImageSize.
 */
package com.renmetia.pencilsketchportrait;

import android.view.ViewTreeObserver;

import java.util.Map;

/**
 * On the first layout pass, shows the source bitmap in the crop view and
 * applies the aspect ratio of the first ratio entry.
 */
class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CropPhotoActivity activity;

    LayoutReadyListener(CropPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (!activity.initialized) {
            return;
        }

        activity.cropView.setImageBitmap(activity.sourceBitmap);

        // When the first entry is used, its toolbar item is also selected.
        activity.selectedRatio = (Integer) ((Map.Entry) activity.ratioEntries.get(0)).getKey();
        if (activity.selectedRatio == 1) {
            // Key 1 is skipped in favour of the next entry.
            activity.selectedRatio = (Integer) ((Map.Entry) activity.ratioEntries.get(1)).getKey();
        } else {
            activity.ratioToolbar.setSelectedItem(0);
        }

        // Keys spell the ratio in digits, for example 169 gives 16:9. Key 0 passes -1, -1, which
        // setImageSize treats as free resizing; any unlisted key falls back to 1:1.
        switch (activity.selectedRatio) {
            case 0:
                activity.cropView.setImageSize(-1, -1);
                break;
            case 11:
                activity.cropView.setImageSize(1, 1);
                break;
            case 34:
                activity.cropView.setImageSize(3, 4);
                break;
            case 43:
                activity.cropView.setImageSize(4, 3);
                break;
            case 169:
                activity.cropView.setImageSize(16, 9);
                break;
            case 916:
                activity.cropView.setImageSize(9, 16);
                break;
            default:
                activity.cropView.setImageSize(1, 1);
                break;
        }

        activity.cropView.postInvalidate();
        // Clearing the flag makes later layout passes return at the check above.
        activity.initialized = false;
    }
}
