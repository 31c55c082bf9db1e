/*
 * Checks ShareDialog through a recording listener: each save tap adds "save" and each app tap adds
 * the app's package name to calls. The list therefore shows which path each tap took and in what
 * order.
 */
package com.peltato.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Fills in activityInfo and its applicationInfo with the same package name, so code reading
	 * either one finds it.
	 */
	private static List<ResolveInfo> targets(String... packages) {
		List<ResolveInfo> list = new ArrayList<ResolveInfo>();
		for (String name : packages) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = name;
			info.activityInfo.name = name + ".Share";
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = name;
			list.add(info);
		}
		return list;
	}

	private ShareDialog dialog(List<ResolveInfo> targets, boolean showSave) {
		ShareDialog dialog = new ShareDialog(RuntimeEnvironment.getApplication(), targets, showSave);
		dialog.setShareListener(new ShareActionListener() {
			public void saveResult() {
				calls.add("save");
			}

			public void shareToApp(ResolveInfo info) {
				calls.add(info.activityInfo.packageName);
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * The adapter's count includes the save cell, but getItem indexes apps only, so the loop stops
	 * one short when the save cell shows: for 6 apps plus save, a count of 7 reads items 0 to 5.
	 */
	private static String order(ShareDialog dialog) {
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < dialog.adapter.getCount() - (dialog.showSaveItem ? 1 : 0); i++)
			order.append(((ResolveInfo) dialog.adapter.getItem(i)).activityInfo.packageName).append(' ');
		return order.toString().trim();
	}

	@Test
	public void preferredAppsComeFirstAndACellTapReachesTheListener() {
		ShareDialog dialog = dialog(targets("org.notes", "com.whatsapp", "com.facebook.katana", "org.mail", "com.evernote.world",
				"com.twitter.android.beta"), true);
		// Six apps go in with the save cell shown: three preferred packages move ahead in a fixed
		// order, and the rest keep their input order.
		assertEquals("com.whatsapp com.facebook.katana com.evernote.world org.notes org.mail com.twitter.android.beta", order(dialog));
		assertEquals(7, dialog.adapter.getCount());
		// With the save cell, position 2 maps to getItem(1), the second app in sorted order; the
		// tap also dismisses the dialog.
		new ShareDialogItemClickListener(dialog).onItemClick(null, null, 2, 2);
		assertFalse(dialog.isShowing());
		// The dialog is already dismissed, yet the listener still takes this tap, so the save is
		// recorded after the share.
		new ShareDialogItemClickListener(dialog).onItemClick(null, null, 0, 0);
		assertEquals(Arrays.asList("com.facebook.katana", "save"), calls);
	}

	@Test
	public void withoutTheSaveCellTheFirstCellIsAnApp() {
		ShareDialog dialog = dialog(targets("org.notes", "com.tumblr"), false);
		assertEquals(2, dialog.adapter.getCount());
		// Without the save cell, position 0 maps straight to getItem(0), which after sorting is
		// the second input app.
		new ShareDialogItemClickListener(dialog).onItemClick(null, null, 0, 0);
		assertEquals(Arrays.asList("com.tumblr"), calls);
		assertEquals("com.tumblr org.notes", order(dialog));
	}
}
