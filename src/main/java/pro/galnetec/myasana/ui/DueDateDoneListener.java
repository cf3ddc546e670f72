package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;

/**
 * Returns the picked date, or -1 for the remove button.
 */
class DueDateDoneListener implements View.OnClickListener {
	final DueDatePickerActivity activity;
	private final boolean remove;
	
	DueDateDoneListener(DueDatePickerActivity activity, boolean remove) {
		this.activity = activity;
		this.remove = remove;
	}
	
	@Override
	public void onClick(View v) {
		long dueOn = -1;
		if (!remove) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(activity.datePicker.getYear(), activity.datePicker.getMonth(), activity.datePicker.getDayOfMonth());
			dueOn = calendar.getTimeInMillis();
		}
		Intent resultIntent = new Intent();
		resultIntent.putExtra("pro.galnetec.myasana.EXTRA_DUE_DATE", dueOn);
		if (activity.extra != null)
			resultIntent.putExtra("pro.galnetec.myasana.EXTRA_EXTRA", activity.extra);
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();
	}
}
