/*
 * Sets a task's assignee status to the given value. The edit is recorded and a notification sent
 * only when the value differs from the current status.
 */
package pro.galnetec.myasana.app;

import pro.galnetec.myasana.NotificationSender;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.User;

/**
 * Changes task priority.
 */
class TaskPriorityListener implements OnTaskIntChangeListener
{
    final TaskBrowserActivity activity;


    TaskPriorityListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onChange(final Task task, final int value)
    {
        activity.hideKeyboard();

        // assigneeStatus must be non-null here for the unboxing. An equal value skips both the
        // edit and the notification, and leaves only the keyboard hidden.
        if (task.assigneeStatus.intValue() != value) {

            User currentUser = activity.dataStore.getMeUser();

            Task newValue = new Task();
            newValue.id = task.id;
            newValue.workspaceId = task.workspaceId;
            newValue.assigneeStatus = value;

            // Update
            activity.taskRepository.addEditChange(newValue, currentUser);

            // Send notification
            NotificationSender.sendTaskMovedBetweenFolders(activity, task, newValue, currentUser);
        }
    }
}
