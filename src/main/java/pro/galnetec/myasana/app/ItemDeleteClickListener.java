/*
 * Click handler bound to one list row. It stores that row's position, task and parent, and passes
 * them to the owning adapter's toggle listener.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.view.ViewGroup;

import pro.galnetec.myasana.data.Task;

/**
 * Item click callback forwarding to the toggle listener.
 */
class ItemDeleteClickListener implements View.OnClickListener
{
    final TaskListAdapter owner;
    private final int position;
    private final Task task;
    private final ViewGroup parent;


    ItemDeleteClickListener(TaskListAdapter owner, final int position, final pro.galnetec.myasana.data.Task task, ViewGroup parent)
    {
        this.owner = owner;
        this.position = position;
        this.task = task;
        this.parent = parent;
    }

    @Override
    public void onClick(View v)
    {
        // The listener is read from the adapter at click time, not when the row is bound. A
        // listener set or cleared later still takes effect, and a click with no listener does
        // nothing.
        if (owner.toggleListener != null) {
            owner.toggleListener.onItemAction(position, task, parent);
        }
    }
}
