/*
 * Starts UpdateService for a manual full sync when its preference is clicked, and returns true as
 * handled.
 */
package pro.galnetec.myasana.settings;

import android.content.Intent;
import android.preference.Preference;

import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.UpdateService;

class FullSyncPreferenceListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;

	FullSyncPreferenceListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public boolean onPreferenceClick(Preference preference) {
		// start update
		final Intent updateIntent = new Intent(settingsActivity, UpdateService.class);
		updateIntent.putExtra("pro.galnetec.myasana.EXTRA_MANUAL_SYNC", true);
		// Return code 3 tags the sync as started from settings; SettingsSyncListener only shows
		// progress and stores the key for this code.
		updateIntent.putExtra("pro.galnetec.myasana.EXTRA_RETURN_CODE", 3);
		updateIntent.putExtra("pro.galnetec.myasana.EXTRA_SYNC_TYPE",
				SyncType.SYNC_FULL.toString());
		settingsActivity.startService(updateIntent);
		return true;
	}
}
