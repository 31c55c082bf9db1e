/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

import android.graphics.Bitmap;

/**
 * A filter with one level that the editor's slider sets: a size, radius or length in pixels.
 */
public abstract class LevelEffect extends ImageEffect {
	protected int level;

	protected LevelEffect(Bitmap source, int level) {
		super(source);
		this.level = level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
