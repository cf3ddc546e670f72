/*
 * Asks for confirmation before a project is removed from a task. It starts the alert dialog
 * activity with yes and no buttons and a message that names the project. The task and the project
 * id are packed into a nested bundle, which is sent under the generic extra key.
 */
package pro.galnetec.myasana.app;

import android.content.Intent;
import android.os.Bundle;

import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.data.ProjectItem;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.ui.AlertDialogActivity;

/**
 * Removes project from task.
 */
class ProjectRemoveListener implements OnProjectRemoveListener
{
    final TaskBrowserActivity activity;

    ProjectRemoveListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRemove(Task task, ProjectItem project)
    {
        activity.hideKeyboard();

        Intent intent = new Intent(activity, AlertDialogActivity.class);
        intent.setAction("pro.galnetec.myasana.ACTION_ALERT_DIALOG");
        intent.putExtra("pro.galnetec.myasana.EXTRA_NEGATIVE_BUTTON", activity.getString(android.R.string.no));
        intent.putExtra("pro.galnetec.myasana.EXTRA_POSITIVE_BUTTON", activity.getString(android.R.string.yes));
        intent.putExtra("pro.galnetec.myasana.EXTRA_MESSAGE", activity.getString(StringIds.browser_remove_project, project.name));

        // A nested bundle holds both the task and the project id under a single extra, with keys
        // that are separate from the dialog's own button and message extras.
        Bundle extra = new Bundle();
        extra.putBundle("pro.galnetec.myasana.DIALOG_EXTRA_TASK", task.toBundle());
        extra.putLong("pro.galnetec.myasana.DIALOG_EXTRA_PROJECT_ID", project.id);
        intent.putExtra("pro.galnetec.myasana.EXTRA_EXTRA", extra);

        // Request code 11 marks this result as the project removal confirmation. The tag removal
        // dialog uses 12.
        activity.startActivityForResult(intent, 11);
    }
}
