package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.ViewIds;

/**
 * A message with a positive and a negative button. The positive button sends the optional
 * EXTRA_POSITIVE_PENDING_INTENT with EXTRA_EXTRA filled in; the result carries EXTRA_EXTRA back
 * either way.
 */
public class AlertDialogActivity extends Activity {
	
	Bundle extra;
	PendingIntent positiveIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.alert_dialog_activity);
		
		Intent intent = getIntent();
		extra = intent.getBundleExtra("pro.galnetec.myasana.EXTRA_EXTRA");
		positiveIntent = intent.getParcelableExtra("pro.galnetec.myasana.EXTRA_POSITIVE_PENDING_INTENT");
		
		((TextView) findViewById(ViewIds.messageText)).setText(intent.getStringExtra("pro.galnetec.myasana.EXTRA_MESSAGE"));
		Button positiveButton = (Button) findViewById(ViewIds.positiveButton);
		positiveButton.setText(intent.getStringExtra("pro.galnetec.myasana.EXTRA_POSITIVE_BUTTON"));
		positiveButton.setOnClickListener(new AlertDialogButtonListener(this, true));
		Button negativeButton = (Button) findViewById(ViewIds.negativeButton);
		negativeButton.setText(intent.getStringExtra("pro.galnetec.myasana.EXTRA_NEGATIVE_BUTTON"));
		negativeButton.setOnClickListener(new AlertDialogButtonListener(this, false));
		
		// Cancelling with back counts as the negative button.
		setResult(RESULT_CANCELED, createResult());
	}
	
	Intent createResult() {
		Intent result = new Intent();
		if (extra != null)
			result.putExtra("pro.galnetec.myasana.EXTRA_EXTRA", extra);
		return result;
	}
}
