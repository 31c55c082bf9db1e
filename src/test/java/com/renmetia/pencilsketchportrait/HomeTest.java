/*
 * Exercises the launcher screen under Robolectric. It covers the three-button bar and its
 * placement, the save settings written on first run, and the album folder derived from them. It
 * also covers the photo, camera and settings buttons with the intents and request codes each one
 * uses. Gallery is registered as the media provider: whatever URI is queried, it returns one row
 * whose data column holds the static path. A test therefore sets path before registering Gallery
 * and then expects that path to reach the crop screen. Settings live in the user_setting
 * preferences file, which SettingsTest also uses.
 */
package com.renmetia.pencilsketchportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amber.moore.sketch.R;
import com.peltato.lib.share.image.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The gallery's media store row for the picked photo, as the host hands it in. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that a test can set it before Robolectric builds the provider; FilterListTest
		 * sets it too, so each test that registers Gallery assigns it first.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, projection, selection and order: every query yields a single row whose
		 * only column is DATA, holding path, which is null if no test set it.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Writes are not supported: insert returns no URI, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Gives each test the Robolectric application, through which it reaches the user_setting
	 * preferences that the activities read and write.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void launcherShowsItsThreeButtons() {
		NewHomePageActivity home = Robolectric.setupActivity(NewHomePageActivity.class);
		LinearLayout bar = (LinearLayout) home.findViewById(R.id.home_page_button_bar);
		// The bar holds exactly three children, the first labelled Photos, and the loop requires
		// all three to be visible.
		assertEquals(3, bar.getChildCount());
		assertEquals("Photos", ((Button) bar.getChildAt(0)).getText().toString());
		for (int i = 0; i < 3; i++)
			assertTrue(bar.getChildAt(i).getVisibility() == View.VISIBLE);
	}

	@Test
	public void firstLaunchStoresTheSaveSettingsAndLaterLaunchesReadTheFolder() {
		NewHomePageActivity home = Robolectric.setupActivity(NewHomePageActivity.class);
		// A first launch with no stored settings writes jpg as the format and photo sketch as the
		// folder name.
		assertEquals("jpg", app().getSharedPreferences("user_setting", 0).getString("save_format", null));
		assertEquals("photo sketch", app().getSharedPreferences("user_setting", 0).getString("save_path", null));
		int height = home.getResources().getDisplayMetrics().heightPixels;
		int icon = home.getResources().getDimensionPixelSize(R.dimen.home_page_icon_width);
		View bar = home.findViewById(R.id.home_page_button_bar);
		// The top margin is two thirds of the screen height less half the icon width, in integer
		// math: a 1920-pixel screen and a 96-pixel icon give 1280 - 48 = 1232.
		assertEquals(height * 2 / 3 - icon / 2, ((RelativeLayout.LayoutParams) bar.getLayoutParams()).topMargin);

		// A later launch reads the stored folder name and sets ImageUtils.albumPath to that name
		// under external storage.
		app().getSharedPreferences("user_setting", 0).edit().putString("save_path", "my sketches").commit();
		Robolectric.setupActivity(NewHomePageActivity.class);
		assertEquals(Environment.getExternalStorageDirectory() + "/my sketches", ImageUtils.albumPath);
		// An empty stored name falls back to photo sketch.
		app().getSharedPreferences("user_setting", 0).edit().putString("save_path", "").commit();
		Robolectric.setupActivity(NewHomePageActivity.class);
		assertEquals(Environment.getExternalStorageDirectory() + "/photo sketch", ImageUtils.albumPath);
	}

	@Test
	public void aPickedPhotoOpensTheCropScreen() {
		Gallery.path = "/sdcard/DCIM/picked.jpg";
		Robolectric.setupContentProvider(Gallery.class, "media");
		NewHomePageActivity home = Robolectric.setupActivity(NewHomePageActivity.class);
		TestSupport.find(home.getWindow().getDecorView(), "Photos").performClick();
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		// Request codes tell the results apart: 0 for the gallery pick, 1 for the camera and 2 for
		// settings.
		assertEquals(0, pick.requestCode);
		// The returned URI is resolved through Gallery, whose DATA column becomes selectImage for
		// the crop screen; the launcher passes index 0.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(home).getNextStartedActivity();
		assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(Gallery.path, crop.getStringExtra("selectImage"));
		assertEquals(0, crop.getIntExtra("selectedIdx", -1));
	}

	@Test
	public void aCameraShotOpensTheCropScreen() throws Exception {
		NewHomePageActivity home = Robolectric.setupActivity(NewHomePageActivity.class);
		TestSupport.find(home.getWindow().getDecorView(), "Camera").performClick();
		ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(1, capture.requestCode);
		// EXTRA_OUTPUT names cameratemp.jpg inside the album folder as the capture target.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(ImageUtils.albumPath + "/cameratemp.jpg", output.getPath());
		// Puts a real 64 by 48 JPEG at the output path, so a file exists there when the result
		// arrives with no data intent.
		TestSupport.write(new File(output.getPath()), 64, 48, Bitmap.CompressFormat.JPEG);
		shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
		Intent crop = shadowOf(home).getNextStartedActivity();
		assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(output.getPath(), crop.getStringExtra("selectImage"));
	}

	@Test
	public void settingsOpensAndTheFolderIsReadAgainOnReturn() {
		NewHomePageActivity home = Robolectric.setupActivity(NewHomePageActivity.class);
		TestSupport.find(home.getWindow().getDecorView(), "Settings").performClick();
		ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(2, settings.requestCode);
		// The folder name changes while settings is open; on return, even a cancelled result makes
		// the launcher read the folder again.
		app().getSharedPreferences("user_setting", 0).edit().putString("save_path", "portraits").commit();
		shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Environment.getExternalStorageDirectory() + "/portraits", ImageUtils.albumPath);
	}
}
