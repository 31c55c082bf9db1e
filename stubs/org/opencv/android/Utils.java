/*
 * Replacement for OpenCV's Android bitmap bridge, whose real class needs Android's native library.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Copies ARGB_8888 pixels to an RGBA CV_8UC4 mat of the bitmap's size, and back.
 */
public class Utils {

	public static void bitmapToMat(Bitmap bitmap, Mat mat) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] data = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			data[i * 4] = (byte) (p >> 16);
			data[i * 4 + 1] = (byte) (p >> 8);
			data[i * 4 + 2] = (byte) p;
			data[i * 4 + 3] = (byte) (p >>> 24);
		}
		mat.create(height, width, CvType.CV_8UC4);
		mat.put(0, 0, data);
	}

	public static void matToBitmap(Mat mat, Bitmap bitmap) {
		int width = mat.cols(), height = mat.rows();
		byte[] data = new byte[width * height * 4];
		mat.get(0, 0, data);
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (data[i * 4 + 3] & 0xff) << 24 | (data[i * 4] & 0xff) << 16
					| (data[i * 4 + 1] & 0xff) << 8 | (data[i * 4 + 2] & 0xff);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
