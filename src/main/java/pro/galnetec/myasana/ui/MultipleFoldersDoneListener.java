/*
 * Button click handler that reads the checked folder ids from the activity's adapter and converts
 * each to its string form. It returns them to the caller as a string array extra with an OK
 * result, then closes the activity.
 */
package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import pro.galnetec.myasana.data.AsanaApi;

/**
 * Sends the activity result after a new folder scope is selected.
 */
class MultipleFoldersDoneListener implements View.OnClickListener {
    final MultipleFoldersActivity activity;

    MultipleFoldersDoneListener(MultipleFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent resultIntent = new Intent();
        // Starts as an empty array so the extra is never null; with nothing checked the caller
        // still gets an OK result with zero folders.
        String[] folders = new String[0];
        AsanaApi.ExtendedId[] selectedFolders = activity.adapter.getCheckedIds();
        if (selectedFolders != null && selectedFolders.length > 0) {
            folders = new String[selectedFolders.length];
            for (int i = 0; i < selectedFolders.length; i++)
                folders[i] = selectedFolders[i].toString();
        }
        resultIntent.putExtra("pro.galnetec.myasana.EXTRA_SELECTED_FOLDERS", folders);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }
}
