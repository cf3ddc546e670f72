/*
 * Click handler for a task page button. It sends the value 4 for its task to the pager adapter's
 * due shortcut listener when one is set at click time.
 */
package pro.galnetec.myasana.app;

import android.view.View;

import pro.galnetec.myasana.data.Task;

/**
 * Button priority click listener.
 */
class PriorityClickListener implements View.OnClickListener
{
    final TaskPagerAdapter owner;
    private final Task task;


    PriorityClickListener(TaskPagerAdapter owner, final Task task)
    {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onClick(View v)
    {
        if (owner.dueShortcutListener != null) {
            owner.dueShortcutListener.onChange(task, 4);
        }
    }
}
