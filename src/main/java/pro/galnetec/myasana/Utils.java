/*
 * Static helpers: id and text checks, a year-free date format, list and view utilities, due-date
 * classification, store intents, and the beta lock check with its dialog.
 */
package pro.galnetec.myasana;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pro.galnetec.myasana.ui.AlertDialogActivity;

public class Utils {
	
	public static boolean isValidId(String id) {
		// Only the length is checked, not the characters.
		return id != null && id.length() == 32;
	}
	
	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}
	
	public static DateFormat getDateFormatWithoutYear() {
		// Map them to local formats
		SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM);
		String newPattern = format.toPattern();
		// Removes the year field together with the separators and quoted literals around it, e.g.
		// MMM d, y becomes MMM d.
		format.applyPattern(newPattern.replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", ""));
		return format;
	}
	
	public static boolean containsId(long[] array, long value) {
		if (array != null) {
			for (long item : array)
				if (item == value)
					return true;
		}
		
		return false;
	}
	
	public static void refreshListItem(ListView list, int position) {
		if (position >= 0 && position < list.getCount()) {
			// Adapter position minus first visible position gives the child index. Off-screen rows
			// have no child and are left alone; visible ones are rebound in place through getView.
			View view = list.getChildAt(position - list.getFirstVisiblePosition());
			if (view != null)
				list.getAdapter().getView(position, view, list);
		}
	}
	
	public static int dpToPx(DisplayMetrics metrics, int dp) {
		// The cast truncates fractions, e.g. density 1.5 and 3 dp give 4 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
	
	public static void addIfAbsent(List list, Object item) {
		if (!list.contains(item))
			list.add(item);
	}
	
	public static DueStatus getDueStatus(Date dueOn) {
		// soon is two days from now. Example: at noon on the 10th, a due date of midnight on the
		// 11th is SOON, and midnight on the 10th is already PASSED.
		Date now = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DATE, 2);
		Date soon = cal.getTime();
		
		if (now.after(dueOn))
			return DueStatus.PASSED;
		else if (soon.after(dueOn))
			return DueStatus.SOON;
		else
			return DueStatus.NORMAL;
	}
	
	public static Intent getMarketIntent(Context context) {
		final String MARKET_URL_ROOT = "market://details?id=";
		
		String packageName = context.getPackageName();
		
		return new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL_ROOT + packageName));
	}
	
	public static Intent getFinalMarketIntent() {
		final String FINAL_PACKAGE_NAME = "pro.galnetec.myasana_final";
		final String MARKET_URL_ROOT = "market://details?id=";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL_ROOT + FINAL_PACKAGE_NAME));
		// NO_HISTORY keeps the store page out of the back stack once it is left.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		return intent;
	}
	
	public static void openMarket(Context context) {
		// Any exception, such as no app handling market: links, is swallowed and nothing opens.
		try {
			context.startActivity(getMarketIntent(context));
		} catch (Exception e) {			
			
		}
	}
	
	private static boolean isFinalInstalled(Context context) {
		final String FINAL_PACKAGE_NAME = "pro.galnetec.myasana_final";
		PackageManager pm = context.getPackageManager();
		String myPackageName = context.getPackageName();
		// SIGNATURE_MATCH needs the final package to be installed and signed like this app; a
		// missing package gives another result, so false.
		return (pm.checkSignatures(myPackageName, FINAL_PACKAGE_NAME) == PackageManager.SIGNATURE_MATCH);
	}
	
	private static boolean isBetaInstalled(Context context) {
		final String BETA_PACKAGE_NAME = "pro.galnetec.myasana_beta";
		return context.getPackageName().equals(BETA_PACKAGE_NAME);
	}
	
	public static boolean isLocked(Context context) {
		// Locked only when this is the beta package and the final package is not installed with a
		// matching signature.
		if (!isBetaInstalled(context) || isFinalInstalled(context)) {
			Log.d("pro.galnetec.myasana.Utils", "Unlocked: Not beta version or final version installed!");
			return false;
		} else {
			Log.d("pro.galnetec.myasana.Utils", "Locked: Beta version and final version not installed!");
			return true;
		}
	}
	
	public static void showBetaLockedDialog(Context context) {
		Intent intent = new Intent(context, AlertDialogActivity.class);
		intent.setAction("pro.galnetec.myasana.ACTION_ALERT_DIALOG");
		intent.putExtra("pro.galnetec.myasana.EXTRA_NEGATIVE_BUTTON", context.getString(StringIds.beta_locked_close));
		intent.putExtra("pro.galnetec.myasana.EXTRA_POSITIVE_BUTTON", context.getString(StringIds.beta_locked_go_to_play));
		intent.putExtra("pro.galnetec.myasana.EXTRA_MESSAGE", context.getString(StringIds.beta_locked_explanation));
		
		// The positive button sends this PendingIntent to open the final app's store page.
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, getFinalMarketIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
		intent.putExtra("pro.galnetec.myasana.EXTRA_POSITIVE_PENDING_INTENT", pendingIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
