/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

/** Each pixel becomes the grey of its smallest channel. */
public class MinimumComponentFilter extends ImageEffect {

	public MinimumComponentFilter(Bitmap source) {
		super(source);
	}

	@Override
	protected void filter(Mat rgb) {
		MaximumComponentFilter.component(rgb, false);
	}
}
