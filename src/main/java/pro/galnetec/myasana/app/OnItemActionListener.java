package pro.galnetec.myasana.app;

import android.view.ViewGroup;

import pro.galnetec.myasana.data.Task;

/**
 * Listens for item action events.
 */
public interface OnItemActionListener
{
    /**
     * Called when item action is triggered on.
     *
     * @param position Position of the item in the adapter.
     * @param task     Selected task.
     * @param parent   Parent view group.
     */
    void onItemAction(int position, final Task task, ViewGroup parent);
}
