/*
 * Click handler that passes its task to the pager adapter's due date listener, which is read at
 * click time. It does nothing when that listener is null.
 */
package pro.galnetec.myasana.app;

import android.view.View;

import pro.galnetec.myasana.data.Task;

/**
 * Task action button click listener.
 */
class StatusClickListener implements View.OnClickListener
{
    final TaskPagerAdapter owner;
    private final Task task;


    StatusClickListener(TaskPagerAdapter owner, final Task task)
    {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onClick(View v)
    {
        if (owner.dueDateListener != null) {
            owner.dueDateListener.onAction(task);
        }
    }
}
