package pro.galnetec.myasana.app;

import pro.galnetec.myasana.data.Task;

/**
 * Listener for task text value change events.
 */
public interface OnTaskTextListener
{
    /**
     * Called when task name is changed.
     *
     * @param task Task which is changed
     * @param name New task name.
     */
    void onRename(final Task task, final String name);
}
