/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * A radial blur about a centre (x, y in -1…1, 0 the middle): the mean of copies zoomed up to
 * the length in pixels at the image's edge.
 */
public class ZoomBlurFilter extends LevelEffect {
	private static final int STEPS = 12;
	private double centerX, centerY;

	public ZoomBlurFilter(Bitmap source, int length, double x, double y) {
		super(source, length);
		setCenter(x, y);
	}

	public void setCenter(double x, double y) {
		centerX = x;
		centerY = y;
	}

	@Override
	protected void filter(Mat rgb) {
		Point center = new Point((centerX + 1) / 2 * rgb.cols(), (centerY + 1) / 2 * rgb.rows());
		double reach = level / (Math.max(rgb.cols(), rgb.rows()) / 2.0);
		Mat sum = new Mat(rgb.size(), CvType.CV_32FC3, new Scalar(0, 0, 0)), copy = new Mat(), zoom = new Mat();
		for (int i = 0; i < STEPS; i++) {
			Mat m = Imgproc.getRotationMatrix2D(center, 0, 1 + reach * i / STEPS);
			Imgproc.warpAffine(rgb, zoom, m, rgb.size(), Imgproc.INTER_LINEAR, Core.BORDER_REFLECT);
			zoom.convertTo(copy, CvType.CV_32FC3);
			Core.add(sum, copy, sum);
			m.release();
		}
		sum.convertTo(rgb, CvType.CV_8UC3, 1.0 / STEPS);
		sum.release();
		copy.release();
		zoom.release();
	}
}
