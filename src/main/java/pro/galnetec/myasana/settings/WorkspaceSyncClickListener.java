/*
 * Opens WorkspaceSyncSettingsActivity under request code 13, but only when the workspace
 * repository has workspaces; otherwise the click does nothing, though it still returns true as
 * handled.
 */
package pro.galnetec.myasana.settings;

import android.content.Intent;
import android.preference.Preference;

class WorkspaceSyncClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;

	WorkspaceSyncClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public boolean onPreferenceClick(Preference preference) {
		if (settingsActivity.workspaceRepository.hasWorkspaces()) {
			Intent intent = new Intent(settingsActivity,
					WorkspaceSyncSettingsActivity.class);
			intent.setAction("pro.galnetec.myasana.ACTION_WORKSPACE_SYNC_SETTINGS");
			settingsActivity.startActivityForResult(intent, 13);
		}
		return true;
	}
}
