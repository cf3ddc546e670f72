package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.ViewIds;

/**
 * Picks a due date, or removes it. The result's EXTRA_DUE_DATE is local midnight of the chosen day
 * in epoch milliseconds, or -1 for no due date; EXTRA_EXTRA comes back as it was given.
 */
public class DueDatePickerActivity extends Activity {
	
	DatePicker datePicker;
	Bundle extra;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.due_date_picker_activity);
		setTitle(StringIds.title_due_date_picker);
		
		extra = getIntent().getBundleExtra("pro.galnetec.myasana.EXTRA_EXTRA");
		long dueOn = getIntent().getLongExtra("pro.galnetec.myasana.EXTRA_DUE_DATE", -1);
		
		// Without a due date the picker starts at today.
		Calendar calendar = Calendar.getInstance();
		if (dueOn >= 0)
			calendar.setTimeInMillis(dueOn);
		datePicker = (DatePicker) findViewById(ViewIds.dueDatePicker);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		
		Button setButton = (Button) findViewById(ViewIds.positiveButton);
		setButton.setText(android.R.string.ok);
		setButton.setOnClickListener(new DueDateDoneListener(this, false));
		Button removeButton = (Button) findViewById(ViewIds.negativeButton);
		removeButton.setText(StringIds.date_picker_remove);
		removeButton.setOnClickListener(new DueDateDoneListener(this, true));
	}
}
