package pro.galnetec.myasana.app;

import pro.galnetec.myasana.data.Task;

/**
 * Listener for task long value change events.
 */
public interface OnTaskLongChangeListener
{
    /**
     * Called when task value is changed.
     *
     * @param task Task which is changed
     * @param value New value.
     */
    void onChange(final Task task, final long value);
}
