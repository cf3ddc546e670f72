package pro.galnetec.myasana.app;

import android.widget.TextView;

/**
 * View holder for section header row.
 */
class SectionViewHolder
{
    /**
     * Holds the label and value views of a section header row.
     */
    protected TextView labelText;
    protected TextView valueText;
}
