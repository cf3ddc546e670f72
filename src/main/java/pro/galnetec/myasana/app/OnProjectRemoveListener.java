package pro.galnetec.myasana.app;

import pro.galnetec.myasana.data.ProjectItem;
import pro.galnetec.myasana.data.Task;

/**
 * Listens for project removal events.
 */
public interface OnProjectRemoveListener
{
    /**
     * Called when project is to be removed.
     *
     * @param task    Task for which project is to be removed
     * @param project Selected project.
     */
    void onRemove(final Task task, final ProjectItem project);
}
