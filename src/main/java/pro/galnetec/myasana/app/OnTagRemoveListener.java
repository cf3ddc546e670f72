package pro.galnetec.myasana.app;

import pro.galnetec.myasana.data.TagItem;
import pro.galnetec.myasana.data.Task;

/**
 * Listens for tag removal events.
 */
public interface OnTagRemoveListener
{
    /**
     * Called when tag is to be removed.
     *
     * @param task Task for which tag is to be removed
     * @param tag  Selected tag.
     */
    void onRemove(final Task task, final TagItem tag);
}
