/*
 * Covers the app's pure rules and two editor behaviours under Robolectric. The rules are the
 * ordering of effect and ratio entries by their comparators, and ImageUtils' sample size, EXIF
 * rotation, sampled loading and file naming. The editor behaviours are the toolbar's single
 * selection, the paging limits and the slider labels. entries builds key-value lists for the
 * comparators, and keys reduces a sorted list to its key order for comparison. The editor tests
 * call TestSupport.await after each step that starts filter work, because its results appear only
 * once the progress dialog closes.
 */
package com.renmetia.pencilsketchportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amber.moore.sketch.R;
import com.peltato.lib.share.image.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Reads the varargs as alternating key and value, so entries(3, 1, 1, 2) yields 3=1 then 1=2;
	 * it needs an even count, or the last value index runs past the array and throws.
	 */
	private static List<Map.Entry<Integer, Integer>> entries(int... keyValues) {
		List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer, Integer>>();
		for (int i = 0; i < keyValues.length; i += 2)
			list.add(new AbstractMap.SimpleEntry<Integer, Integer>(keyValues[i], keyValues[i + 1]));
		return list;
	}

	private static List<Integer> keys(List<Map.Entry<Integer, Integer>> list) {
		List<Integer> keys = new ArrayList<Integer>();
		for (Map.Entry<Integer, Integer> entry : list)
			keys.add(entry.getKey());
		return keys;
	}

	@Test
	public void effectsSortOriginFirstThenByUseThenById() {
		// Key 0 comes first whatever its value; the rest go by value descending, 24 with 9 and
		// then 1 and 7 with 2 each, the tie going to the lower id, and last 3 with 1.
		List<Map.Entry<Integer, Integer>> list = entries(3, 1, 1, 2, 0, 0, 7, 2, 24, 9);
		Collections.sort(list, new EntryComparator(null));
		assertEquals(Arrays.asList(0, 24, 1, 7, 3), keys(list));
	}

	@Test
	public void ratiosSortByUseThenByTheirFixedRank() {
		// With every value zero the fixed rank alone decides: 1, 11, 34, 43, 916, 169, 0, then 5.
		List<Map.Entry<Integer, Integer>> list = entries(0, 0, 169, 0, 916, 0, 43, 0, 34, 0, 11, 0, 1, 0, 5, 0);
		Collections.sort(list, new RatioEntryComparator(null));
		assertEquals(Arrays.asList(1, 11, 34, 43, 916, 169, 0, 5), keys(list));
		// A higher value outranks the fixed rank: 0 with 4 and 11 with 2 both come before 1 with
		// 0.
		list = entries(1, 0, 0, 4, 11, 2);
		Collections.sort(list, new RatioEntryComparator(null));
		assertEquals(Arrays.asList(0, 11, 1), keys(list));
	}

	@Test
	public void samplingTakesTheSmallerRoundedRatio() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 3264;
		options.outHeight = 2448;
		// For a 3264 by 2448 image against 1080 by 1920, the ratios 3.02 and 1.28 round to 3 and 1
		// and the smaller, 1, is taken; against 800 by 600 both round to 4; a larger target gives
		// 1.
		assertEquals(1, ImageUtils.calculateInSampleSize(options, 1080, 1920));
		assertEquals(4, ImageUtils.calculateInSampleSize(options, 800, 600));
		assertEquals(1, ImageUtils.calculateInSampleSize(options, 4000, 3000));
	}

	@Test
	public void exifOrientationGivesTheRotationAndTheSampledBitmapIsTurned() throws Exception {
		File photo = TestSupport.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "exif.jpg"), 400, 200,
				Bitmap.CompressFormat.JPEG);
		// A fresh JPEG without an orientation tag, and a file that does not exist, both give 0.
		assertEquals(0, ImageUtils.readExifRotation(photo.getPath()));
		assertEquals(0, ImageUtils.readExifRotation(photo.getPath() + ".missing"));
		int[][] cases = {{ExifInterface.ORIENTATION_ROTATE_180, 180}, {ExifInterface.ORIENTATION_ROTATE_270, 270},
				{ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0}, {ExifInterface.ORIENTATION_ROTATE_90, 90}};
		for (int[] c : cases) {
			// The tag is rewritten on the same file each pass, so the last case leaves it at 90
			// degrees for the load below.
			ExifInterface exif = new ExifInterface(photo.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(c[0]));
			exif.saveAttributes();
			assertEquals(c[1], ImageUtils.readExifRotation(photo.getPath()));
		}
		// The 400 by 200 file, tagged with 90 degrees, comes back turned as 50 wide and 100 high;
		// a missing file yields null.
		Bitmap sampled = ImageUtils.loadSampledBitmap(photo.getPath(), 50, 100);
		assertEquals(50, sampled.getWidth());
		assertEquals(100, sampled.getHeight());
		assertEquals(null, ImageUtils.loadSampledBitmap(photo.getPath() + ".missing", 50, 100));
	}

	@Test
	public void savedFileNamesCarryThePrefixAndTheSecond() {
		// Time 0 falls in 1969 or 1970 depending on the time zone, so the regex allows any 19xx
		// year; 999 ms is still the same second, while 1000 ms moves to the next.
		String name = ImageUtils.buildFileName(0L, "PS");
		assertTrue(name, name.matches("PS_19\\d\\d-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.00"));
		assertEquals(ImageUtils.buildFileName(999L, "PS"), name);
		assertFalse(ImageUtils.buildFileName(1000L, "PS").equals(name));
	}

	@Test
	public void toolbarSelectionMarksOneItemAndApplyClearsAll() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TestSupport.await(activity);
		ToolbarFragment tools = (ToolbarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tool_bar_container);
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.tool_bar);
		// Selecting index 3 marks only child 3's icon, and an index past the end clears every
		// icon.
		tools.setSelectedItem(3);
		for (int i = 0; i < bar.getChildCount(); i++)
			assertEquals(i == 3, bar.getChildAt(i).findViewById(R.id.toolbar_icon).isSelected());
		tools.setSelectedItem(9999);
		for (int i = 0; i < bar.getChildCount(); i++)
			assertFalse(bar.getChildAt(i).findViewById(R.id.toolbar_icon).isSelected());
	}

	@Test
	public void pagesStopAtTheEndsAndSlidersShowTheirOffsets() throws Exception {
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Starts the editor on filter 28, where the alpha control shows and its label reads 10.
		intent.putExtra("selectedIdx", 28);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TestSupport.await(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.alpha_control).getVisibility());
		assertEquals("10", activity.alphaSeekBarValue.getText().toString());
		// At progress 0 the label reads 5 on filter 28 but 10 on filter 30, so each filter shifts
		// the displayed value by its own offset.
		activity.alphaSeekBar.setProgress(0);
		assertEquals("5", activity.alphaSeekBarValue.getText().toString());
		// Two steps forward reach page 30, the last; a third onNext stays there, and four onPre
		// calls, each awaited, go back to 26, where the alpha control is hidden.
		activity.onNext(null);
		activity.onNext(null);
		TestSupport.await(activity);
		assertEquals(30, activity.currentPage);
		activity.alphaSeekBar.setProgress(0);
		assertEquals("10", activity.alphaSeekBarValue.getText().toString());
		activity.onNext(null);
		assertEquals(30, activity.currentPage);
		for (int i = 0; i < 4; i++) {
			activity.onPre(null);
			TestSupport.await(activity);
		}
		assertEquals(26, activity.currentPage);
		assertEquals(View.GONE, activity.findViewById(R.id.alpha_control).getVisibility());
	}
}
