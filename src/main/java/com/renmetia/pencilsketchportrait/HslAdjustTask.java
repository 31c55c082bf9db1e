/*
 * Applies a hue, saturation and lightness adjustment to the main screen's image and stores the
 * outcome as a new resultBitmap. It picks a source Mat by currentEffectId, runs the native HSL
 * filter on that Mat, copies the Mat into a fresh ARGB_8888 bitmap and then releases it.
 */
package com.renmetia.pencilsketchportrait;

import android.graphics.Bitmap;

import com.yuhengapp.imagefilter.NativeFilterFunc;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

class HslAdjustTask implements Runnable {
	final MainActivity activity;
	private final int hue;
	private final int saturation;
	private final int lightness;

	HslAdjustTask(MainActivity activity, int hue, int saturation, int lightness) {
		this.activity = activity;
		this.hue = hue;
		this.saturation = saturation;
		this.lightness = lightness;
	}

	@Override
	public void run() {
	  Mat mat;
	  // effects 16..23 are rendered again before the HSL adjustment
	  if (activity.currentEffectId <= 15 || activity.currentEffectId > 23) {
	    // Other effect ids start from the Mat returned by workingMat.clone().
	    mat = activity.workingMat.clone();
      } else {
        // The next lines read resultBitmap, so the old result is freed and applyOverlay must fill
        // it before they run.
        activity.recycleResult();
        activity.applyOverlay(activity.filterIndex, activity.workingMat);
		// CV_8UC4 holds four 8-bit channels per pixel, the layout bitmapToMat uses for an
		// ARGB_8888 bitmap.
		mat = new Mat(activity.resultBitmap.getHeight(),activity.resultBitmap.getWidth(),CvType.CV_8UC4);
		Utils.bitmapToMat(activity.resultBitmap, mat);
		activity.resultBitmap.recycle();
	  }
	  // The filter gets the Mat's native address and writes the adjusted pixels back into that
	  // same Mat.
	  new NativeFilterFunc(activity).imageHslAdjust(mat.getNativeObjAddr(), hue, saturation, lightness);
	  activity.resultBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(),
	  Bitmap.Config.ARGB_8888);
	  Utils.matToBitmap(mat, activity.resultBitmap);
	  // The Mat's pixels live in native memory, so it is released once they are copied out.
	  mat.release();
	}
}
