/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * A filter over one source bitmap; apply() and render() each give a new, filtered bitmap.
 */
public abstract class ImageEffect {
	protected final Bitmap source;

	protected ImageEffect(Bitmap source) {
		this.source = source;
	}

	/** Filters the source's RGB pixels in place. */
	protected abstract void filter(Mat rgb);

	public Bitmap apply() {
		Mat rgb = toRgb(source);
		filter(rgb);
		return toBitmap(rgb);
	}

	public Bitmap render() {
		return apply();
	}

	static Mat toRgb(Bitmap bitmap) {
		Mat mat = new Mat();
		Utils.bitmapToMat(bitmap, mat);
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB);
		return mat;
	}

	/** Makes an opaque bitmap of the RGB mat and releases the mat. */
	static Bitmap toBitmap(Mat rgb) {
		Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGB2RGBA);
		Bitmap bitmap = Bitmap.createBitmap(rgb.cols(), rgb.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(rgb, bitmap);
		rgb.release();
		return bitmap;
	}

	/** A lookup table raising each level to the given power: below 1 lightens, above 1 darkens. */
	static Mat curve(double gamma) {
		byte[] table = new byte[256];
		for (int i = 0; i < 256; i++)
			table[i] = (byte) Math.round(255 * Math.pow(i / 255.0, gamma));
		return lut(table);
	}

	/** A lookup table of the 256 given levels. */
	static Mat lut(byte[] table) {
		Mat lut = new Mat(1, 256, CvType.CV_8U);
		lut.put(0, 0, table);
		return lut;
	}
}
