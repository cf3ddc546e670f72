package pro.galnetec.myasana;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.SyncInterval;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.UpdateService;

/**
 * Schedules the automatic syncs, and receives their alarms: each alarm holds the wake lock and
 * starts UpdateService with the sync type that it carries.
 */
public class SyncAlarm extends BroadcastReceiver {
	
	/**
	 * Local changes wait this long, so that a few quick edits go out in one sync.
	 */
	private static final long CHANGES_DELAY = 30 * 1000L;
	
	/**
	 * Replaces the repeating alarm by one for the stored interval; MANUAL only cancels it.
	 */
	public static void scheduleAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = createPendingIntent(context, SyncType.SYNC_NORMAL);
		alarmManager.cancel(pendingIntent);
		
		long interval = getIntervalMillis(AppPreferences.getInstance(context).getSyncInterval());
		if (interval > 0) {
			Log.d("pro.galnetec.myasana.SyncAlarm", "Sync alarm every " + interval + " ms.");
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
		}
	}
	
	/**
	 * One sync that pushes the local changes only.
	 */
	public static void scheduleChangesAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CHANGES_DELAY, createPendingIntent(context, SyncType.SYNC_CHANGES_ONLY));
	}
	
	private static PendingIntent createPendingIntent(Context context, SyncType syncType) {
		Intent intent = new Intent(context, SyncAlarm.class);
		intent.putExtra("pro.galnetec.myasana.EXTRA_SYNC_TYPE", syncType.name());
		return PendingIntent.getBroadcast(context, syncType.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private static long getIntervalMillis(SyncInterval interval) {
		switch (interval) {
		case MIN_15: return AlarmManager.INTERVAL_FIFTEEN_MINUTES;
		case MIN_30: return AlarmManager.INTERVAL_HALF_HOUR;
		case HOUR_1: return AlarmManager.INTERVAL_HOUR;
		case HOUR_2: return 2 * AlarmManager.INTERVAL_HOUR;
		case HOUR_4: return 4 * AlarmManager.INTERVAL_HOUR;
		case DAY_1: return AlarmManager.INTERVAL_DAY;
		default: return 0;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		UpdateService.acquireWakeLock(context);
		Intent serviceIntent = new Intent(context, UpdateService.class);
		serviceIntent.putExtra("pro.galnetec.myasana.EXTRA_SYNC_TYPE", intent.getStringExtra("pro.galnetec.myasana.EXTRA_SYNC_TYPE"));
		context.startService(serviceIntent);
	}
}
