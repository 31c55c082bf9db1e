/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

import org.opencv.core.Core;
import org.opencv.core.Mat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each pixel becomes the grey of its largest channel. */
public class MaximumComponentFilter extends ImageEffect {

	public MaximumComponentFilter(Bitmap source) {
		super(source);
	}

	@Override
	protected void filter(Mat rgb) {
		component(rgb, true);
	}

	static void component(Mat rgb, boolean largest) {
		List<Mat> channels = new ArrayList<Mat>();
		Core.split(rgb, channels);
		Mat pick = channels.get(0);
		for (int i = 1; i < 3; i++) {
			if (largest)
				Core.max(pick, channels.get(i), pick);
			else
				Core.min(pick, channels.get(i), pick);
		}
		Core.merge(Arrays.asList(pick, pick, pick), rgb);
	}
}
