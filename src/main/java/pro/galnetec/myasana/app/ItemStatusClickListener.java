/*
 * Click handler bound to one list row. It sends that row's position, task and parent to the owning
 * adapter's selection listener, the same target the edit click uses.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.view.ViewGroup;

import pro.galnetec.myasana.data.Task;

/**
 * Item click callback forwarding to the selection listener.
 */
class ItemStatusClickListener implements View.OnClickListener
{
    final TaskListAdapter owner;
    private final int position;
    private final Task task;
    private final ViewGroup parent;


    ItemStatusClickListener(TaskListAdapter owner, final int position, final Task task, ViewGroup parent)
    {
        this.owner = owner;
        this.position = position;
        this.task = task;
        this.parent = parent;
    }

    @Override
    public void onClick(View v)
    {
        // The selection listener is looked up on each click. A null listener drops the click.
        if (owner.selectionListener != null) {
            owner.selectionListener.onItemAction(position, task, parent);
        }
    }
}
