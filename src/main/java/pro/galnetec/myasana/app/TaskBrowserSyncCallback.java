/*
 * Reacts to data store notifications for the task browser activity. A settings change, and any
 * sync that is not changes-only, reloads data and refreshes visibility and menu items. Sync start
 * and finish toggle the sync animation, and progress updates drive the progress bar and title. A
 * folder content change reloads the shown tasks only when it includes the selected folder.
 */
package pro.galnetec.myasana.app;

import java.util.ArrayList;
import java.util.Map;

import pro.galnetec.myasana.NotificationReceiver;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.data.SyncResult;
import pro.galnetec.myasana.data.SyncType;

/**
 * Callbacks for notifications from the data store.
 */
class TaskBrowserSyncCallback extends NotificationReceiver
{
    final TaskBrowserActivity activity;

    TaskBrowserSyncCallback(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }


    @Override
    protected void onAppSettingsChanged()
    {
        // Refresh all data
        activity.refreshData(null);
        // Visibility and menu items are updated after the data refresh, so they reflect the
        // reloaded data.
        activity.updateVisibility();
        activity.updateMenuItems();
    }


    @Override
    public void onSyncStarted(SyncType syncType, int returnCode)
    {
        // Start animation
        activity.startSyncAnimation();
    }


    @Override
    public void onSyncFinished(SyncType syncType, int returnCode, SyncResult result, String apiKey, Map tempIdMap)
    {
        // Stop animation
        activity.stopSyncAnimation();

        // Reload data for full sync results
        if (syncType != SyncType.SYNC_CHANGES_ONLY) {
            // The sync's temporary id map is passed on here, while a settings change refreshes
            // with null.
            activity.refreshData(tempIdMap);
            activity.updateVisibility();
            activity.updateMenuItems();
        }
    }


    @Override
    public void onProgressUpdated(SyncType syncType, int returnCode, int maxProgress, int currentProgress)
    {
        // Progress for any return code other than 2 is ignored.
        if (returnCode == 2) {

            // A negative maximum hides the progress bar and restores the plain title. Zero or a
            // positive maximum shows the bar.
            if (maxProgress >= 0) {

                // Show progress
                activity.setSupportProgressBarVisibility(true);
                // With a zero maximum the bar is set to 0 and the title uses the no-progress text.
                // This also keeps the division from running with a zero divisor.
                if (maxProgress > 0) {
                    // Progress is scaled to 0 to 10000, the window progress range. For 3 of 12 the
                    // value is 3 * 10000 / 12 = 2500, and multiplying before dividing keeps
                    // integer precision.
                    activity.setSupportProgress(currentProgress * 10000 / maxProgress);
                } else {
                    activity.setSupportProgress(0);
                }

                // Set title
                if (maxProgress == 0) {
                    activity.setTitle(activity.title + " - " + activity.getString(StringIds.syncing_no_progress));
                } else {
                    // For example, the title becomes the base title, a dash, the progress text and
                    // "3/12".
                    activity.setTitle(activity.title + " - " + activity.getString(StringIds.syncing_progress)
                            + " " + currentProgress + "/" + maxProgress);
                }

            } else {
                // Hide progress
                activity.setSupportProgressBarVisibility(false);
                activity.setTitle(activity.title);
            }
        }
    }


    @Override
    protected void onFoldersContentChanged(ArrayList folderIds, long highlightedTaskId)
    {
        // Only a change that includes the currently selected folder reloads the shown tasks. The
        // highlighted task id is passed through to the reload.
        if (folderIds.contains(activity.foldersAdapter.getSelectedId())) {

            // The reload uses the repository's current temporary id map.
            activity.showTaskData(activity.taskRepository.getTempIdMap(), highlightedTaskId);
            activity.updateMenuItems();
        }
    }
}
