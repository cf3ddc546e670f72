/*
 * Holds the views of one pager page for a task, keyed by task id. Equality and hash code depend
 * only on that id and on the exact class, so two holders for the same task are equal whatever
 * views they hold.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pro.galnetec.myasana.ui.FlowLayout;
import pro.galnetec.myasana.ui.TaskNameEditText;

/**
 * View holder class for a task row.
 */
class TaskRowHolder
{
    /**
     * The id is not final. Changing it while the holder is in a hash-based collection breaks
     * lookup of that holder.
     */
    long id;

    final TaskPagerAdapter owner;

    TaskNameEditText nameText;

    /**
     * View associated with this row.
     */
    View rowView;

    LinearLayout addTagRegion;


    Button assignToMeButton;

    FlowLayout statusPicker;

    Button assigneeButton;

    FlowLayout tagsPicker;

    Button addProjectButton;

    Button todayButton;

    FlowLayout projectsPicker;

    Button dueDateButton;

    Button upcomingButton;

    Button laterButton;

    Button addTagButton;

    EditText notesText;

    TextView tagsLabel;


    public TaskRowHolder(TaskPagerAdapter owner, long id)
    {
        this.owner = owner;
        this.id = id;
    }


    @Override
    public boolean equals(Object o)
    {
        return o != null && getClass() == o.getClass() && ((TaskRowHolder)o).id == id;
    }


    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does. For example, id 0x100000002
        // gives 0x100000002 ^ 1 = 0x100000003, which narrows to 3.
        return (int) (id ^ (id >>> 32));
    }
}
