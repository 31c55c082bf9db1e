/*
 * Drives the filter list home screen under Robolectric. It checks the row built for each filter,
 * walks each row's dialog menu through every choice to the activity that choice starts, and checks
 * whether the rate entry goes to the store app or the web page. The menu test relies on pick,
 * which empties the queue of started intents before each tap so that every assertion sees only the
 * intent its own tap caused. pick also idles the main looper after each click so that posted
 * dialog and click work has run before the test looks.
 */
package com.renmetia.pencilsketchportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amber.moore.sketch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FilterListTest {

	/** Taps the row, then the menu entry with the label; returns the menu's labels. */
	private static String pick(HomePageActivity home, int row, String label) {
		// Empties the queue of started intents, so the caller's next getNextStartedActivity sees
		// only what this tap starts; the loop ends once getNextStartedActivity returns null.
		while (shadowOf(home).getNextStartedActivity() != null)
			shadowOf(home).getNextStartedActivityForResult();
		((ViewGroup) home.findViewById(R.id.list_root)).getChildAt(row).performClick();
		// Runs the row's click handler and the dialog it shows before the latest dialog is read
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		StringBuilder labels = new StringBuilder();
		// Every item is appended with a trailing semicolon, so a three-item menu yields "A;B;C;";
		// the matching item is clicked in the same pass and the loop goes on, so the full label
		// list is still returned.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			labels.append(menu.getAdapter().getItem(i)).append(';');
			if (label.equals(menu.getAdapter().getItem(i).toString()))
				menu.performItemClick(null, i, i);
		}
		// Lets the work posted by the menu click run, such as starting the next activity, before
		// the caller inspects the started intents.
		shadowOf(Looper.getMainLooper()).idle();
		return labels.toString();
	}

	@Test
	public void listsEveryFilterWithItsNumberImageAndStars() {
		// setupActivity runs create, start and resume, so the list is already filled when it is
		// read.
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		ViewGroup list = (ViewGroup) home.findViewById(R.id.list_root);
		assertEquals(31, list.getChildCount());
		View row = list.getChildAt(3);
		// Child position 3 shows the number 4, so the displayed numbers are one-based while child
		// positions are zero-based.
		assertEquals("4", ((TextView) row.findViewWithTag("index")).getText().toString());
		assertEquals("Old Movie", ((TextView) row.findViewWithTag("typename")).getText().toString());
		// Stars are found by tag: this row shows star3 but not star4, so its rating stops at
		// three, while row 0 shows its fifth star.
		assertEquals(View.VISIBLE, row.findViewWithTag("star3").getVisibility());
		assertEquals(View.GONE, row.findViewWithTag("star4").getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewWithTag("star5").getVisibility());
		assertEquals(View.GONE, row.findViewWithTag("lock").getVisibility());
	}

	@Test
	public void theMenuOpensTheEditorOnTheChosenFilter() {
		// Gallery answers every query with this path, so the content URI handed back below
		// resolves to it.
		HomeTest.Gallery.path = "/sdcard/DCIM/list.jpg";
		Robolectric.setupContentProvider(HomeTest.Gallery.class, "media");
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		assertEquals("Use Photo from Library;Take Photo with Camera;Cancel;", pick(home, 3, "Use Photo from Library"));
		ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
		// The library pick uses request code 0 and the external images URI, the same pair HomeTest
		// expects from the launcher's Photos button.
		assertEquals(0, gallery.requestCode);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		// selectedIdx carries the zero-based row, here 3, so the editor opens on that filter with
		// the resolved path as selectImage.
		assertEquals(3, editor.getIntExtra("selectedIdx", -1));
		assertEquals(HomeTest.Gallery.path, editor.getStringExtra("selectImage"));

		// Row 5's menu, opened after the pick above, has a Use Selected Photo entry; choosing it
		// starts the crop screen rather than the editor, carrying index 5.
		pick(home, 5, "Use Selected Photo");
		Intent crop = shadowOf(home).getNextStartedActivity();
		assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(5, crop.getIntExtra("selectedIdx", -1));

		pick(home, 6, "Take Photo with Camera");
		ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result comes back with no data intent, yet the next activity is still
		// expected to receive row 6's index.
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(6, shadowOf(home).getNextStartedActivity().getIntExtra("selectedIdx", -1));

		// Cancel closes the menu; since pick emptied the queue first, the null shows that nothing
		// was started.
		pick(home, 1, "Cancel");
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void rateOpensTheStoreAppWhenPresentElseTheWebPage() {
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		// With no store app resolvable, the Rate tap is expected to open the store's web page.
		TestSupport.find(home.getWindow().getDecorView(), "Rate").performClick();
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.amber.moore.sketch"),
				shadowOf(home).getNextStartedActivity().getData());

		// A resolve entry for the store app, so the package manager reports a handler for the
		// market URI below.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
		store.activityInfo.applicationInfo = new ApplicationInfo();
		store.activityInfo.applicationInfo.packageName = "com.android.vending";
		Uri page = Uri.parse("market://details?id=com.amber.moore.sketch");
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), store);
		// With that handler registered, the same tap is expected to target the market URI and the
		// store's package directly.
		TestSupport.find(home.getWindow().getDecorView(), "Rate").performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(page, intent.getData());
		assertEquals("com.android.vending", intent.getComponent().getPackageName());

		home.findViewById(R.id.ucad_view).performClick();
		// The ucad_view tap is also expected to open a market URI; only its scheme is checked.
		assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());
	}
}
