/*
 * Checks the two ways the sync alarm gets scheduled and what happens when it fires. Choosing an
 * interval in settings should give a repeating hourly alarm whose broadcast takes a wake lock and
 * starts a sync that pulls tasks, and choosing MANUAL should remove it. A local edit should give a
 * one-shot alarm whose sync pushes the edit but leaves a rename made on the server unpulled.
 * fire() hands the alarm's saved intent straight to SyncAlarm.onReceive instead of waiting for the
 * alarm time, and runStartedServices then runs what the receiver started.
 */
package pro.galnetec.myasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.User;
import pro.galnetec.myasana.settings.SettingsActivity;

public class SyncAlarmTest extends AppTestCase {

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	private void fire(ScheduledAlarm alarm) {
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		new SyncAlarm().onReceive(app, intent);
	}

	@Test
	public void intervalSettingSchedulesAlarmThatRunsNormalSync() throws Exception {
		signIn();
		AppPreferences.getInstance(app).setWorkspaceSyncType(ACME, 8);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListPreference interval = (ListPreference) settings.findPreference("automatic_sync_interval");

		// Calls the change listener directly with the entry value, as choosing it in the list
		// would, and the alarm is expected to be scheduled from there.
		interval.getOnPreferenceChangeListener().onPreferenceChange(interval, "HOUR_1");
		ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());

		fire(alarm);
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
		runStartedServices();
		// Task 5001 is stored only after the fired alarm's sync has run.
		assertEquals("Write the home page", DatabaseHelper.getInstance(app).getTask(5001).name);

		interval.getOnPreferenceChangeListener().onPreferenceChange(interval, "MANUAL");
		assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
	}

	@Test
	public void localChangeSchedulesChangesAlarmThatPushesOnlyChanges() throws Exception {
		signIn();
		AppPreferences.getInstance(app).setWorkspaceSyncType(ACME, 8);
		runSync(syncIntent(SyncType.SYNC_FULL, null));
		// Cancels every alarm left by the full sync, so the next peek can only find one that the
		// local change scheduled.
		for (ScheduledAlarm old : shadowOf(alarms()).getScheduledAlarms()) alarms().cancel(old.operation);
		// Renamed only on the server, so the last assertion shows whether the alarm's sync also
		// pulls.
		server.tasks.get(5002L).name = "Renamed on the server";

		DatabaseHelper db = DatabaseHelper.getInstance(app);
		User me = AppPreferences.getInstance(app).getMeUser();
		Task task = db.getTask(5001);
		Task edit = new Task();
		edit.id = 5001;
		edit.workspaceId = ACME;
		edit.completed = true;
		db.addEditChange(edit, me);
		NotificationSender.sendTaskMovedBetweenFolders(app, task, edit, me);

		// The alarm is expected to exist once the edit is queued and the notification has been
		// sent.
		ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		// An interval of 0 is a one-shot alarm, not a repeating one.
		assertEquals(0, alarm.getIntervalMs());
		fire(alarm);
		runStartedServices();

		assertTrue(server.tasks.get(5001L).completed);
		assertEquals(0, db.getChanges().length);
		// The server's rename of 5002 is not pulled, so the stored name is still the seed's.
		assertEquals("Choose the fonts", db.getTask(5002).name);
	}
}
