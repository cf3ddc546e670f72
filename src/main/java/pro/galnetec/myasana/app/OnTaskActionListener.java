package pro.galnetec.myasana.app;

import pro.galnetec.myasana.data.Task;

/**
 * Listens for button selection events.
 */
public interface OnTaskActionListener
{
    /**
     * Called when task action is pressed.
     *
     * @param task Task on which action is performed
     */
    void onAction(final Task task);
}
