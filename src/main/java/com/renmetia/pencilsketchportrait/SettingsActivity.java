/*
 * Shows the app's settings screen from R.xml.preferences, stored in the shared file named by
 * NewHomePageActivity.settingsPrefsName. Save format and save path share one change listener, and
 * format, rate and share share one click listener. onRate and onShare start outside activities
 * built from the app's own package name.
 */
package com.renmetia.pencilsketchportrait;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.amber.moore.sketch.R;

/**
 * 设置: save format, save folder, rate and share. The values live in "user_setting", the file
 * that the home page and the editor read.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The name must be set before the XML is inflated, because the inflated preferences read
		// and persist through the manager's file; set later, they would use the default file
		// instead.
		getPreferenceManager().setSharedPreferencesName(NewHomePageActivity.settingsPrefsName);
		addPreferencesFromResource(R.xml.preferences);

		SharedPreferences settings = getSharedPreferences(NewHomePageActivity.settingsPrefsName, Context.MODE_PRIVATE);
		SavePreferenceChangeListener changeListener = new SavePreferenceChangeListener(this);
		PreferenceClickListener clickListener = new PreferenceClickListener(this);

		Preference format = findPreference("save_format");
		format.setOnPreferenceChangeListener(changeListener);
		format.setOnPreferenceClickListener(clickListener);
		// Called once by hand with the stored value ("jpg" when none) so the listener sees the
		// current value before the user changes anything; the save path gets the same treatment
		// with "photo sketch".
		changeListener.onPreferenceChange(format, settings.getString("save_format", "jpg"));

		Preference path = findPreference("save_path");
		path.setOnPreferenceChangeListener(changeListener);
		changeListener.onPreferenceChange(path, settings.getString("save_path", "photo sketch"));

		findPreference("rate").setOnPreferenceClickListener(clickListener);
		findPreference("share").setOnPreferenceClickListener(clickListener);
	}

	void onRate() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	void onShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(intent, "Share via"));
	}
}
