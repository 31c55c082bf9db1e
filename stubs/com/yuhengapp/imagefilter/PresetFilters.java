/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import java.util.ArrayList;
import java.util.List;

/** The editor's preset looks, each returning a new bitmap. */
public class PresetFilters {

	/** A cool cross-processed tone: reds deepened, blues lifted. */
	public static Bitmap applyToneStyle(Bitmap bitmap) {
		Mat rgb = ImageEffect.toRgb(bitmap);
		List<Mat> channels = new ArrayList<Mat>();
		Core.split(rgb, channels);
		Core.LUT(channels.get(0), ImageEffect.curve(1.4), channels.get(0));
		Core.LUT(channels.get(2), ImageEffect.curve(0.7), channels.get(2));
		Core.merge(channels, rgb);
		return ImageEffect.toBitmap(rgb);
	}

	/** A vignette: the corners darkened by strength / 50 (15 leaves them at 70%). */
	public static Bitmap applyStyle(Bitmap bitmap, int strength) {
		Mat rgb = ImageEffect.toRgb(bitmap);
		int w = rgb.cols(), h = rgb.rows();
		float[] gain = new float[w * h * 3];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double dx = (x - w / 2.0) / (w / 2.0), dy = (y - h / 2.0) / (h / 2.0);
				float g = (float) (1 - strength / 50.0 * (dx * dx + dy * dy) / 2);
				int i = (y * w + x) * 3;
				gain[i] = gain[i + 1] = gain[i + 2] = g;
			}
		}
		Mat mask = new Mat(h, w, CvType.CV_32FC3);
		mask.put(0, 0, gain);
		rgb.convertTo(rgb, CvType.CV_32FC3);
		Core.multiply(rgb, mask, rgb);
		rgb.convertTo(rgb, CvType.CV_8UC3);
		mask.release();
		return ImageEffect.toBitmap(rgb);
	}

	/** StyleMode.PRESET: the image's fine detail enhanced. */
	public static Bitmap applyStyle(Bitmap bitmap, StyleMode mode) {
		Mat rgb = ImageEffect.toRgb(bitmap);
		Photo.detailEnhance(rgb, rgb, 10, 0.15f);
		return ImageEffect.toBitmap(rgb);
	}

	/** A faded vintage print: warm, with lifted blacks and less contrast. */
	public static Bitmap applyStyle(Bitmap bitmap) {
		Mat rgb = ImageEffect.toRgb(bitmap);
		Core.multiply(rgb, new Scalar(1.0, 0.95, 0.8), rgb);
		rgb.convertTo(rgb, -1, 0.8, 35);
		return ImageEffect.toBitmap(rgb);
	}

	/** Vivid colour: saturation raised by 60%. */
	public static Bitmap applyColorStyle(Bitmap bitmap) {
		Mat rgb = ImageEffect.toRgb(bitmap);
		Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGB2HSV);
		List<Mat> channels = new ArrayList<Mat>();
		Core.split(rgb, channels);
		channels.get(1).convertTo(channels.get(1), -1, 1.6);
		Core.merge(channels, rgb);
		Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_HSV2RGB);
		return ImageEffect.toBitmap(rgb);
	}

	/** A light, airy exposure: every level lifted. */
	public static Bitmap applyLightStyle(Bitmap bitmap) {
		Mat rgb = ImageEffect.toRgb(bitmap);
		Core.LUT(rgb, ImageEffect.curve(0.6), rgb);
		return ImageEffect.toBitmap(rgb);
	}
}
