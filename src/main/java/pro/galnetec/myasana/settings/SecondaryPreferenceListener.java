/*
 * Preference click listener that starts a question mail through SupportMailHelper with the
 * settings activity as context and returns true to mark the click handled.
 */
package pro.galnetec.myasana.settings;

import android.preference.Preference;

import pro.galnetec.myasana.SupportMailHelper;

class SecondaryPreferenceListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;

	SecondaryPreferenceListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public boolean onPreferenceClick(Preference preference) {
		SupportMailHelper.sendQuestion(settingsActivity);
		return true;
	}
}
