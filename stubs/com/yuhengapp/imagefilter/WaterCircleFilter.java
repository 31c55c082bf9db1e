/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Ripples about a centre (x, y in 0…1 of the image): each pixel is displaced along its radius by
 * amplitude * sin(2π r / wave length - phase).
 */
public class WaterCircleFilter extends LevelEffect {
	private final double amplitude;
	private final double phase;
	private double centerX = 0.5, centerY = 0.5;

	public WaterCircleFilter(Bitmap source, int waveLength, double amplitude, double phase) {
		super(source, waveLength);
		this.amplitude = amplitude;
		this.phase = phase;
	}

	public void setCenter(double x, double y) {
		centerX = x;
		centerY = y;
	}

	@Override
	protected void filter(Mat rgb) {
		int w = rgb.cols(), h = rgb.rows();
		double cx = centerX * w, cy = centerY * h;
		float[] mapX = new float[w * h], mapY = new float[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double dx = x - cx, dy = y - cy, r = Math.hypot(dx, dy);
				double shift = r == 0 ? 0 : amplitude * Math.sin(2 * Math.PI * r / level - phase) / r;
				mapX[y * w + x] = (float) (x + dx * shift);
				mapY[y * w + x] = (float) (y + dy * shift);
			}
		}
		Mat matX = new Mat(h, w, CvType.CV_32F), matY = new Mat(h, w, CvType.CV_32F);
		matX.put(0, 0, mapX);
		matY.put(0, 0, mapY);
		Mat out = new Mat();
		Imgproc.remap(rgb, out, matX, matY, Imgproc.INTER_LINEAR, Core.BORDER_REFLECT);
		out.copyTo(rgb);
		out.release();
		matX.release();
		matY.release();
	}
}
