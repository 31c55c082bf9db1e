/*
 * Supplies the tests with synthetic photos, drawn in memory and optionally compressed to a file.
 * It also compares bitmaps pixel by pixel, finds a view by its text, and waits a bounded time for
 * the editor. The wait idles the main looper, because Robolectric runs posted work only when
 * asked, and sleeps between rounds so that worker threads can progress.
 */
package com.renmetia.pencilsketchportrait;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test photos with edges and colours, finding views, and waiting for the editor's worker threads. */
class TestSupport {

	static Bitmap make(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		for (int x = 0; x < width; x++) {
			// Gives a horizontal gradient in which red rises from 40 and blue falls from 220
			// across the width, with green fixed at 180; at x = 32 of 64 the colour is (140, 180,
			// 120).
			paint.setColor(Color.rgb(40 + 200 * x / width, 180, 220 - 200 * x / width));
			canvas.drawLine(x, 0, x, height, paint);
		}
		paint.setColor(Color.rgb(30, 30, 90));
		// A dark circle and a yellow rectangle add sharp edges over the gradient.
		canvas.drawCircle(width / 3f, height / 2f, height / 4f, paint);
		paint.setColor(Color.rgb(240, 220, 60));
		canvas.drawRect(width * 0.6f, height * 0.2f, width * 0.9f, height * 0.7f, paint);
		return bitmap;
	}

	static File write(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
		// Creates any missing parent folders first; try-with-resources closes the stream before
		// the file is returned.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			make(width, height).compress(format, 95, out);
		}
		return file;
	}

	/** Runs the main looper until the editor's progress dialog has closed. */
	static void await(MainActivity activity) throws InterruptedException {
		// Up to 600 rounds of 20 ms, about 12 seconds, before failing; a dialog that was never
		// created or is no longer showing ends the wait at once.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (activity.progressDialog == null || !activity.progressDialog.isShowing())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("the filter did not finish");
	}

	static boolean same(Bitmap a, Bitmap b) {
		// The size check matters because a 2 by 3 and a 3 by 2 bitmap give pixel arrays of equal
		// length.
		return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && java.util.Arrays.equals(pixels(a), pixels(b));
	}

	static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// The stride equals the width, so rows are packed end to end in row-major order.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	/** The first view under root showing the text. */
	static View find(View root, String text) {
		// Searches depth first with children in order; contentEquals compares characters, so
		// styled text matches as well.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
