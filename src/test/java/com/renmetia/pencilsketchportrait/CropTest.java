/*
 * Drives CropPhotoActivity and its CropImageView on a 300x200 JPEG. It covers EXIF turning, ratio
 * order by stored use counts, frame centring, dragging, pinching, handle resizing, rotate and
 * flip, and the hand-off of the cropped bitmap and path to MainActivity. croppedBitmap is static,
 * so it is cleared before and after each test to keep one test's crop out of the next.
 */
package com.renmetia.pencilsketchportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amber.moore.sketch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
	private File photo;

	@Before
	public void setUp() throws Exception {
		CropPhotoActivity.croppedBitmap = null;
		// The photo is 300 wide and 200 high, so a turn shows as swapped sides, and the image
		// fitted to a taller view leaves room above and below it.
		photo = TestSupport.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg"), 300, 200,
				Bitmap.CompressFormat.JPEG);
	}

	@After
	public void tearDown() {
		CropPhotoActivity.croppedBitmap = null;
	}

	/**
	 * A null path leaves out the "selectImage" extra. Idling the main looper runs work the
	 * activity posted during setup, so the bitmap and frame are in place when this returns.
	 */
	private CropPhotoActivity open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropPhotoActivity.class);
		if (path != null)
			intent.putExtra("selectImage", path);
		CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * frameView is private in CropImageView, so reflection reads it.
	 */
	private static CropFrameView frameView(CropImageView view) throws Exception {
		java.lang.reflect.Field field = CropImageView.class.getDeclaredField("frameView");
		field.setAccessible(true);
		return (CropFrameView) field.get(view);
	}

	private static Rect frame(CropPhotoActivity activity) throws Exception {
		// Taking a copy keeps the rect's value as of now, even if the view later reuses its own
		// rect.
		return new Rect(frameView(activity.cropView).getImageRect());
	}

	/**
	 * Clicks the ratio bar cell at that position. With no stored counts, RatioEntryComparator's
	 * tie ranking orders the keys 1, 11, 34, 43, 916, 169, 0, so position 0 is key 1, position 2
	 * is 34, position 5 is 169 and position 6 is 0.
	 */
	private static void ratio(CropPhotoActivity activity, int position) {
		((ViewGroup) activity.findViewById(R.id.tool_bar)).getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsThePhotoTurnedByItsExifWithRatiosByUse() throws Exception {
		ExifInterface exif = new ExifInterface(photo.getPath());
		// ORIENTATION_ROTATE_90 makes the 300x200 file load as 200 wide and 300 high.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// A count of 3 for Crop_43 in the "data" file beats every other key's count of 0, so 43
		// sorts first and the frame opens at 4:3 within 2%.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("Crop_43", 3).commit();
		CropPhotoActivity activity = open(photo.getPath());
		assertEquals(200, activity.sourceBitmap.getWidth());
		assertEquals(300, activity.sourceBitmap.getHeight());
		assertEquals(43, ((java.util.Map.Entry) activity.ratioEntries.get(0)).getKey());
		Rect frame = frame(activity);
		assertEquals(4 / 3.0, frame.width() / (double) frame.height(), 0.02);
	}

	@Test
	public void withoutAPhotoTheBundledImageShows() {
		CropPhotoActivity activity = open(null);
		Bitmap bundled = ((android.graphics.drawable.BitmapDrawable) activity.getResources().getDrawable(R.drawable.a)).getBitmap();
		assertTrue(TestSupport.same(bundled, activity.sourceBitmap));
		// Flip must not recycle the bundled bitmap, which belongs to the resources.
		TestSupport.find(activity.getWindow().getDecorView(), "Flip").performClick();
		assertFalse(bundled.isRecycled());
	}

	@Test
	public void theFirstMeasureBeforeLayoutCentresTheFrame() throws Exception {
		CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
		view.setImageBitmap(TestSupport.make(300, 200));
		// The view has an image but no layout yet, so the measure alone must place the frame.
		view.setImageSize(1, 1);
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		CropFrameView frameView = frameView(view);
		Rect frame = frameView.getImageRect();
		// The frame is centred in the space left after the handle margin: in a view 320 wide, left
		// = (320 - width - minBtnWidth) / 2, and top is worked out the same way from 400.
		assertEquals((320 - frame.width() - frameView.getMinBtnWidth()) / 2, frame.left);
		assertEquals((400 - frame.height() - frameView.getMinBtnWidth()) / 2, frame.top);
	}

	@Test
	public void ratiosReshapeTheFrameAndOriginGoesStraightToTheEditor() throws Exception {
		CropPhotoActivity activity = open(photo.getPath());
		ratio(activity, 5);
		assertEquals(169, activity.selectedRatio);
		Rect frame = frame(activity);
		assertEquals(16 / 9.0, frame.width() / (double) frame.height(), 0.02);
		ratio(activity, 2);
		frame = frame(activity);
		assertEquals(3 / 4.0, frame.width() / (double) frame.height(), 0.02);
		// Position 0 is key 1, the origin. It skips cropping, starts MainActivity at once with the
		// same path, passes the whole source as croppedBitmap and counts one use under
		// Crop_origin.
		ratio(activity, 0);
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(photo.getPath(), editor.getStringExtra("selectImage"));
		assertTrue(TestSupport.same(activity.sourceBitmap, CropPhotoActivity.croppedBitmap));
		assertEquals(1, activity.getSharedPreferences("data", 0).getInt("Crop_origin", 0));
	}

	/** A touch event on the view with one pointer per x, y pair. */
	private static void touch(android.view.View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void dragPinchAndHandlesMoveAndResizeTheFrameInsideTheImage() throws Exception {
		CropPhotoActivity activity = open(photo.getPath());
		CropImageView view = activity.cropView;
		Rect start = frame(activity);
		// The touch point is the frame centre plus 15; the later checks treat 15 as the offset
		// from frame coordinates to view coordinates.
		float cx = start.exactCenterX() + 15, cy = start.exactCenterY() + 15;
		touch(view, MotionEvent.ACTION_DOWN, cx, cy);
		touch(view, MotionEvent.ACTION_MOVE, cx + 20, cy - 500);
		touch(view, MotionEvent.ACTION_UP, cx + 20, cy - 500);
		Rect moved = frame(activity);
		assertEquals(start.left + 20, moved.left);
		assertEquals(start.width(), moved.width());
		// The 500 px pull upward stops at the image's top. The 300x200 image fitted to the view
		// width leaves (height - width*200/300)/2 above it, which is clipTop - 15 in frame
		// coordinates. The 20 px sideways move goes through unchanged.
		int clipTop = (view.getHeight() - view.getWidth() * 200 / 300) / 2;
		assertEquals(clipTop - 15, moved.top);

		touch(view, MotionEvent.ACTION_DOWN, cx - 10, cy);
		// A second pointer goes down 20 px from the first, then both spread to 40 px apart, which
		// must widen the frame.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10, cy, cx + 10, cy);
		touch(view, MotionEvent.ACTION_MOVE, cx - 20, cy, cx + 20, cy);
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy);
		touch(view, MotionEvent.ACTION_UP, cx - 20, cy);
		assertTrue(frame(activity).width() > moved.width());

		// Key 0 frees the ratio, so a side handle can change the width alone.
		ratio(activity, 6);
		Rect free = frame(activity);
		// This puts the right handle 8 px inside the frame's right edge in view coordinates, at
		// its vertical middle: top + 15 + height / 2.
		float hx = free.right + 15 - 8, hy = free.top + (free.height() + 30) / 2f;
		touch(view, MotionEvent.ACTION_DOWN, hx, hy);
		touch(view, MotionEvent.ACTION_MOVE, hx - 40, hy);
		touch(view, MotionEvent.ACTION_UP, hx - 40, hy);
		// Dragging the handle 40 px left takes 80 px off the width, twice the drag, and leaves the
		// height as it was.
		assertEquals(free.width() - 80, frame(activity).width());
		assertEquals(free.height(), frame(activity).height());
	}

	@Test
	public void rotateTurnsAndFlipMirrorsThePhoto() {
		CropPhotoActivity activity = open(photo.getPath());
		Bitmap before = activity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
		TestSupport.find(activity.getWindow().getDecorView(), "Rotate").performClick();
		// Rotate turns the 300x200 bitmap to 200 wide, and the bottom-left pixel (0, 199) becomes
		// (0, 0), a clockwise quarter turn. Flip then mirrors that pixel across to (199, 0).
		assertEquals(200, activity.sourceBitmap.getWidth());
		assertEquals(before.getPixel(0, 199), activity.sourceBitmap.getPixel(0, 0));
		TestSupport.find(activity.getWindow().getDecorView(), "Flip").performClick();
		assertEquals(before.getPixel(0, 199), activity.sourceBitmap.getPixel(199, 0));
	}

	@Test
	public void applyCropsToTheFrameAndBackCloses() throws Exception {
		CropPhotoActivity activity = open(photo.getPath());
		Rect frame = frame(activity);
		TestSupport.find(activity.getWindow().getDecorView(), "Apply").performClick();
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		double scale = 300.0 / activity.cropView.getWidth();
		// The image is shown at the view's width, so frame pixels scale by 300 / view width into
		// bitmap pixels. The crop comes out square, and Apply counts one use under Crop_11.
		assertEquals((int) (frame.width() * scale), CropPhotoActivity.croppedBitmap.getWidth());
		assertEquals(CropPhotoActivity.croppedBitmap.getWidth(), CropPhotoActivity.croppedBitmap.getHeight());
		assertEquals(1, activity.getSharedPreferences("data", 0).getInt("Crop_11", 0));
		TestSupport.find(activity.getWindow().getDecorView(), "Back").performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCornerButtonDragMovesAndAHandleGrowsNoFurtherThanTheImage() throws Exception {
		CropPhotoActivity activity = open(photo.getPath());
		CropImageView view = activity.cropView;
		Rect start = frame(activity);
		// A press 5 px inside the frame's top-left corner lands on the corner button, yet it moves
		// the frame by 20 the same way a drag from the middle does, keeping the width.
		touch(view, MotionEvent.ACTION_DOWN, start.left + 5, start.top + 5);
		touch(view, MotionEvent.ACTION_MOVE, start.left + 25, start.top + 5);
		touch(view, MotionEvent.ACTION_UP, start.left + 25, start.top + 5);
		Rect moved = frame(activity);
		assertEquals(start.left + 20, moved.left);
		assertEquals(start.width(), moved.width());

		ratio(activity, 6);
		Rect free = frame(activity);
		float hx = free.right + 15 - 8, hy = free.top + (free.height() + 30) / 2f;
		touch(view, MotionEvent.ACTION_DOWN, hx, hy);
		// Pulling the right handle 500 px past the edge stops at the image: the width reaches the
		// view width and left reaches -15, the view's left edge in frame coordinates, each within
		// 1 px.
		touch(view, MotionEvent.ACTION_MOVE, hx + 500, hy);
		touch(view, MotionEvent.ACTION_UP, hx + 500, hy);
		Rect grown = frame(activity);
		assertEquals(view.getWidth(), grown.width(), 1);
		assertEquals(-15, grown.left, 1);
	}
}
