/*
 * Applies a text edit made in the task browser. It builds a partial task holding the old task's
 * id, its workspace and the new text in the notes field. It records that task through the
 * activity's task repository on behalf of the current user, then notifies with both the old and
 * the new task.
 */
package pro.galnetec.myasana.app;

import pro.galnetec.myasana.NotificationSender;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.User;

class TaskBrowserUpdateListener implements OnTaskTextListener {
    final TaskBrowserActivity activity;

    TaskBrowserUpdateListener(TaskBrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRename(Task oldTask, String newName) {
        User user = activity.dataStore.getMeUser();

        // Only the identifying fields and notes are filled; the old task is still used for the
        // notification.
        Task newTask = new Task();
        newTask.id = oldTask.id;
        newTask.workspaceId = oldTask.workspaceId;
        newTask.notes = newName;

        activity.taskRepository.addEditChange(newTask, user);
        NotificationSender.sendTaskMovedBetweenFolders(activity, oldTask, newTask, user);
    }
}
