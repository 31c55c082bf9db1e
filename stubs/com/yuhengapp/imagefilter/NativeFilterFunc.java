/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.content.Context;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sketch filters. Mats arrive as native addresses of RGBA mats and are filtered in place.
 */
public class NativeFilterFunc {
	private static final int DEFAULT_WIDTH = 3;
	private static final float DEFAULT_SHADOW = 0.35f;
	private int width = DEFAULT_WIDTH;
	private float shadow = DEFAULT_SHADOW;

	/** Shares the caller's mat header by address and leaves its freeing to the caller's mat. */
	private static final class Borrowed extends Mat {
		Borrowed(long address) {
			super(address);
		}

		@Override
		protected void finalize() {
		}
	}

	public NativeFilterFunc(Context context) {
	}

	/** Line width (from 1) and shadow (0…1) for the next filter; -1 takes the default. */
	public void setParam(int sketchType, int lineWidth, float shadowValue) {
		width = lineWidth > 0 ? lineWidth : DEFAULT_WIDTH;
		shadow = shadowValue >= 0 ? shadowValue : DEFAULT_SHADOW;
	}

	public int getStockValue(int sketchType) {
		return width;
	}

	public float getShadowValue(int sketchType) {
		return shadow;
	}

	private static Mat gray(Mat rgba) {
		Mat gray = new Mat();
		Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
		return gray;
	}

	private static Mat rgb(Mat rgba) {
		Mat rgb = new Mat();
		Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
		return rgb;
	}

	/** Writes a grey or RGB result back into the RGBA mat and releases it. */
	private static void store(Mat result, Mat rgba) {
		Imgproc.cvtColor(result, rgba, result.channels() == 1 ? Imgproc.COLOR_GRAY2RGBA : Imgproc.COLOR_RGB2RGBA);
		result.release();
	}

	/** Pencil lines: the grey image divided by its blurred negative (colour dodge). */
	private static Mat lines(Mat gray, int blur) {
		Mat negative = new Mat();
		Core.bitwise_not(gray, negative);
		Imgproc.GaussianBlur(negative, negative, new Size(blur, blur), 0);
		Core.bitwise_not(negative, negative);
		Mat lines = new Mat();
		Core.divide(gray, negative, lines, 256);
		negative.release();
		return lines;
	}

	/** Lines as wide as the line width. */
	private Mat lines(Mat gray) {
		return lines(gray, 4 * width + 1);
	}

	/** Lines of the image, darkened by the shadow share of the image's own darkness. */
	private Mat shadedLines(Mat rgba) {
		Mat gray = gray(rgba), lines = lines(gray);
		Core.bitwise_not(gray, gray);
		Core.addWeighted(lines, 1, gray, -shadow, 0, lines);
		gray.release();
		return lines;
	}

	/** Colour multiplied by grey lines. */
	private static Mat colorLines(Mat rgb, Mat lines) {
		Imgproc.cvtColor(lines, lines, Imgproc.COLOR_GRAY2RGB);
		Core.multiply(rgb, lines, rgb, 1 / 255.0);
		lines.release();
		return rgb;
	}

	/** Softens skin: a bilateral blur of the radius, mixed in by the strength (0…1). */
	public static void beautifyImage(long address, double strength, int radius) {
		Mat mat = new Borrowed(address);
		Mat rgb = rgb(mat), smooth = new Mat();
		Imgproc.bilateralFilter(rgb, smooth, radius, 40, radius * 5);
		Core.addWeighted(rgb, 1 - strength, smooth, strength, 0, rgb);
		smooth.release();
		store(rgb, mat);
	}

