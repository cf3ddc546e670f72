/*
 * Button click handler that closes the multiple-folder picker with a cancelled result and no data
 * intent, so the caller receives no selection.
 */
package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.view.View;

/**
 * Cancels the folder selection and closes the activity.
 */
class MultipleFoldersCancelListener implements View.OnClickListener {
    final MultipleFoldersActivity activity;

    MultipleFoldersCancelListener(MultipleFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
