/*
 * Handles an item action by hiding the keyboard and closing the menu drawer when one exists. It
 * then asks the activity to select the task at the given position.
 */
package pro.galnetec.myasana.app;

import android.view.ViewGroup;

import pro.galnetec.myasana.data.Task;

/**
 * Delegate handling item click callback.
 */
class ItemClickDelegate implements OnItemActionListener
{
    final TaskBrowserActivity activity;


    ItemClickDelegate(final TaskBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemAction(int position, Task task, ViewGroup parent)
    {
        activity.hideKeyboard();

        // Reset menu drawer
        if (activity.menuDrawer != null) {
            activity.menuDrawer.closeMenu();
        }

        activity.selectTask(position, task);
    }
}
