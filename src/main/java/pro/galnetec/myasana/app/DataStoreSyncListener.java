package pro.galnetec.myasana.app;

import lib.widget.menu.OnStateChangeListener;

/**
 * Updates the data store flag when state 8 is reached.
 */
class DataStoreSyncListener implements OnStateChangeListener
{
    final TaskBrowserActivity activity;


    DataStoreSyncListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onStateChange(int oldState, int newState)
    {
        // The flag is written once; later changes to state 8 find it set and skip the write.
        if (newState == 8 && !activity.dataStore.isMenuSeen()) {
            activity.dataStore.setMenuSeen();
        }
    }
}
