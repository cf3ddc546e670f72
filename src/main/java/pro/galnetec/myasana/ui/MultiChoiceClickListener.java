package pro.galnetec.myasana.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

/**
 * Keeps the owner's checkedItems and the dialog rows in step, and enforces the lock and the
 * default item on every click.
 */
class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
    final MultiChoicePreference owner;

    MultiChoiceClickListener(MultiChoicePreference owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Change an item only if lock is disabled, the clicked item is the locked one
        // or the locked item is not checked.
        if (owner.lockedItem < 0 || owner.lockedItem == which || owner.checkedItems[owner.lockedItem] == false) {
            owner.checkedItems[which] = isChecked;
        }

        // Force selection of the default item
        if (owner.defaultItem == which) owner.checkedItems[which] = true;

        // Display as checked if locked item is checked
        ListView listView = ((AlertDialog)dialog).getListView();
        // Every row is reset, not just the clicked one. Checking or unchecking the locked item
        // changes how all rows are shown.
        for (int i = 0; i < listView.getCount(); i++) {
            if (owner.lockedItem >= 0 && owner.checkedItems[owner.lockedItem] == true) {
                owner.displayedItems[i] = true;
                listView.setItemChecked(i, true);
            }
            else {
                owner.displayedItems[i] = owner.checkedItems[i];
                listView.setItemChecked(i, owner.checkedItems[i]);
            }
        }
    }
}
