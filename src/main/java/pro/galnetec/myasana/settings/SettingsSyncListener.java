package pro.galnetec.myasana.settings;

import android.app.ProgressDialog;

import java.util.Map;

import pro.galnetec.myasana.NotificationReceiver;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.data.SyncResult;
import pro.galnetec.myasana.data.SyncType;

/**
 * Listener notified about the start, progress and completion of syncs
 * started from the settings.
 */
class SettingsSyncListener extends NotificationReceiver {
	final SettingsActivity settingsActivity;

	SettingsSyncListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public void onSyncStarted(SyncType syncType, int returnCode) {
		settingsActivity.updateSyncSummary();
	}

	@Override
	public void onSyncFinished(SyncType syncType, int returnCode,
			SyncResult result, String apiKey,
			Map tempIdMap) {
		// Only a successful workspace, project and tag sync with return code 3 stores the key
		// and notifies completion.
		if (syncType == SyncType.SYNC_WORKSPACES_PROJECTS_TAGS
				&& returnCode == 3
				&& result == SyncResult.RESULT_OK) {
			settingsActivity.settings.setApiKey(apiKey);
			settingsActivity.settings.notifySyncCompleted();
		}

		// The summary refreshes after every finished sync, whatever its type, return code or result.
		settingsActivity.updateSyncSummary();
	}

	@Override
	public void onProgressUpdated(SyncType syncType, int returnCode,
			int maxProgress, int currentProgress) {
		// Only progress for return code 3 drives this dialog.
		if (returnCode != 3)
			return;
		// A negative maximum means the sync ended, and the dialog is dismissed.
		if (maxProgress >= 0) {
			// Created once and reused for later updates. It is reset to null on dismissal, so the
			// next sync builds a new one.
			if (settingsActivity.progressDialog == null) {
				// Create a new progress dialog
				settingsActivity.progressDialog = new ProgressDialog(settingsActivity);
				settingsActivity.progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				settingsActivity.progressDialog.setCancelable(false);
				if (syncType == SyncType.SYNC_WORKSPACES_PROJECTS_TAGS)
					settingsActivity.progressDialog
							.setMessage(settingsActivity.getString(StringIds.connecting_to_asana));
				else
					settingsActivity.progressDialog
							.setMessage(settingsActivity.getString(StringIds.syncing_no_progress));
				settingsActivity.progressDialog.show();
			}

			// A maximum of 0 shows an indeterminate bar. Otherwise max 40 with current 10 shows a
			// quarter.
			if (maxProgress == 0)
				settingsActivity.progressDialog.setIndeterminate(true);
			else {
				settingsActivity.progressDialog.setIndeterminate(false);
				settingsActivity.progressDialog.setMax(maxProgress);
				settingsActivity.progressDialog.setProgress(currentProgress);
			}
		} else {
			// Drop the progress dialog
			if (settingsActivity.progressDialog != null) {
				settingsActivity.progressDialog.dismiss();
				settingsActivity.progressDialog = null;
			}
		}
	}
}
