/*
 * Drives the first run against the stubbed Asana server, from the settings screen to a stored key.
 * With no key stored, SettingsActivity starts WelcomeActivity for a result. The welcome screen in
 * turn starts ApiKeyActivity or AsanaWebViewActivity for a result. Activities built one by one
 * with Robolectric do not pass results to each other, so each result is handed back with
 * receiveResult. After that, the started UpdateService is run to the end before the stored key and
 * the synced data are checked.
 */
package pro.galnetec.myasana.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import pro.galnetec.myasana.AppTestCase;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.DatabaseHelper;

public class FirstRunTest extends AppTestCase {

	/** The launcher without a key opens the welcome screen. */
	private WelcomeActivity openWelcome() {
		// setup() runs create, start and resume. With no key stored in the fresh test environment,
		// the settings screen starts the welcome screen for a result, and that request is taken
		// from the shadow's queue.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		IntentForResult welcome = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(WelcomeActivity.class.getName(), welcome.intent.getComponent().getClassName());
		// Building the welcome screen from the captured intent gives it the same extras a real
		// launch would carry.
		WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class, welcome.intent).setup().get();
		assertEquals(app.getString(StringIds.title_welcome), screen.getTitle().toString());
		return screen;
	}

	/** Types a key in ApiKeyActivity, opened from the welcome screen, and hands it back. */
	private void typeKey(WelcomeActivity welcome, String key) {
		welcome.findViewById(ViewIds.enterApiKeyButton).performClick();
		IntentForResult request = shadowOf(welcome).getNextStartedActivityForResult();
		ApiKeyActivity apiKey = Robolectric.buildActivity(ApiKeyActivity.class, request.intent).setup().get();
		assertEquals(app.getString(StringIds.title_apikey), apiKey.getTitle().toString());
		((EditText) apiKey.findViewById(ViewIds.apikeyEdit)).setText(key);
		apiKey.findViewById(ViewIds.apikeyContinueButton).performClick();
		// Forwards the result that ApiKeyActivity set when its button was pressed to the welcome
		// screen's onActivityResult, under the original request. Without this, the welcome screen
		// never sees the typed key.
		shadowOf(welcome).receiveResult(request.intent, shadowOf(apiKey).getResultCode(), shadowOf(apiKey).getResultIntent());
	}

	@Test
	public void typedKeyIsCheckedBySyncAndStored() throws Exception {
		WelcomeActivity welcome = openWelcome();
		typeKey(welcome, KEY);
		// The key is only read from preferences once the started sync has run and accepted it.
		runStartedServices();

		assertEquals(KEY, AppPreferences.getInstance(app).getApiKey());
		assertEquals(2, DatabaseHelper.getInstance(app).getWorkspaces().length);
		assertEquals("Website", DatabaseHelper.getInstance(app).getProjectName(WEBSITE));
		// A good key closes the welcome screen with RESULT_OK, which hands control back to the
		// settings screen that opened it.
		assertTrue(welcome.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
	}

	@Test
	public void emptyShortAndRefusedKeysAreNotStored() throws Exception {
		WelcomeActivity welcome = openWelcome();
		// An empty key shows the welcome screen's dialog at once, without waiting for any service.
		typeKey(welcome, "");
		// Dialog 2 of WelcomeActivity.onCreateDialog: the invalid key message.
		assertEquals(Integer.valueOf(2), shadowOf(welcome).getLastShownDialogId());

		// A short key gets past that dialog, so its error toast is read only after any started
		// sync has run.
		typeKey(welcome, "tooshort");
		runStartedServices();
		assertEquals(app.getString(StringIds.error_no_apikey), ShadowToast.getTextOfLatestToast());

		// Has the same length as KEY but is not in the seed, so the stub server refuses it and the
		// app reports an authentication error.
		typeKey(welcome, "ffffffffffffffffffffffffffffffff");
		runStartedServices();
		assertEquals(app.getString(StringIds.error_authentication), ShadowToast.getTextOfLatestToast());
		// None of the three keys is stored, and the welcome screen stays open for another try.
		assertEquals("", AppPreferences.getInstance(app).getApiKey());
		assertTrue(!welcome.isFinishing());
	}

	@Test
	public void keyFromSignInPageIsStored() throws Exception {
		WelcomeActivity welcome = openWelcome();
		welcome.findViewById(ViewIds.obtainApiKeyButton).performClick();
		IntentForResult request = shadowOf(welcome).getNextStartedActivityForResult();
		AsanaWebViewActivity page = Robolectric.buildActivity(AsanaWebViewActivity.class, request.intent).setup().get();
		page.findViewById(ViewIds.asanaWebViewContinueButton).performClick();

		// The sign-in page's script hands the key to the interface named "Android".
		WebView webView = (WebView) page.findViewById(ViewIds.asanaWebView);
		// Returns the object the page registered for its script. Its type is not named in this
		// test, so sendKey is reached by reflection.
		Object android = shadowOf(webView).getJavascriptInterface("Android");
		android.getClass().getMethod("sendKey", String.class).invoke(android, KEY);
		// Lets any work posted by sendKey run, after which the page has finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());

		// The same manual hand-back as in typeKey, this time with the key that the page returned.
		shadowOf(welcome).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		runStartedServices();
		assertEquals(KEY, AppPreferences.getInstance(app).getApiKey());
	}
}
