/*
 * Button click handler that closes the single-folder picker with a cancelled result. It attaches
 * the activity's extra when present, so the caller gets that extra back even on cancel.
 */
package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Cancels the folder selection and closes the activity.
 */
class SingleFoldersCancelListener implements View.OnClickListener {
    final SingleFoldersActivity activity;

    SingleFoldersCancelListener(SingleFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent resultIntent = new Intent();
        if (activity.extra != null)
            resultIntent.putExtra("pro.galnetec.myasana.EXTRA_EXTRA", activity.extra);
        activity.setResult(Activity.RESULT_CANCELED, resultIntent);
        activity.finish();
    }
}
