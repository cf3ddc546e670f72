package pro.galnetec.myasana.app;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for a task header (section) row.
 */
class ProjectViewHolder
{
    /**
     * Holds the views of a task header row for binding into a recycled view.
     */
    protected LinearLayout rowLayout;
    protected TextView nameText;
    protected TextView dueDateText;
}
