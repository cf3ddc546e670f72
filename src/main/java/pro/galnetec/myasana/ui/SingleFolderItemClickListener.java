/*
 * List item click handler for the single-folder picker. It looks up the id at the clicked position
 * and, for items with a known scope type, returns it as a bundle with an OK result, echoing back
 * any extra the activity holds.
 */
package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import pro.galnetec.myasana.data.AsanaApi;
import pro.galnetec.myasana.data.TaskScope;

/**
 * Sends the activity result after a new folder scope is selected.
 */
class SingleFolderItemClickListener implements AdapterView.OnItemClickListener {
    final SingleFoldersActivity activity;

    SingleFolderItemClickListener(SingleFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AsanaApi.ExtendedId item = activity.adapter.getIdAt(position);
        // Clicks on items whose type is UNKNOWN are ignored and leave the picker open.
        if (item.type != TaskScope.UNKNOWN) {
            // Standard item, send to parent
            Intent resultIntent = new Intent();
            resultIntent.putExtra("pro.galnetec.myasana.EXTRA_FOLDER", item.toBundle());
            if (activity.extra != null)
                resultIntent.putExtra("pro.galnetec.myasana.EXTRA_EXTRA", activity.extra);
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }
}
