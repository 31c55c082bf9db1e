/*
 * Drives MainActivity on a 160x120 JPEG through a kept ActivityController, so tests can recreate
 * or destroy the activity. It covers loading and fallback, the crop hand-off through the static
 * CropPhotoActivity.croppedBitmap, the 25 toolbar effects and their use-count order, the 31 pages
 * with their slider and tap input, the colour panel, share and save through ShareDialog, and the
 * Tools, ad and Back buttons. croppedBitmap is cleared before and after each test, since a
 * leftover one would replace the next test's photo.
 */
package com.renmetia.pencilsketchportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amber.moore.sketch.R;
import com.peltato.lib.share.ShareDialog;
import com.peltato.lib.share.image.ImageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	private File photo;

	@Before
	public void setUp() throws Exception {
		CropPhotoActivity.croppedBitmap = null;
		// Uses the same folder name as SettingsActivity's save_path default, so the save test can
		// look for its file under ImageUtils.albumPath.
		ImageUtils.setFolderName("photo sketch");
		photo = TestSupport.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), 160, 120,
				Bitmap.CompressFormat.JPEG);
	}

	@After
	public void tearDown() {
		CropPhotoActivity.croppedBitmap = null;
	}

	private org.robolectric.android.controller.ActivityController<MainActivity> controller;

	/**
	 * The path goes in "selectImage" and the zero-based page index in "selectedIdx"; the
	 * controller is kept for recreate and destroy.
	 */
	private MainActivity open(int page) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("selectImage", photo.getPath());
		intent.putExtra("selectedIdx", page);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity activity = controller.get();
		TestSupport.await(activity);
		return activity;
	}

	private static Bitmap shown(MainActivity activity) {
		// Reads the picture on screen from the image view's drawable, which must be a
		// BitmapDrawable.
		return ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
	}

	private static ViewGroup toolbar(MainActivity activity) {
		return (ViewGroup) activity.findViewById(R.id.tool_bar);
	}

	@Test
	public void opensThePhotoFromItsPath() throws Exception {
		MainActivity activity = open(0);
		assertEquals(160, activity.originBitmap.getWidth());
		assertTrue(TestSupport.same(activity.originBitmap, shown(activity)));
		// Page index 0 shows as "1/31", one-based over 31 pages, and on this first page the shown
		// bitmap is the loaded photo itself.
		assertEquals("1/31 Beauty Sketch", ((TextView) activity.findViewById(R.id.order_label)).getText().toString());
	}

	@Test
	public void aCropTakesThePhotosPlaceCappedAt1280AndOutlivesARecreate() throws Exception {
		CropPhotoActivity.croppedBitmap = TestSupport.make(2000, 1000);
		MainActivity activity = open(0);
		// A 2000x1000 crop takes the place of the photo at the path and is scaled to 1280 wide,
		// keeping 2:1, so 640 high; after a recreate the bitmap is still 1280 wide.
		assertEquals(1280, activity.originBitmap.getWidth());
		assertEquals(640, activity.originBitmap.getHeight());
		controller.recreate();
		TestSupport.await(controller.get());
		assertEquals(1280, controller.get().originBitmap.getWidth());

		CropPhotoActivity.croppedBitmap = TestSupport.make(300, 200);
		open(0);
		controller.recreate();
		TestSupport.await(controller.get());
		// A 300x200 crop is under the cap, so it comes through the recreate pixel for pixel.
		assertTrue(TestSupport.same(TestSupport.make(300, 200), controller.get().originBitmap));
	}

	@Test
	public void aPhotoThatDoesNotDecodeFallsBackToTheBundledImage() throws Exception {
		// Three bytes don't decode as an image, so the bundled R.drawable.a is used; destroying
		// the activity must not recycle that resource bitmap.
		java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
		MainActivity activity = open(0);
		Bitmap bundled = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.a)).getBitmap();
		assertTrue(TestSupport.same(bundled, activity.originBitmap));
		controller.destroy();
		assertFalse(bundled.isRecycled());
	}

	@Test
	public void everyEffectGivesAPictureOfItsOwn() throws Exception {
		MainActivity activity = open(0);
		Set<Integer> effects = new HashSet<Integer>();
		Set<String> pictures = new HashSet<String>();
		// Each of the 25 cells must set its own currentEffectId, draw pixels unlike every other
		// cell's, and mark its icon selected; the two sets catch any cells that collide.
		for (int i = 0; i < 25; i++) {
			toolbar(activity).getChildAt(i).performClick();
			TestSupport.await(activity);
			effects.add(activity.currentEffectId);
			pictures.add(java.util.Arrays.toString(TestSupport.pixels(shown(activity))));
			assertTrue(toolbar(activity).getChildAt(i).findViewById(R.id.toolbar_icon).isSelected());
		}
		assertEquals(25, effects.size());
		assertEquals(25, pictures.size());
	}

	@Test
	public void theToolbarPutsTheMostUsedEffectsFirst() throws Exception {
		// Use counts in the "data" file sort the toolbar: e_crayon at 5 ranks above e_gouache at
		// 2, so cells 1 and 2 give effect ids 12 and 7.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putInt("e_crayon", 5).putInt("e_gouache", 2).commit();
		MainActivity activity = open(0);
		toolbar(activity).getChildAt(1).performClick();
		TestSupport.await(activity);
		assertEquals(12, activity.currentEffectId);
		toolbar(activity).getChildAt(2).performClick();
		TestSupport.await(activity);
		assertEquals(7, activity.currentEffectId);
	}

	@Test
	public void nextAndPreviousWalkThePagesAndRunEachPage() throws Exception {
		MainActivity activity = open(0);
		TextView label = (TextView) activity.findViewById(R.id.order_label);
		// On the first page "<" leaves the label at 1/31; ">" moves to the second page and renders
		// something other than the original.
		TestSupport.find(activity.getWindow().getDecorView(), "<").performClick();
		assertEquals("1/31 Beauty Sketch", label.getText().toString());
		TestSupport.find(activity.getWindow().getDecorView(), ">").performClick();
		TestSupport.await(activity);
		assertEquals("2/31 Old Memory", label.getText().toString());
		assertFalse(TestSupport.same(activity.originBitmap, shown(activity)));
	}

	@Test
	public void theSliderReRendersAtTheNewLevel() throws Exception {
		MainActivity activity = open(23);
		// Opening at index 23 and pressing ">" lands on index 24, a page that shows the alpha
		// control starting at "4".
		TestSupport.find(activity.getWindow().getDecorView(), ">").performClick();
		TestSupport.await(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.alpha_control).getVisibility());
		assertEquals("4", activity.alphaSeekBarValue.getText().toString());
		Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);
		activity.alphaSeekBar.setProgress(11);
		// The label shows progress plus one, so 11 gives "12". The re-render waits for
		// onStopTrackingTouch, called here by hand because setProgress does not fire it.
		assertEquals("12", activity.alphaSeekBarValue.getText().toString());
		new FilterSeekBarListener(activity).onStopTrackingTouch(activity.alphaSeekBar);
		TestSupport.await(activity);
		assertFalse(TestSupport.same(before, shown(activity)));
	}

	@Test
	public void aTapMovesTheZoomBlurCentre() throws Exception {
		MainActivity activity = open(29);
		// Index 29 plus ">" reaches the last page, 31/31.
		TestSupport.find(activity.getWindow().getDecorView(), ">").performClick();
		TestSupport.await(activity);
		assertEquals("31/31 Zoom Blur", ((TextView) activity.findViewById(R.id.order_label)).getText().toString());
		Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);
		int[] at = new int[2];
		activity.imageView.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart, 10 px inside the image's screen position, form a tap that
		// must move the blur centre and change the picture.
		activity.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
		activity.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
		TestSupport.await(activity);
		assertFalse(TestSupport.same(before, shown(activity)));
	}

	private ColorAdjustFragment openColorAdjust(MainActivity activity) {
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.view_root);
		// The colour panel's button is the last child of view_root.
		root.getChildAt(root.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.colorAdjustFragment;
	}

	@Test
	public void colourAdjustChangesHueAndResetRestores() throws Exception {
		MainActivity activity = open(0);
		ColorAdjustFragment panel = openColorAdjust(activity);
		View view = panel.getView();
		// On the original page the panel shows the hue row and hides the line width row.
		assertEquals(View.VISIBLE, ((View) view.findViewById(R.id.hue_seekbar).getParent()).getVisibility());
		assertEquals(View.GONE, ((View) view.findViewById(R.id.line_width_seekbar).getParent()).getVisibility());
		SeekBar hue = (SeekBar) view.findViewById(R.id.hue_seekbar);
		hue.setProgress(160);
		panel.onStopTrackingTouch(hue);
		TestSupport.await(activity);
		assertFalse(TestSupport.same(activity.originBitmap, shown(activity)));
		view.findViewById(R.id.reset_btn).performClick();
		TestSupport.await(activity);
		// Reset puts hue back to 100 and the picture back to the loaded photo.
		assertEquals(100, hue.getProgress());
		assertTrue(TestSupport.same(activity.originBitmap, shown(activity)));
	}

	@Test
	public void lineWidthReRendersTheSketch() throws Exception {
		MainActivity activity = open(0);
		ColorAdjustFragment panel = openColorAdjust(activity);
		// With no counts stored, cell 1 is the pencil sketch, which swaps the rows: line width
		// shows and hue hides.
		toolbar(activity).getChildAt(1).performClick();
		TestSupport.await(activity);
		assertEquals(SketchType.Sketch_PencilSketch, activity.currentSketchType);
		View view = panel.getView();
		assertEquals(View.VISIBLE, ((View) view.findViewById(R.id.line_width_seekbar).getParent()).getVisibility());
		assertEquals(View.GONE, ((View) view.findViewById(R.id.hue_seekbar).getParent()).getVisibility());
		Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);
		SeekBar width = (SeekBar) view.findViewById(R.id.line_width_seekbar);
		width.setProgress(8);
		panel.onStopTrackingTouch(width);
		TestSupport.await(activity);
		// Line width is progress plus one, so 8 gives 9.
		assertEquals(9, activity.lastLineWidth);
		assertFalse(TestSupport.same(before, shown(activity)));
	}

	private GridView shareGrid(MainActivity activity) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "org.example.gallery";
		app.activityInfo.name = "org.example.gallery.Receive";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = app.activityInfo.packageName;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app);
		TestSupport.find(activity.getWindow().getDecorView(), "Share").performClick();
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		// Idling lets the dialog build its grid before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		return find(dialog.getWindow().getDecorView());
	}

	/**
	 * Depth-first search for the first GridView under a view; returns null when there is none.
	 */
	private static GridView find(View view) {
		if (view instanceof GridView)
			return (GridView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView grid = find(((ViewGroup) view).getChildAt(i));
				if (grid != null)
					return grid;
			}
		return null;
	}

	@Test
	public void shareHandsTheImageToTheChosenApp() throws Exception {
		MainActivity activity = open(0);
		GridView grid = shareGrid(activity);
		// Two cells: the save cell at 0 and the registered app at 1. Tapping 1 sends to that app's
		// component, with a non-empty image file as EXTRA_STREAM.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName("org.example.gallery", "org.example.gallery.Receive"), sent.getComponent());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);
		// Sharing from the original page counts one use under e_origin.
		assertEquals(1, activity.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("e_origin", 0));
	}

	@Test
	public void saveWritesTheShownImageInTheChosenFormat() throws Exception {
		// save_format "png" in "user_setting", the file SettingsActivity writes, decides the saved
		// file's type.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit()
				.putString("save_format", "png").commit();
		MainActivity activity = open(0);
		shareGrid(activity).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		File[] saved = new File(ImageUtils.albumPath).listFiles();
		assertEquals(1, saved.length);
		// Expects one file named PS_ plus date and time with a png extension, which decodes as
		// image/png. One content resolver insert registers it, and the toast names the album
		// folder.
		assertTrue(saved[0].getName().matches("PS_\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.png"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), options);
		assertEquals("image/png", options.outMimeType);
		assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(ImageUtils.albumPath));
		assertEquals(1, activity.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("e_origin", 0));
	}

	@Test
	public void backClosesAndToolsTogglesTheToolbar() throws Exception {
		MainActivity activity = open(0);
		ToolbarFragment tools = (ToolbarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tool_bar_container);
		// Tools hides the toolbar fragment, and a second press shows it again.
		TestSupport.find(activity.getWindow().getDecorView(), "Tools").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tools.isHidden());
		TestSupport.find(activity.getWindow().getDecorView(), "Tools").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tools.isHidden());
		// The ad view opens a fixed market URI with a referrer; Back then finishes the activity.
		activity.findViewById(R.id.ucad_view).performClick();
		assertEquals(Uri.parse("market://details?id=com.UCMobile.intl&referrer=utm_source%3Dpartner%2540pt-ShareCartoon"),
				shadowOf(activity).getNextStartedActivity().getData());
		TestSupport.find(activity.getWindow().getDecorView(), "Back").performClick();
		assertTrue(activity.isFinishing());
	}
}
