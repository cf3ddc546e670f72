package pro.galnetec.myasana.app;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for a task row.
 */
class TaskDetailViewHolder
{
    /**
     * Holds the text fields and complete button of a task row for binding into a recycled view.
     */
    protected LinearLayout rowLayout;
    protected TextView nameText;
    protected TextView projectTagText1;
    protected TextView projectTagText2;
    protected TextView projectTagTextEllipse;
    protected TextView dueDateText;
    protected ImageButton completeButton;
}
