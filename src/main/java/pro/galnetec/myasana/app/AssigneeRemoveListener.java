/*
 * Handles a long-press change to a task's assignee in the task browser. A value of -1 does not
 * change the task: it opens AlertDialogActivity for result with request code 15, passing the task
 * as a bundle, so removal waits for the user's answer. Any other value is written at once as a
 * partial task edit through the activity's task repository, on behalf of the current user, and
 * then passed to NotificationSender.
 */
package pro.galnetec.myasana.app;

import android.content.Intent;

import pro.galnetec.myasana.NotificationSender;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.User;
import pro.galnetec.myasana.ui.AlertDialogActivity;

class AssigneeRemoveListener implements OnTaskLongChangeListener {
    final TaskBrowserActivity activity;

    AssigneeRemoveListener(TaskBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Assigns the task to the given user, or asks for confirmation
     * before removing the assignee when the value is -1.
     *
     * @param task the task to change
     */
    @Override
    public void onChange(Task task, long value) {
        // The keyboard is hidden first on both paths, before the dialog opens or the edit is
        // stored.
        activity.hideKeyboard();

        if (value == -1) {
            Intent intent = new Intent(activity, AlertDialogActivity.class);
            intent.setAction("pro.galnetec.myasana.ACTION_ALERT_DIALOG");
            intent.putExtra("pro.galnetec.myasana.EXTRA_NEGATIVE_BUTTON", activity.getString(android.R.string.no));
            intent.putExtra("pro.galnetec.myasana.EXTRA_POSITIVE_BUTTON", activity.getString(android.R.string.yes));
            intent.putExtra("pro.galnetec.myasana.EXTRA_MESSAGE", activity.getString(StringIds.browser_remove_assignee));
            // The whole task travels as a bundle in the dialog extra, so the result handler can
            // tell which task to change.
            intent.putExtra("pro.galnetec.myasana.EXTRA_EXTRA", task.toBundle());

            activity.startActivityForResult(intent, 15);
        } else {
            User user = activity.dataStore.getMeUser();

            // The new task copies only the id and the workspace and sets the assignee fields; the
            // old task is kept so the notification receives both versions.
            Task newTask = new Task();
            newTask.id = task.id;
            newTask.workspaceId = task.workspaceId;
            newTask.assigneeId = value;
            // Status 1 is one of the two values that TaskListAdapter.bindTask colours as
            // important.
            newTask.assigneeStatus = 1;

            activity.taskRepository.addEditChange(newTask, user);
            NotificationSender.sendTaskMovedBetweenFolders(activity, task, newTask, user);
        }
    }
}
