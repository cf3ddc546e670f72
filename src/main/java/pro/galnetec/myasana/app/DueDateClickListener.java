/*
 * Opens the due date picker for a task when its action fires. The picker gets the task's current
 * due date, and the whole task is sent as a bundle under the generic extra key.
 */
package pro.galnetec.myasana.app;

import android.content.Intent;

import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.ui.DueDatePickerActivity;

/**
 * Changes task due date.
 */
class DueDateClickListener implements OnTaskActionListener
{
    final TaskBrowserActivity activity;


    DueDateClickListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onAction(Task task)
    {
        activity.hideKeyboard();

        Intent intent = new Intent(activity, DueDatePickerActivity.class);
        intent.setAction("pro.galnetec.myasana.ACTION_DUE_DATE_PICKER");
        intent.putExtra("pro.galnetec.myasana.EXTRA_DUE_DATE", task.dueOn);
        intent.putExtra("pro.galnetec.myasana.EXTRA_EXTRA", task.toBundle());
        // Request code 10 tells this picker's result apart from the results of the activity's
        // other pickers and dialogs.
        activity.startActivityForResult(intent, 10);
    }
}
