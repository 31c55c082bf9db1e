/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/** The opposite of a glow: highlights sink into the darker blur around them. */
public class GloomFilter extends ImageEffect {

	public GloomFilter(Bitmap source) {
		super(source);
	}

	@Override
	protected void filter(Mat rgb) {
		Mat blur = new Mat();
		Imgproc.GaussianBlur(rgb, blur, new Size(0, 0), Math.max(rgb.cols(), rgb.rows()) / 30.0 + 1);
		Core.min(rgb, blur, blur);
		Core.addWeighted(rgb, 0.2, blur, 0.8, -15, rgb);
		blur.release();
	}
}
