/*
 * Renames a task. It records an edit for the current user that holds only the task id, the
 * workspace and the new name, then sends a notification that compares the old task with the new
 * values. Here, unlike the other edit handlers, the keyboard is not hidden and the name is applied
 * even when it is unchanged.
 */
package pro.galnetec.myasana.app;

import pro.galnetec.myasana.NotificationSender;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.User;

/**
 * Changes task name.
 */
class TaskNameListener implements OnTaskTextListener
{
    final TaskBrowserActivity activity;


    TaskNameListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onRename(final Task task, final String name)
    {
        User currentUser = activity.dataStore.getMeUser();

        Task newValue = new Task();
        newValue.id = task.id;
        newValue.workspaceId = task.workspaceId;
        newValue.name = name;

        // Update
        activity.taskRepository.addEditChange(newValue, currentUser);

        // Send notification
        NotificationSender.sendTaskMovedBetweenFolders(activity, task, newValue, currentUser);
    }
}