	/**
	 * A pencil drawing: dodge lines, with the dark parts hatched by the three textures and the
	 * contrast raised by level / 30.
	 */
	public static void opencvSketchFilter(long address, int width, int height, long colorAddress, int contrastLevel, long[] textures) {
		Mat mat = new Borrowed(address);
		Mat gray = gray(mat);
		Mat drawing = lines(gray, 21);
		Mat texture = new Mat(), sum = new Mat(gray.size(), CvType.CV_32F, new Scalar(0));
		for (long t : textures) {
			Mat tex = gray(new Borrowed(t));
			Imgproc.resize(tex, tex, new Size(width, height));
			tex.convertTo(texture, CvType.CV_32F);
			Core.add(sum, texture, sum);
			tex.release();
		}
		sum.convertTo(texture, CvType.CV_8U, 1.0 / textures.length);
		Core.bitwise_not(texture, texture);
		Core.bitwise_not(gray, gray);
		Core.multiply(gray, texture, texture, 1 / 255.0);
		Core.subtract(drawing, texture, drawing);
		double factor = 1 + contrastLevel / 30.0;
		drawing.convertTo(drawing, -1, factor, 128 * (1 - factor));
		texture.release();
		sum.release();
		gray.release();
		store(drawing, mat);
	}

	/** Plain pencil lines. */
	public void simpleSketch(long address) {
		Mat mat = new Borrowed(address);
		Mat gray = gray(mat);
		store(lines(gray), mat);
		gray.release();
	}

	/** Black ink outlines on white. */
	public void simpleSketch2(long address) {
		Mat mat = new Borrowed(address);
		Mat gray = gray(mat);
		Imgproc.medianBlur(gray, gray, 5);
		Imgproc.adaptiveThreshold(gray, gray, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 2 * width + 7, 5);
		store(gray, mat);
	}

	/** Pencil lines with shaded darks. */
	public void pencilSketch(long address) {
		Mat mat = new Borrowed(address);
		Mat lines = shadedLines(mat);
		store(lines, mat);
	}

	private Mat photoPencil(Mat mat, boolean color) {
		Mat rgb = rgb(mat), gray = new Mat(), colored = new Mat();
		Photo.pencilSketch(rgb, gray, colored, 10 * width + 20, 0.07f, 0.01f + shadow * 0.09f);
		rgb.release();
		(color ? gray : colored).release();
		return color ? colored : gray;
	}

	/** Soft graphite strokes. */
	public void pencilSketch2(long address) {
		Mat mat = new Borrowed(address);
		store(photoPencil(mat, false), mat);
	}

	/** Coloured graphite strokes. */
	public void colorPencil(long address) {
		Mat mat = new Borrowed(address);
		store(photoPencil(mat, true), mat);
	}

	/** The photo's colours drawn in shaded pencil lines. */
	public void colorPencil2(long address) {
		Mat mat = new Borrowed(address);
		Mat lines = shadedLines(mat);
		store(colorLines(rgb(mat), lines), mat);
	}

	/** White chalk lines on a dark green board. */
	public void blackboard(long address) {
		Mat mat = new Borrowed(address);
		Mat lines = shadedLines(mat);
		Core.bitwise_not(lines, lines);
		Imgproc.cvtColor(lines, lines, Imgproc.COLOR_GRAY2RGB);
		Core.add(lines, new Scalar(25, 60, 35), lines);
		store(lines, mat);
	}

	/** A comic page: black outlines over white and a grey half tone below the shadow level. */
	public void comicBlackWhite(long address) {
		Mat mat = new Borrowed(address);
		Mat gray = gray(mat), tone = new Mat();
		Imgproc.medianBlur(gray, gray, 5);
		Imgproc.threshold(gray, tone, 255 * shadow, 127, Imgproc.THRESH_BINARY);
		Core.add(tone, new Scalar(128), tone);
		Imgproc.adaptiveThreshold(gray, gray, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 2 * width + 7, 7);
		Core.min(tone, gray, gray);
		tone.release();
		store(gray, mat);
	}

