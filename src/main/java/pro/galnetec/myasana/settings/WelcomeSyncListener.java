/*
 * Reacts to syncs started from the welcome screen, tagged with return code 4. While they run it
 * shows a non-cancelable progress dialog, and after a successful workspace, project and tag sync
 * it stores the key and closes the welcome activity with RESULT_OK. The dialog lives in
 * welcomeActivity.progressDialog, so it is reused across updates and rebuilt after being dropped.
 */
package pro.galnetec.myasana.settings;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;

import pro.galnetec.myasana.NotificationReceiver;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.data.SyncResult;
import pro.galnetec.myasana.data.SyncType;

class WelcomeSyncListener extends NotificationReceiver {
	final WelcomeActivity welcomeActivity;

	WelcomeSyncListener(WelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}

	@Override
	public void onSyncFinished(SyncType syncType, int returnCode,
			SyncResult result, String apiKey,
			Map tempIdMap) {
		// Return code 4 separates welcome syncs from settings syncs (code 3). Failed results leave
		// the activity open.
		if (syncType == SyncType.SYNC_WORKSPACES_PROJECTS_TAGS
				&& returnCode == 4
				&& result == SyncResult.RESULT_OK) {
			welcomeActivity.settings.setApiKey(apiKey);
			welcomeActivity.setResult(Activity.RESULT_OK);
			welcomeActivity.finish();
		}
	}

	@Override
	public void onProgressUpdated(SyncType syncType, int returnCode,
			int maxProgress, int currentProgress) {
		if (returnCode != 4)
			return;
		// maxProgress works as a mode: a negative value drops the dialog, 0 makes it
		// indeterminate, and a positive value is the bar maximum, so 10 with current 4 shows 4 of
		// 10.
		if (maxProgress >= 0) {
			if (welcomeActivity.progressDialog == null) {
				// Create a new progress dialog
				welcomeActivity.progressDialog = new ProgressDialog(welcomeActivity);
				welcomeActivity.progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				welcomeActivity.progressDialog.setCancelable(false);
				welcomeActivity.progressDialog
						.setMessage(welcomeActivity.getString(StringIds.connecting_to_asana));
				welcomeActivity.progressDialog.show();
			}

			if (maxProgress == 0)
				welcomeActivity.progressDialog.setIndeterminate(true);
			else {
				welcomeActivity.progressDialog.setIndeterminate(false);
				welcomeActivity.progressDialog.setMax(maxProgress);
				welcomeActivity.progressDialog.setProgress(currentProgress);
			}
		} else {
			// Drop the progress dialog
			if (welcomeActivity.progressDialog != null) {
				welcomeActivity.progressDialog.dismiss();
				// Clearing the field lets the next sync create a fresh dialog.
				welcomeActivity.progressDialog = null;
			}
		}
	}
}
