/*
 * Runs UpdateService syncs against the local server and checks what they leave in the database,
 * preferences, settings screen, toasts and threads. Most tests sign in, choose workspace sync
 * types, start a sync through an intent or a settings preference, and wait for it to end. Some
 * change the server's data or the connectivity shadows between syncs to see what a later sync
 * does.
 */
package pro.galnetec.myasana.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import pro.galnetec.myasana.AppTestCase;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.settings.SettingsActivity;

public class SyncTest extends AppTestCase {

	@Test
	public void syncNowFillsTheDatabaseFromTheServer() throws Exception {
		signIn();
		AppPreferences.getInstance(app).setWorkspaceSyncType(ACME, 8);
		// Personal gets a different sync type from Acme; its task 5006 is checked below.
		AppPreferences.getInstance(app).setWorkspaceSyncType(PERSONAL, 1);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Preference syncNow = settings.findPreference("sync_all");
		// Before the first sync the summary ends with the never-synced text, and after it the
		// summary no longer does.
		assertTrue(syncNow.getSummary().toString().endsWith(app.getString(StringIds.last_sync_never)));

		// The click only starts the service; runStartedServices then runs it and waits for it.
		syncNow.getOnPreferenceClickListener().onPreferenceClick(syncNow);
		runStartedServices();

		DatabaseHelper db = DatabaseHelper.getInstance(app);
		assertEquals(2, db.getWorkspaces().length);
		assertTrue(db.getWorkspace(PERSONAL).personal);
		assertEquals("Website", db.getProjectName(WEBSITE));
		assertEquals("urgent", db.getTagName(URGENT));
		assertEquals("Write the home page", db.getTask(5001).name);
		assertEquals("Plan the launch", db.getTask(5004).name);
		assertEquals("Water the plants", db.getTask(5006).name);
		assertEquals(ANN, AppPreferences.getInstance(app).getMeUser().id);
		// The progress was shown while the sync ran, and is gone now.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertFalse(syncNow.getSummary().toString().endsWith(app.getString(StringIds.last_sync_never)));
	}

	@Test
	public void settingsStoppedBeforeTheServiceConnectsLeaveNoBinding() throws Exception {
		signIn();
		// Stopped before the main looper has run, so the service connection is still pending; the
		// test expects no binding to remain once pending work has run.
		Robolectric.buildActivity(SettingsActivity.class).create().start().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void finishedSyncLeavesNoWorkerThreads() throws Exception {
		// Counted before signIn, so pool threads that already exist do not count against this
		// test.
		int before = workerThreads();
		signIn();
		// Pool threads can outlive the sync's end for a moment, so the count is polled for up to
		// five seconds.
		long end = System.currentTimeMillis() + 5000;
		while (workerThreads() > before && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(workerThreads() <= before);
	}

	private static int workerThreads() {
		int count = 0;
		// Matches the names given by the default thread factory of Executors, pool-N-thread-M.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.isAlive() && thread.getName().matches("pool-\\d+-thread-\\d+"))
				count++;
		return count;
	}

	@Test
	public void fullSyncWithUnknownUserTakesTheFetchedOne() throws Exception {
		signIn();
		AppPreferences prefs = AppPreferences.getInstance(app);
		prefs.setWorkspaceSyncType(ACME, 2);
		User unknown = new User();
		unknown.id = -1;
		unknown.name = unknown.email = "";
		// With id -1 stored, the full sync is expected to replace the user with the one the server
		// reports.
		prefs.setMeUser(unknown);

		runSync(syncIntent(SyncType.SYNC_FULL, null));

		assertEquals(ANN, prefs.getMeUser().id);
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		assertNotNull(db.getTask(5003)); // in Website, which Ann follows
		assertNull(db.getTask(5004)); // in Backlog, which she does not
	}

	@Test
	public void projectGoneFromServerLeavesItsTasks() throws Exception {
		signIn();
		AppPreferences.getInstance(app).setWorkspaceSyncType(ACME, 8);
		runSync(syncIntent(SyncType.SYNC_FULL, null));
		assertEquals(WEBSITE, DatabaseHelper.getInstance(app).getTask(5001).projectIds[0]);
		// Website is removed only on the server; the next sync of workspaces, projects and tags
		// drops it from the stored task's projects and keeps the task.
		server.projects.remove(WEBSITE);

		runSync(syncIntent(SyncType.SYNC_WORKSPACES_PROJECTS_TAGS, KEY));

		assertEquals(0, DatabaseHelper.getInstance(app).getTask(5001).projectIds.length);
	}

	@Test
	public void wifiOnlyRefusesAutomaticSyncButNotManualOne() throws Exception {
		signIn();
		AppPreferences.getInstance(app).setWorkspaceSyncType(ACME, 8);
		AppPreferences.getInstance(app).setSyncWifiOnly(true);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

		// An intent without extras is an automatic sync, and with wifi off it stores nothing.
		runSync(new Intent(app, UpdateService.class));
		assertNull(DatabaseHelper.getInstance(app).getTask(5001));
		// The radio on is not enough while the connection is mobile data.
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		runSync(new Intent(app, UpdateService.class));
		assertNull(DatabaseHelper.getInstance(app).getTask(5001));

		// The manual sync runs on the same mobile connection.
		runSync(syncIntent(SyncType.SYNC_NORMAL, null));
		assertNotNull(DatabaseHelper.getInstance(app).getTask(5001));

		server.tasks.get(5001L).name = "Renamed on the server";
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The automatic sync runs only once the active network is TYPE_WIFI, and it then pulls the
		// rename.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		runSync(new Intent(app, UpdateService.class));
		assertEquals("Renamed on the server", DatabaseHelper.getInstance(app).getTask(5001).name);
	}

	@Test
	public void wrongKeyEndsInAuthenticationErrorAndStoresNothing() throws Exception {
		// There is no signIn: the wrong key goes straight into the sync intent, and the failure
		// shows only as a toast with the authentication error text.
		runSync(syncIntent(SyncType.SYNC_WORKSPACES_PROJECTS_TAGS, "ffffffffffffffffffffffffffffffff"));

		assertEquals(0, DatabaseHelper.getInstance(app).getWorkspaces().length);
		assertEquals(app.getString(StringIds.error_authentication), ShadowToast.getTextOfLatestToast());
	}
}
