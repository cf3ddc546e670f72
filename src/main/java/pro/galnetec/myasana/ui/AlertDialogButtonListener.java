package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.view.View;

/**
 * Closes the dialog with the button's result.
 */
class AlertDialogButtonListener implements View.OnClickListener {
	final AlertDialogActivity activity;
	private final boolean positive;
	
	AlertDialogButtonListener(AlertDialogActivity activity, boolean positive) {
		this.activity = activity;
		this.positive = positive;
	}
	
	@Override
	public void onClick(View v) {
		if (positive) {
			if (activity.positiveIntent != null) {
				try {
					activity.positiveIntent.send(activity, Activity.RESULT_OK, activity.createResult());
				} catch (PendingIntent.CanceledException e) {
				}
			}
			activity.setResult(Activity.RESULT_OK, activity.createResult());
		}
		activity.finish();
	}
}
