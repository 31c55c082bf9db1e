/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

/** Television scan lines: every other pair of rows is darkened. */
public class VideoLineFilter extends ImageEffect {

	public VideoLineFilter(Bitmap source, VideoLineStyle style) {
		super(source);
	}

	@Override
	protected void filter(Mat rgb) {
		for (int y = 2; y < rgb.rows(); y += 4) {
			Mat band = rgb.rowRange(y, Math.min(y + 2, rgb.rows()));
			band.convertTo(band, -1, 0.4);
		}
	}
}
