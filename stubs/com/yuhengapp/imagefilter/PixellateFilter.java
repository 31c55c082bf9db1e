/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/** Square blocks of the given size, each the mean colour of its pixels. */
public class PixellateFilter extends LevelEffect {

	public PixellateFilter(Bitmap source, int size) {
		super(source, size);
	}

	@Override
	protected void filter(Mat rgb) {
		int w = rgb.cols(), h = rgb.rows();
		int size = level, cols = (w + size - 1) / size, rows = (h + size - 1) / size;
		Mat small = new Mat();
		Imgproc.resize(rgb, small, new Size(cols, rows), 0, 0, Imgproc.INTER_AREA);
		Mat big = new Mat();
		Imgproc.resize(small, big, new Size(cols * size, rows * size), 0, 0, Imgproc.INTER_NEAREST);
		big.submat(0, h, 0, w).copyTo(rgb);
		small.release();
		big.release();
	}
}
