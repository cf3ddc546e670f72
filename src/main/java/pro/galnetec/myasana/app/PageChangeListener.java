/*
 * Keeps the task list in step with the pager. When a page becomes current, the id of the task on
 * that page is found in the list model, selected and scrolled to, and the old and new rows are
 * redrawn. Scroll progress and scroll state callbacks are ignored.
 */
package pro.galnetec.myasana.app;

import android.support.v4.view.ViewPager;

import pro.galnetec.myasana.Utils;

/**
 * Handles task change in pager.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final TaskBrowserActivity activity;

    PageChangeListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * Syncs the list selection with the shown page.
     */
    @Override
    public void onPageSelected(int position)
    {
        // Current selection
        int oldSelectedPosition = activity.tasksAdapter.getModel().getSelectedPosition();

        // Find position for new selection
        int newSelectedPosition =
                activity.tasksAdapter.getModel().indexOfTaskId(
                        activity.pagerAdapter.getTaskId(position));

        // For a negative index the model's selection and the list's scroll position stay as they
        // were. Both refresh calls below still run, the second with that negative index.
        if (newSelectedPosition >= 0) {

            // Scroll to selection
            activity.tasksAdapter.getModel().setSelectedPosition(newSelectedPosition);
            activity.tasksListView.smoothScrollToPosition(newSelectedPosition);

        }

        // Refresh view
        Utils.refreshListItem(activity.tasksListView, oldSelectedPosition);
        // The previously selected row is refreshed as well as the new one, because the selection
        // state changed on both rows.
        Utils.refreshListItem(activity.tasksListView, newSelectedPosition);
    }
}
