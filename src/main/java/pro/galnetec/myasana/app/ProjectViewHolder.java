package pro.galnetec.myasana.app;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for a project row.
 */
class ProjectViewHolder
{
    /**
     * Holds the views of a project row for binding into a recycled view.
     */
    protected LinearLayout rowLayout;
    protected TextView nameText;
    protected TextView detailText;
}
