/*
 * Checks the settings screen against the user_setting preferences it shares with the launcher. The
 * format row toggles between jpg and png, and the folder row edits the name shown under external
 * storage. The rate and share rows start their intents. Rows are tapped by list position: 0
 * format, 1 folder, 2 rate, 3 share. The main looper is idled after opening and after each tap so
 * that posted work has run before preferences or started intents are read.
 */
package com.renmetia.pencilsketchportrait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
	}

	private static SettingsActivity open() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks the preference row at the position, as a finger on the list does. */
	private static void click(SettingsActivity activity, int position) {
		ListView list = activity.getListView();
		// Builds the row's view from the adapter and passes the position as both position and id,
		// the way a tapped row reports itself.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void saveFormatTogglesAndShowsTheStoredValue() {
		settings().edit().putString("save_format", "jpg").commit();
		SettingsActivity activity = open();
		// The summary shows the stored format; each tap swaps jpg and png in the preferences and
		// rewrites the summary.
		assertEquals("Images are saved as jpg", activity.findPreference("save_format").getSummary().toString());
		click(activity, 0);
		assertEquals("png", settings().getString("save_format", null));
		assertEquals("Images are saved as png", activity.findPreference("save_format").getSummary().toString());
		click(activity, 0);
		assertEquals("jpg", settings().getString("save_format", null));
	}

	@Test
	public void anUnknownStoredFormatTogglesToJpg() {
		settings().edit().putString("save_format", "gif").commit();
		// An unrecognised stored value, here gif, toggles to jpg, just as png does.
		click(open(), 0);
		assertEquals("jpg", settings().getString("save_format", null));
	}

	@Test
	public void savePathEditsTheFolderName() {
		settings().edit().putString("save_path", "photo sketch").commit();
		SettingsActivity activity = open();
		EditTextPreference path = (EditTextPreference) activity.findPreference("save_path");
		// The folder summary puts the external storage directory in front of the stored name.
		assertEquals(Environment.getExternalStorageDirectory() + "/photo sketch", path.getSummary().toString());
		click(activity, 1);
		// Setting the text and then pressing the dialog's positive button saves the new name and
		// refreshes the summary.
		path.getEditText().setText("portraits");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("portraits", settings().getString("save_path", null));
		assertEquals(Environment.getExternalStorageDirectory() + "/portraits", path.getSummary().toString());
	}

	@Test
	public void rateOpensTheStorePageAndShareSharesTheApp() {
		SettingsActivity activity = open();
		click(activity, 2);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		// Rate opens the market URI directly; share goes through a chooser whose wrapped send
		// intent carries the store's web address as text.
		assertEquals(Uri.parse("market://details?id=com.amber.moore.sketch"), rate.getData());
		click(activity, 3);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.amber.moore.sketch", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
