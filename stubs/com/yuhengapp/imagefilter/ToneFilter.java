/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.imgproc.Imgproc;
import org.opencv.core.Mat;

/** A monochrome tone: the grey of each pixel, with a little more contrast. */
public class ToneFilter extends ImageEffect {

	public ToneFilter(Bitmap source) {
		super(source);
	}

	@Override
	protected void filter(Mat rgb) {
		Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGB2GRAY);
		rgb.convertTo(rgb, -1, 1.2, -25);
		Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_GRAY2RGB);
	}
}
