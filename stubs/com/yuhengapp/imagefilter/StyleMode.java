/*
 * Replacement for an outside image filter library (a Java face over a native library) that no
 * registry serves; the pixel work is done with OpenCV.
 */
package com.yuhengapp.imagefilter;

public enum StyleMode {
	/** Sharpened detail, as in a processed print. */
	PRESET
}
