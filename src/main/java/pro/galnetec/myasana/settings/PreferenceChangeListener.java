/*
 * Saves each changed settings preference into the settings object, matching it by identity against
 * the activity's preference fields, and returns true so the new value is accepted.
 */
package pro.galnetec.myasana.settings;

import android.preference.Preference;

import pro.galnetec.myasana.SyncAlarm;
import pro.galnetec.myasana.data.SyncInterval;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity settingsActivity;

	PreferenceChangeListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The interval string must be a SyncInterval constant name, or valueOf throws.
		if (preference == settingsActivity.syncIntervalPref) {
			// Save the new sync interval
			settingsActivity.settings
					.setSyncInterval(SyncInterval.valueOf((String)newValue));

			// (Re)schedule the sync alarm
			SyncAlarm.scheduleAlarm(settingsActivity);
		} else if (preference == settingsActivity.syncWifiOnlyPref) {
			settingsActivity.settings.setSyncWifiOnly(((Boolean)newValue).booleanValue());
		} else if (preference == settingsActivity.skinPref) {
			settingsActivity.settings.setSkinName((String)newValue);
			settingsActivity.settings.markWidgetConfigChanged();
		} else if (preference == settingsActivity.backgroundAlphaPref) {
			// The preference gives transparency in percent and is stored as opacity from 0 to 255:
			// 25 gives (100 - 25) * 255 / 100 = 191 after integer division, 0 gives 255 and 100
			// gives 0.
			settingsActivity.settings.setBackgroundAlpha((100 - ((Integer)newValue)
					.intValue()) * 255 / 100);
			settingsActivity.settings.markWidgetConfigChanged();
		} else if (preference == settingsActivity.fontSizePref) {
			settingsActivity.settings.setWidgetFontScale(Float.valueOf((String)newValue)
					.floatValue());
			settingsActivity.settings.markWidgetConfigChanged();
		}

		return true;
	}
}
