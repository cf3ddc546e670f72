/*
 * Preference click listener that hands the settings activity to Utils.openMarket and returns true
 * to mark the click as handled.
 */
package pro.galnetec.myasana.settings;

import android.preference.Preference;

import pro.galnetec.myasana.Utils;

class DefaultActionClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;

	DefaultActionClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public boolean onPreferenceClick(Preference preference) {
		Utils.openMarket(settingsActivity);
		return true;
	}
}
