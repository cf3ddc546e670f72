/*
 * Redraws the menu drawer's menu view on every change notice. The single onChanged method serves
 * both as a DataSetObserver and as the data change callback.
 */
package pro.galnetec.myasana.app;

import android.database.DataSetObserver;

/**
 * Callback for invalidating menu drawer if content changes.
 */
class InvalidateListener extends DataSetObserver implements OnDataChangedListener
{
    final TaskBrowserActivity activity;


    InvalidateListener(final TaskBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChanged()
    {
        activity.menuDrawer.getMenuView().invalidate();
    }
}
