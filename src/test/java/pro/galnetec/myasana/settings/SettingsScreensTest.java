/*
 * Checks the settings screens, mostly after signIn against the stub server. Preference clicks and
 * changes are driven by calling their listeners directly, so no views need to be laid out. The
 * activities or pending intents started in response are then read from Robolectric's queues. The
 * tests cover what a workspace's sync choice makes the next sync download, and that cancelling a
 * choice leaves nothing stored. They also cover when the What's New screen appears, where the
 * support entries lead, and how a package name decides the beta lock.
 */
package pro.galnetec.myasana.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import pro.galnetec.myasana.AppTestCase;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.SupportMailHelper;
import pro.galnetec.myasana.Utils;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.app.TaskBrowserActivity;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.ui.AlertDialogActivity;
import pro.galnetec.myasana.ui.MultiChoicePreference;
import pro.galnetec.myasana.ui.WhatsNewActivity;

public class SettingsScreensTest extends AppTestCase {

	/**
	 * Each call builds a new SettingsActivity with its own queue of started activities.
	 */
	private SettingsActivity openSettings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * Returns the next activity started by this settings instance after the click, or null if the
	 * click started none.
	 */
	private Intent click(SettingsActivity settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void workspaceSyncChoiceDecidesWhatTheNextSyncPulls() throws Exception {
		signIn();
		WorkspaceSyncSettingsActivity screen = Robolectric.buildActivity(WorkspaceSyncSettingsActivity.class).setup().get();
		PreferenceScreen workspaces = (PreferenceScreen) screen.findPreference("workspace_sync");
		assertEquals(2, workspaces.getPreferenceCount());
		// Each workspace's preference key is "synchronization_" followed by the workspace id.
		MultiChoicePreference personal = (MultiChoicePreference) screen.findPreference("synchronization_" + PERSONAL);
		MultiChoicePreference acme = (MultiChoicePreference) screen.findPreference("synchronization_" + ACME);
		// Personal offers three choices and has no followed-tags choice, while Acme offers four.
		// The seed's workspaces decide which choices each one gets.
		assertEquals(3, personal.getEntryValues().length);
		assertFalse(Arrays.asList(personal.getEntryValues()).contains("tags_followed"));
		assertEquals(4, acme.getEntryValues().length);

		// The change listener stores the combined choice at once, before any sync. syncIntent with
		// a null key adds no key extra, so the normal sync that follows relies on the key that
		// signIn stored.
		acme.getOnPreferenceChangeListener().onPreferenceChange(acme, new ArrayList<String>(Arrays.asList("projects_followed", "tags_followed")));
		assertEquals(6, AppPreferences.getInstance(app).getWorkspaceSyncType(ACME));
		runSync(syncIntent(SyncType.SYNC_NORMAL, null));

		DatabaseHelper db = DatabaseHelper.getInstance(app);
		assertNotNull(db.getTask(5003)); // in the followed project Website
		assertNotNull(db.getTask(5005)); // tagged with the followed tag urgent
		assertNull(db.getTask(5002)); // Ann's own, in no followed list
		assertNull(db.getTask(5004)); // in Backlog, which Ann does not follow
	}

	@Test
	public void cancelledTickIsNotKept() throws Exception {
		signIn();
		WorkspaceSyncSettingsActivity screen = Robolectric.buildActivity(WorkspaceSyncSettingsActivity.class).setup().get();
		MultiChoicePreference acme = (MultiChoicePreference) screen.findPreference("synchronization_" + ACME);
		// onClick is called by reflection to open the choice dialog, as a tap on the preference
		// would.
		ReflectionHelpers.callInstanceMethod(acme, "onClick");
		ListView choices = ((AlertDialog) acme.getDialog()).getListView();
		shadowOf(choices).performItemClick(0);
		assertTrue(choices.isItemChecked(0));
		// Cancelling must throw the tick away: after reopening, the first item is unticked and the
		// stored type is still 0.
		acme.getDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();

		ReflectionHelpers.callInstanceMethod(acme, "onClick");
		choices = ((AlertDialog) acme.getDialog()).getListView();
		// populateItems lays out the rows of the newly opened dialog before its checked state is
		// read.
		shadowOf(choices).populateItems();
		assertFalse(choices.isItemChecked(0));
		assertEquals(0, AppPreferences.getInstance(app).getWorkspaceSyncType(ACME));
	}

	@Test
	public void whatsNewShowsOncePerVersionAndNotAfterDontShowAgain() throws Exception {
		signIn();
		// The first settings screen after signIn starts WhatsNewActivity, and a second one starts
		// nothing, so the screen is shown once for this version.
		Intent shown = shadowOf(openSettings()).getNextStartedActivity();
		assertEquals(WhatsNewActivity.class.getName(), shown.getComponent().getClassName());
		assertNull(shadowOf(openSettings()).getNextStartedActivity());

		WhatsNewActivity whatsNew = Robolectric.buildActivity(WhatsNewActivity.class, shown).setup().get();
		assertEquals(app.getString(StringIds.title_whats_new), whatsNew.getTitle().toString());
		((CheckBox) whatsNew.findViewById(ViewIds.dontShowAgainCheckBox)).setChecked(true);
		whatsNew.findViewById(ViewIds.button).performClick();
		assertTrue(whatsNew.isFinishing());
		assertTrue(AppPreferences.getInstance(app).isDontShowWhatsNew());
	}

	@Test
	public void supportEntriesStartMailsAndTheMarket() throws Exception {
		signIn();
		SettingsActivity settings = openSettings();
		// Takes the What's New start off the queue, so that each click below returns the activity
		// it started itself.
		shadowOf(settings).getNextStartedActivity();
		for (String key : new String[] { "bugs", "questions", "feedback" }) {
			Intent chooser = click(settings, key);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// Each mail entry wraps an ACTION_SEND with exactly one recipient inside a chooser.
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		}
		assertEquals("market://details?id=pro.galnetec.myasana", click(settings, "rate_on_market").getDataString());
		assertEquals(Intent.ACTION_VIEW, click(settings, "website").getAction());
	}

	@Test
	public void internalErrorOffersBugReport() throws Exception {
		// Needs no sign-in. The helper starts AlertDialogActivity from the application, and that
		// start is only queued once the main looper has run.
		SupportMailHelper.offerBugReport(app, "The database could not be written.", "disk I/O error");
		shadowOf(Looper.getMainLooper()).idle();
		Intent dialogIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(AlertDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

		AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, dialogIntent).setup().get();
		// The positive button's action is a PendingIntent carried as an extra. Its saved intent
		// holds the mail, whose text includes the detail passed as the third argument.
		PendingIntent report = dialogIntent.getParcelableExtra("pro.galnetec.myasana.EXTRA_POSITIVE_PENDING_INTENT");
		dialog.findViewById(ViewIds.positiveButton).performClick();
		Intent mail = shadowOf(report).getSavedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("disk I/O error"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void betaLockHoldsOnlyForBetaPackageWithoutFinal() throws Exception {
		// Wraps the app's context and changes only the package name it reports.
		ContextWrapper beta = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "pro.galnetec.myasana_beta";
			}
		};
		// With no packages installed under the beta or the final name, the beta context is locked.
		assertTrue(Utils.isLocked(beta));
		// The widget's home button stays live when locked: the browser that it opens is locked too.
		TaskBrowserActivity browser = Robolectric.buildActivity(BetaTaskBrowser.class).create().get();
		assertTrue(browser.isFinishing());
		assertEquals(AlertDialogActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
		// Installs packages under both the beta and the final name, which lifts the lock for the
		// beta context.
		for (String name : new String[] { "pro.galnetec.myasana_beta", "pro.galnetec.myasana_final" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.signatures = new Signature[] { new Signature("0102") };
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		assertFalse(Utils.isLocked(beta));

		// The app's own package name is not the beta one, so it is not locked and the settings
		// screen stays open.
		assertFalse(Utils.isLocked(app));
		assertFalse(openSettings().isFinishing());
	}

	/** The task browser as it runs under the beta package. */
	public static class BetaTaskBrowser extends TaskBrowserActivity {
		/**
		 * The package name is the only thing that differs from the app's own browser, so the lock
		 * check made at create sees the beta name.
		 */
		@Override
		public String getPackageName() {
			return "pro.galnetec.myasana_beta";
		}
	}
}
