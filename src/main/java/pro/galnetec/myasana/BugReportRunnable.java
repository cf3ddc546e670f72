/*
 * Shows a bug report alert: run() opens AlertDialogActivity with close and send buttons and the
 * given message. It also hands the dialog a PendingIntent that, when sent, starts the mail intent
 * built by SupportMailHelper from a fixed intro text, a separator line and the details.
 */
package pro.galnetec.myasana;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import pro.galnetec.myasana.ui.AlertDialogActivity;

class BugReportRunnable implements Runnable {
	
	private final Context context;
	private final String message;
	private final String details;
	
	BugReportRunnable(Context context, String message, String details) {
		this.context = context;
		this.message = message;
		this.details = details;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent(context, AlertDialogActivity.class);
		intent.setAction("pro.galnetec.myasana.ACTION_ALERT_DIALOG");
		intent.putExtra("pro.galnetec.myasana.EXTRA_NEGATIVE_BUTTON", context.getString(StringIds.bugs_close));
		intent.putExtra("pro.galnetec.myasana.EXTRA_POSITIVE_BUTTON", context.getString(StringIds.bugs_send));
		intent.putExtra("pro.galnetec.myasana.EXTRA_MESSAGE", message);
		
		Intent reportIntent = SupportMailHelper.createBugReportIntent(context, context.getString(StringIds.bugs_android_email) + "\n\n------\n" + details);
		
		// Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent keeps
		// its identity but takes this report's extras.
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, reportIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		intent.putExtra("pro.galnetec.myasana.EXTRA_POSITIVE_PENDING_INTENT", pendingIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
