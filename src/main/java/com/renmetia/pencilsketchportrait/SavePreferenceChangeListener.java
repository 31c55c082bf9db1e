/*
 * Shows a preference's value as its summary: save_format gets a localized prefix and save_path is
 * shown under the external storage root. Any other key returns false, so the change is refused and
 * the summary is left as it was.
 */
package com.renmetia.pencilsketchportrait;

import android.os.Environment;
import android.preference.Preference;

import com.amber.moore.sketch.R;

import java.io.File;

class SavePreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	SavePreferenceChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = newValue.toString();
		if (preference.getKey().equals("save_format")) {
			value = activity.getResources().getString(R.string.pref_description_save_format) + value;
		} else if (preference.getKey().equals("save_path")) {
			// For example, the value "Sketch" is shown as the storage root, then the path
			// separator, then "Sketch".
			value = Environment.getExternalStorageDirectory().toString() + File.separator + value;
		} else {
			return false;
		}

		preference.setSummary(value);
		return true;
	}

	final SettingsActivity activity;
}
