package pro.galnetec.myasana;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import pro.galnetec.myasana.data.AppPreferences;

/**
 * Builds the support mails (bug report, question, feedback) and offers a bug report after an
 * internal error.
 */
public class SupportMailHelper {
	
	public static void sendBugReport(Context context) {
		startMail(context, createBugReportIntent(context, context.getString(StringIds.bugs_android_message_general)));
	}
	
	public static void sendQuestion(Context context) {
		startMail(context, createMailIntent(context, StringIds.questions_email, StringIds.settings_questions, ""));
	}
	
	public static void sendFeedback(Context context) {
		startMail(context, createMailIntent(context, StringIds.questions_email, StringIds.settings_feedback, ""));
	}
	
	/**
	 * The bug report carries the app and device information below the given text.
	 */
	public static Intent createBugReportIntent(Context context, String text) {
		String appInfo = context.getString(StringIds.bugs_email_appinfo) + ": "
				+ context.getString(StringIds.app_name) + " " + AppPreferences.getInstance(context).getVersionName()
				+ ", Android " + Build.VERSION.RELEASE + ", " + Build.MANUFACTURER + " " + Build.MODEL;
		return createMailIntent(context, StringIds.bugs_general_email, StringIds.title_report_bug, text + "\n\n" + appInfo);
	}
	
	/**
	 * Posts the bug report offer to the main thread, since it may be called from any thread.
	 */
	public static void offerBugReport(Context context, String message, String details) {
		new Handler(Looper.getMainLooper()).post(new BugReportRunnable(context, message, details));
	}
	
	private static Intent createMailIntent(Context context, int address, int subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(address) });
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(subject));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, context.getString(StringIds.send_mail));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return chooser;
	}
	
	/**
	 * Like Utils.openMarket, a device without a mail app leaves the click without effect.
	 */
	private static void startMail(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
