/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/** A Gaussian blur whose sigma is the radius; radius 0 leaves the image sharp. */
public class GaussianBlurFilter extends LevelEffect {

	public GaussianBlurFilter(Bitmap source, int radius) {
		super(source, radius);
	}

	@Override
	protected void filter(Mat rgb) {
		if (level > 0)
			Imgproc.GaussianBlur(rgb, rgb, new Size(0, 0), level);
	}
}
