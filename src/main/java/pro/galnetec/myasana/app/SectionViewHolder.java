package pro.galnetec.myasana.app;

import android.widget.TextView;

/**
 * View holder for a text header row.
 */
class SectionViewHolder
{
    /**
     * Holds the centred and the left-aligned text views of a text header row.
     */
    protected TextView centerText;
    protected TextView leftText;
}
