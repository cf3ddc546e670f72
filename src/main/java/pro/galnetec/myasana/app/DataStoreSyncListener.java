package pro.galnetec.myasana.app;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Updates the data store flag when state 8 is reached.
 */
class DataStoreSyncListener implements MenuDrawer.OnDrawerStateChangeListener
{
    final TaskBrowserActivity activity;


    DataStoreSyncListener(TaskBrowserActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onDrawerStateChange(int oldState, int newState)
    {
        // The flag is written once; later openings find it set and skip the write.
        if (newState == MenuDrawer.STATE_OPEN && !activity.dataStore.isMenuDrawerOpened()) {
            activity.dataStore.markMenuDrawerOpened();
        }
    }


    @Override
    public void onDrawerSlide(float openRatio, int offsetPixels)
    {
    }
}
