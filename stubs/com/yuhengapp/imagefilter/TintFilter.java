/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

/** Colours the image through a tint: each channel scaled by the tint's share of that channel. */
public class TintFilter extends ImageEffect {
	private int tintColor = Color.WHITE;

	public TintFilter(Bitmap source) {
		super(source);
	}

	public void setTintColor(int color) {
		tintColor = color;
	}

	@Override
	protected void filter(Mat rgb) {
		Core.multiply(rgb, new Scalar(Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor)), rgb, 1 / 255.0);
	}
}
