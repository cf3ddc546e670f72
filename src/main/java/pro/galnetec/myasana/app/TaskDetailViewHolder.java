package pro.galnetec.myasana.app;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for a task information row.
 */
class TaskDetailViewHolder
{
    /**
     * Holds the text fields and menu button of a task information row for binding into a recycled
     * view.
     */
    protected LinearLayout rowLayout;
    protected TextView nameText;
    protected TextView dueText;
    protected TextView assigneeText;
    protected TextView projectText;
    protected TextView tagsText;
    protected ImageButton menuButton;
}
