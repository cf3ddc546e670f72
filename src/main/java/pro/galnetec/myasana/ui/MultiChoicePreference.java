package pro.galnetec.myasana.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A preference that displays a list of items as a dialog and allows multiple selection.
 * Locking selection on a single item is possible.
 * If a locked item is selected, other items become locked.
 * If a locked item is unselected, other items become selectable.
 */
public class MultiChoicePreference extends ListPreference {
    /**
     * checkedItems holds the real selection. displayedItems is what the dialog shows, and it shows
     * every row checked while the locked item is checked. Both arrays must match the entries in
     * length.
     */
    boolean[] checkedItems;
    boolean[] displayedItems;
    int defaultItem;
    int lockedItem;

    public MultiChoicePreference(Context context) {
        this(context, null);
    }

    public MultiChoicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Entries are missing when no attributes are given. The arrays are then created by
        // setEntries.
        if (getEntries() != null) {
            checkedItems = new boolean[getEntries().length];
            displayedItems = new boolean[getEntries().length];
        }

        // -1 means there is no default item and no lock.
        defaultItem = -1;
        lockedItem = -1;
    }

    /**
     * Locks selection on a single item.
     * @param index Index of the item to be locked
     */
    public void setLockedItem(int index) {
        lockedItem = index;
    }


    @Override
    public void setEntries(CharSequence[] entries) {
        super.setEntries(entries);
        checkedItems = new boolean[entries.length];
        displayedItems = new boolean[entries.length];
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        CharSequence[] entryValues = getEntryValues();

        // Values are matched to entries by index, so both arrays must be present and the same
        // length.
        if (entries == null || entryValues == null || entries.length != entryValues.length ) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array which are both the same length");
        }

        // The selection is rebuilt from the stored value before display, and the default item is
        // then forced on.
        syncCheckedFromValue();
        MultiChoiceClickListener onClickListener = new MultiChoiceClickListener(this);
        // While the locked item is checked, every row is displayed as checked, whatever its own
        // state.
        for (int i = 0; i < displayedItems.length; i++) {
            // Display as checked if locked item is selected
            if (lockedItem >= 0 && checkedItems[lockedItem] == true) {
                displayedItems[i] = true;
            }
            else { // Otherwise show the item's own state
                displayedItems[i] = checkedItems[i];
            }
        }
        builder.setMultiChoiceItems(entries, displayedItems, onClickListener);
    }

    /**
     * Stored values are joined with "|", so "a|c" gives ["a", "c"]. A null or empty value gives
     * null, which selects nothing from the value.
     */
    public String[] splitValues(CharSequence value) {
        if (value != null && !"".equals(value))
            return ((String)value).split("\\|");
        else
            return null;
    }

    /**
     * Updates state of checked items based on the preference's value.
     */
    private void syncCheckedFromValue() {
        CharSequence[] entryValues = getEntryValues();

        Arrays.fill(checkedItems, false);
        String[] vals = splitValues(getValue());
        if (vals != null) {
            List<String> valueList = Arrays.asList(vals);

            for (int i = 0; i < entryValues.length; i++) {
                if (valueList.contains(entryValues[i])) {
                    checkedItems[i] = true;
                }
            }
        }

        // Select the default item
        if (defaultItem >= 0) {
            checkedItems[defaultItem] = true;
        }
    }

    /**
     * The value is written only when the dialog is confirmed and the change listener accepts it.
     * The listener gets the list, not the joined string.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        ArrayList<String> selectedValues = new ArrayList<String>();
        CharSequence[] entryValues = getEntryValues();

        if (positiveResult && entryValues != null) {
            // Add values of selected items to the list
            for (int i = 0; i < entryValues.length; i++) {
                if (checkedItems[i]) {
                    selectedValues.add((String) entryValues[i]);
                }
            }

            // Save selected values
            if (callChangeListener(selectedValues)) {
                // For example, values "a" and "c" are stored as "a|c".
                String val = join(selectedValues, "|");
                setValue(val);
            }
        }
    }

    /**
     * Returns "" for a null or empty iterable. For example, [a, b, c] with "|" gives "a|b|c".
     */
    protected static String join(Iterable iterable, String delimiter) {
        String join = "";
        if (iterable != null) {
            Iterator i = iterable.iterator();
            if (i.hasNext()) {
                StringBuilder sb = new StringBuilder(String.valueOf(i.next()));
                while (i.hasNext())
                    sb.append(delimiter).append(i.next());
                join = sb.toString();
            }
        }
        return join;
    }
}
