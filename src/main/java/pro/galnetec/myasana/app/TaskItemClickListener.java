/*
 * Handles taps on folder list rows. A row whose id type is not UNKNOWN becomes the selected
 * folder. The task data is then reloaded, menu items refreshed, the previous and new rows redrawn,
 * the drawer closed if present and the task info hidden. A tap on an UNKNOWN row only hides the
 * keyboard.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.widget.AdapterView;

import pro.galnetec.myasana.Utils;
import pro.galnetec.myasana.data.TaskScope;

/**
 * Handles clicks on task items.
 */
class TaskItemClickListener implements AdapterView.OnItemClickListener
{
    final TaskBrowserActivity activity;

    TaskItemClickListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        activity.hideKeyboard();

        // Rows with the UNKNOWN type cannot be selected, so the selection and the shown tasks stay
        // unchanged.
        if (activity.foldersAdapter.getIdAt(position).type != TaskScope.UNKNOWN) {

            // Remember previous selection
            int selection = activity.foldersAdapter.getSelectedPosition();

            // Change selection
            activity.foldersAdapter.setSelectedPosition(position);

            // Show information for selected item
            activity.showTaskData(null, Long.MIN_VALUE);

            // Refresh menu items
            activity.updateMenuItems();

            // Refresh previous and new rows
            Utils.refreshListItem(activity.foldersListView, selection);
            // The tapped row is rebound in place by passing the clicked view as the convert view.
            // The previous row is refreshed through the list.
            activity.foldersAdapter.getView(position, view, activity.foldersListView);

            // Reset menu drawer
            if (activity.menuDrawer != null) {
                activity.menuDrawer.closeMenu();
            }

            activity.hideTaskInfo();
        }
    }
}
