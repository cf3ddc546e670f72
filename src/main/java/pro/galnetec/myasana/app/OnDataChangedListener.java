package pro.galnetec.myasana.app;

/**
 * Listens for data change events.
 */
public interface OnDataChangedListener
{
    /**
     * Called when data is changed.
     */
    void onChanged();
}
