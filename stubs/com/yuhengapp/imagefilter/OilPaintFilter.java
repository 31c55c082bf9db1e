/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/** Paint daubs about the radius wide: small details are closed over, then edges smoothed. */
public class OilPaintFilter extends LevelEffect {

	public OilPaintFilter(Bitmap source, int radius) {
		super(source, radius);
	}

	@Override
	protected void filter(Mat rgb) {
		int k = level / 2 * 2 + 1;
		Mat brush = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(k, k));
		Imgproc.morphologyEx(rgb, rgb, Imgproc.MORPH_OPEN, brush);
		Imgproc.morphologyEx(rgb, rgb, Imgproc.MORPH_CLOSE, brush);
		Imgproc.medianBlur(rgb, rgb, 5);
		brush.release();
	}
}
