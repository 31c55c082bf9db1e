/*
 * Replacement for OpenCV's Android loader, whose real class needs Android's native library: this
 * loads the desktop OpenCV library that org.openpnp:opencv ships.
 */
package org.opencv.android;

public class OpenCVLoader {

	public static boolean initDebug() {
		try {
			nu.pattern.OpenCV.loadLocally();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
