package pro.galnetec.myasana.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the title and icon views of a status header row so a recycled view can be bound again.
 */
class TaskViewHolder
{
    protected TextView titleView;

    protected ImageView iconView;
}
