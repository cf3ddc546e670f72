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
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pro.galnetec.myasana.AppTestCase;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.settings.SettingsActivity;

public class SyncTest extends AppTestCase {

	@Test
	public void syncNowFillsTheDatabaseFromTheServer() throws Exception {
		signIn();
		AppPreferences.getInstance(app).setWorkspaceSyncType(ACME, 8);
		AppPreferences.getInstance(app).setWorkspaceSyncType(PERSONAL, 1);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Preference syncNow = settings.findPreference("sync_all");
		assertTrue(syncNow.getSummary().toString().endsWith(app.getString(StringIds.last_sync_never)));

		syncNow.getOnPreferenceClickListener().onPreferenceClick(syncNow);
		runStartedServices();

		DatabaseHelper db = DatabaseHelper.getInstance(app);
		assertEquals(2, db.getWorkspaces().length);
		assertTrue(db.getWorkspace(PERSONAL).archived);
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
	public void projectGoneFromServerLeavesItsTasks() throws Exception {
		signIn();
		AppPreferences.getInstance(app).setWorkspaceSyncType(ACME, 8);
		runSync(syncIntent(SyncType.SYNC_FULL, null));
		assertEquals(WEBSITE, DatabaseHelper.getInstance(app).getTask(5001).projectIds[0]);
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

		runSync(new Intent(app, UpdateService.class));
		assertNull(DatabaseHelper.getInstance(app).getTask(5001));

		runSync(syncIntent(SyncType.SYNC_NORMAL, null));
		assertNotNull(DatabaseHelper.getInstance(app).getTask(5001));
	}

	@Test
	public void wrongKeyEndsInAuthenticationErrorAndStoresNothing() throws Exception {
		runSync(syncIntent(SyncType.SYNC_WORKSPACES_PROJECTS_TAGS, "ffffffffffffffffffffffffffffffff"));

		assertEquals(0, DatabaseHelper.getInstance(app).getWorkspaces().length);
		assertEquals(app.getString(StringIds.error_authentication), ShadowToast.getTextOfLatestToast());
	}
}
