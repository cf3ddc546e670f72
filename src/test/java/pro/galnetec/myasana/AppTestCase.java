package pro.galnetec.myasana;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import asanastub.AsanaServer;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.UpdateService;
import pro.galnetec.myasana.widget.BaseWidgetFactory;
import pro.galnetec.myasana.widget.MyAsanaAppWidgetProvider;

/**
 * Each test gets the Asana stand-in of stubs/ with its seed, the app pointed at it, and the app's
 * process-wide caches emptied, as a new process would have them.
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35)
public abstract class AppTestCase {
	/** Ann's key in stubs/seed.txt. */
	protected static final String KEY = "0123456789abcdef0123456789abcdef";
	protected static final long ANN = 1001, ACME = 2001, PERSONAL = 498346170860L;
	protected static final long WEBSITE = 3001, BACKLOG = 3002, URGENT = 4001;

	protected Application app;
	protected AsanaServer server;
	/** The one UpdateService, started and bound as on a device. */
	protected ServiceController<UpdateService> service;

	@Before
	public void startServer() throws Exception {
		resetStatics(AppPreferences.class);
		resetStatics(UpdateService.class);
		resetStatics(MyAsanaAppWidgetProvider.class);
		resetStatics(DatabaseHelper.class);
		resetStatics(BaseWidgetFactory.class);
		app = RuntimeEnvironment.getApplication();
		server = new AsanaServer("stubs/seed.txt");
		System.setProperty("pro.galnetec.myasana.api_url", server.start(0));
		service = Robolectric.buildService(UpdateService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), service.get().onBind(null));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void resetStatics(Class<?> type) throws Exception {
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers))
				continue;
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof android.database.sqlite.SQLiteOpenHelper) ((android.database.sqlite.SQLiteOpenHelper) value).close();
			if (value instanceof Map) ((Map<?, ?>) value).clear();
			else if (value instanceof Collection) ((Collection<?>) value).clear();
			else if (value instanceof android.util.SparseArray) ((android.util.SparseArray<?>) value).clear();
			else if (value instanceof android.util.SparseBooleanArray) ((android.util.SparseBooleanArray) value).clear();
			else if (Modifier.isFinal(modifiers)) continue;
			else if (field.getType() == boolean.class) field.setBoolean(null, false);
			else if (value instanceof String) field.set(null, "");
			else if (!field.getType().isPrimitive()) field.set(null, null);
		}
	}

	/** A sync started the way the settings start one. */
	protected Intent syncIntent(SyncType type, String apiKey) {
		Intent intent = new Intent(app, UpdateService.class);
		intent.putExtra("pro.galnetec.myasana.EXTRA_MANUAL_SYNC", true);
		intent.putExtra("pro.galnetec.myasana.EXTRA_SYNC_TYPE", type.toString());
		if (apiKey != null)
			intent.putExtra("pro.galnetec.myasana.EXTRA_API_KEY", apiKey);
		return intent;
	}

	/** Runs the service for the intent and waits until its sync has finished. */
	protected void runSync(Intent intent) throws InterruptedException {
		service.withIntent(intent).startCommand(0, 1);
		waitForSync();
	}

	/** Runs the services that the app has started, as the system would. */
	protected void runStartedServices() throws InterruptedException {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Robolectric lists the intents of bindService here too: those carry no extras.
			if (UpdateService.class.getName().equals(intent.getComponent().getClassName()) && intent.getExtras() != null)
				runSync(intent);
		}
	}

	protected void waitForSync() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (UpdateService.isSyncRunning() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the sync did not end", UpdateService.isSyncRunning());
	}

	/** What the first run leaves: the key and Ann's workspaces, projects and tags. */
	protected void signIn() throws InterruptedException {
		AppPreferences.getInstance(app).setApiKey(KEY);
		runSync(syncIntent(SyncType.SYNC_WORKSPACES_PROJECTS_TAGS, KEY));
	}
}
