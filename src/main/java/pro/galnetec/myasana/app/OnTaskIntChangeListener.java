package pro.galnetec.myasana.app;

import pro.galnetec.myasana.data.Task;

/**
 * Listener for task integer value change events.
 */
public interface OnTaskIntChangeListener
{
    /**
     * Called when task value is changed.
     *
     * @param task Task which is changed
     * @param value New value.
     */
    void onChange(final Task task, final int value);
}
