/*
 * Preference click listener that starts a bug report through SupportMailHelper with the settings
 * activity as context, returning true so the click counts as handled.
 */
package pro.galnetec.myasana.settings;

import android.preference.Preference;

import pro.galnetec.myasana.SupportMailHelper;

class AccountPreferenceListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;

	AccountPreferenceListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public boolean onPreferenceClick(Preference preference) {
		SupportMailHelper.sendBugReport(settingsActivity);
		return true;
	}
}
