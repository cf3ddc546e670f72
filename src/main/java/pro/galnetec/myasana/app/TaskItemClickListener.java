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

        // Rows of type UNKNOWN ignore clicks.
        if (activity.taskListAdapter.getIdAt(position).type != TaskScope.UNKNOWN) {

            // Remember previous selection
            int selection = activity.taskListAdapter.getSelectedPosition();

            // Change selection
            activity.taskListAdapter.setSelectedPosition(position);

            // Show information for selected item
            activity.showTaskData(null, Long.MIN_VALUE);

            // Refresh menu items
            activity.updateMenuItems();

            // Refresh previous and new rows
            Utils.refreshListItem(activity.taskListView, selection);
            // Rebinds the clicked view in place with the new selection state.
            activity.taskListAdapter.getView(position, view, activity.taskListView);

            // Reset menu drawer
            if (activity.menuDrawer != null) {
                activity.menuDrawer.closeMenu();
            }

            activity.hideTaskInfo();
        }
    }
}
