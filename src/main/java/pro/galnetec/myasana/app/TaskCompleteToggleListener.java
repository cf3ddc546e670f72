/*
 * Flips a task's completed flag. It records an edit for the current user that holds only the task
 * id, the workspace and the inverted flag. It then sends a notification built from the old task
 * and the new values.
 */
package pro.galnetec.myasana.app;

import pro.galnetec.myasana.NotificationSender;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.User;

import android.view.ViewGroup;

/**
 * Toggles completion of selected task.
 */
class TaskCompleteToggleListener implements OnItemActionListener
{
    final TaskBrowserActivity activity;

    TaskCompleteToggleListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemAction(int position, final Task task, ViewGroup parent)
    {
        activity.hideKeyboard();

        User currentUser = activity.dataStore.getMeUser();

        // The new Task is given only the identifying fields and the one changed field. If the task
        // is completed, the edit has completed set to false.
        Task newValue = new Task();
        newValue.id = task.id;
        newValue.workspaceId = task.workspaceId;
        newValue.completed = !task.completed;

        // Update
        activity.taskRepository.addEditChange(newValue, currentUser);

        // Send notification
        NotificationSender.sendTaskMovedBetweenFolders(activity, task, newValue, currentUser);
    }
}