	/** Flat crayon colours, six levels a channel, drawn over with shaded lines. */
	public void crayon(long address) {
		Mat mat = new Borrowed(address);
		Mat lines = shadedLines(mat), rgb = rgb(mat);
		rgb.convertTo(rgb, -1, 1 / 51.0);
		rgb.convertTo(rgb, -1, 51);
		store(colorLines(rgb, lines), mat);
	}

	/** Opaque gouache: flat colour areas with dark edges. */
	public void gouache(long address) {
		Mat mat = new Borrowed(address);
		Mat rgb = rgb(mat);
		Photo.stylization(rgb, rgb, 60, 0.45f);
		store(rgb, mat);
	}

	/** A contrasty black and white print; more shadow darkens the mid tones. */
	public void blackWhite(long address) {
		Mat mat = new Borrowed(address);
		Mat gray = gray(mat);
		Imgproc.equalizeHist(gray, gray);
		Core.LUT(gray, ImageEffect.curve(0.5 + shadow * 1.5), gray);
		store(gray, mat);
	}

	/** A pencil drawing mounted in a white frame with a grey inner border. */
	public void frameAssembler(long address) {
		Mat mat = new Borrowed(address);
		Mat gray = gray(mat), lines = lines(gray);
		gray.release();
		int margin = Math.max(2, Math.min(lines.cols(), lines.rows()) / 20);
		Imgproc.rectangle(lines, new Point(0, 0), new Point(lines.cols() - 1, lines.rows() - 1), new Scalar(255), 2 * margin);
		Imgproc.rectangle(lines, new Point(margin, margin), new Point(lines.cols() - 1 - margin, lines.rows() - 1 - margin), new Scalar(90), 1);
		store(lines, mat);
	}

	/** A bold ink print: black and white areas, the black grown by the line width. */
	public void print(long address) {
		Mat mat = new Borrowed(address);
		Mat gray = gray(mat);
		Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 0);
		Imgproc.threshold(gray, gray, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);
		Mat brush = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(width, width));
		Imgproc.erode(gray, gray, brush);
		brush.release();
		store(gray, mat);
	}

	/** Washed pastel colour with shaded pencil lines. */
	public void waterColor1(long address) {
		Mat mat = new Borrowed(address);
		Mat lines = shadedLines(mat), rgb = rgb(mat);
		Photo.edgePreservingFilter(rgb, rgb, Photo.RECURS_FILTER, 60, 0.4f);
		rgb.convertTo(rgb, -1, 0.75, 70);
		store(colorLines(rgb, lines), mat);
	}

	/** A wet colour wash without lines; less shadow pales it toward the paper. */
	public void waterColor2(long address) {
		Mat mat = new Borrowed(address);
		Mat rgb = rgb(mat), wash = new Mat();
		Imgproc.medianBlur(rgb, rgb, 7);
		Imgproc.bilateralFilter(rgb, wash, 9, 60, 9);
		wash.convertTo(wash, -1, 0.5 + shadow / 2, 255 * (0.5 - shadow / 2));
		rgb.release();
		store(wash, mat);
	}

	/** Hue, contrast and brightness, each -100…100, 0 leaving it as it is. */
	public void imageHslAdjust(long address, int hue, int contrast, int brightness) {
		Mat mat = new Borrowed(address);
		Mat rgb = rgb(mat);
		if (hue != 0) {
			Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGB2HSV);
			List<Mat> channels = new ArrayList<Mat>();
			Core.split(rgb, channels);
			byte[] table = new byte[256];
			for (int i = 0; i < 256; i++)
				table[i] = (byte) (i < 180 ? (i + Math.round(hue * 0.9f) + 180) % 180 : i);
			Mat lut = ImageEffect.lut(table);
			Core.LUT(channels.get(0), lut, channels.get(0));
			Core.merge(channels, rgb);
			Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_HSV2RGB);
			lut.release();
		}
		double factor = (100 + contrast) / 100.0;
		rgb.convertTo(rgb, -1, factor, 128 * (1 - factor) + brightness * 1.28);
		store(rgb, mat);
	}
}
