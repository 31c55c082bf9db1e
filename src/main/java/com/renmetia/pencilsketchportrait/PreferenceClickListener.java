/*
 * Handles clicks in the settings screen. A save_format click flips the stored format between jpg
 * and png and feeds the stored value to the preference's change listener so its summary follows;
 * rate and share clicks call the activity.
 */
package com.renmetia.pencilsketchportrait;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

class PreferenceClickListener implements Preference.OnPreferenceClickListener {
	PreferenceClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals("save_format")) {
			SharedPreferences settings = activity.getSharedPreferences(NewHomePageActivity.settingsPrefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor e = settings.edit();
			String value = settings.getString(preference.getKey(), "");
			// Only a stored "jpg" becomes "png"; "png", a missing key (read as "") or any other
			// text becomes "jpg".
			if (value.equals("jpg"))
				e.putString("save_format", "png");
			else
				e.putString("save_format", "jpg");
			// commit writes at once, so the read on the next line sees the new value.
			e.commit();
			preference.getOnPreferenceChangeListener().onPreferenceChange(preference, settings.getString(preference.getKey(), ""));
		} else if (preference.getKey().equals("rate")) {
			activity.onRate();
		} else if (preference.getKey().equals("share")) {
			activity.onShare();
		}
		// Every click is reported as handled, including keys not matched above.
		return true;
	}

	final SettingsActivity activity;
}
