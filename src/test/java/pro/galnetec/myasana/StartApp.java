/*
 * Drives the app through its first-run screens in one Robolectric run and records each screen. It
 * opens SettingsActivity with its launcher intent, takes the welcome screen that settings starts
 * for a result, clicks through to the key screen and enters KEY there. Each result is handed back
 * by hand, innermost first: key screen to welcome, then welcome to settings. The services started
 * along the way are run before settings is shown. show() sizes each window to 480 by 800, prints
 * its visible texts depth first and writes a PNG.
 */
package pro.galnetec.myasana;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import pro.galnetec.myasana.settings.ApiKeyActivity;
import pro.galnetec.myasana.settings.SettingsActivity;
import pro.galnetec.myasana.settings.WelcomeActivity;

/**
 * The start command of the README, not a test: the app as its launcher intent opens it, against
 * the API stand-in. A new user sees the welcome screen; the seed's key is entered there, and the
 * settings screen follows. Each screen's texts are printed and drawn to target/screen-*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, SettingsActivity.class.getName());
		// The run relies on settings starting the welcome screen for a result when it opens with
		// the key cleared by the static reset; otherwise welcomeIntent would be null.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, launcher).setup().get();
		IntentForResult welcomeIntent = shadowOf(settings).getNextStartedActivityForResult();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent.intent).setup().get();
		show("welcome", welcome);

		welcome.findViewById(ViewIds.enterApiKeyButton).performClick();
		IntentForResult keyIntent = shadowOf(welcome).getNextStartedActivityForResult();
		ApiKeyActivity apiKey = Robolectric.buildActivity(ApiKeyActivity.class, keyIntent.intent).setup().get();
		((EditText) apiKey.findViewById(ViewIds.apikeyEdit)).setText(KEY);
		apiKey.findViewById(ViewIds.apikeyContinueButton).performClick();
		// The shadows do not route results between activities, so the key screen's result code and
		// intent go to the welcome screen by hand, under the same request intent.
		shadowOf(welcome).receiveResult(keyIntent.intent, shadowOf(apiKey).getResultCode(), shadowOf(apiKey).getResultIntent());
		// Runs the syncs queued by entering the key and blocks until each one ends, so settings is
		// drawn afterwards.
		runStartedServices();

		// Only the welcome screen's result code is passed on; the data intent is null.
		shadowOf(settings).receiveResult(welcomeIntent.intent, shadowOf(welcome).getResultCode(), null);
		show("settings", settings);
	}

	private void show(String name, Activity activity) throws Exception {
		// Flushes posted main-looper work before measuring, so the drawn frame includes it.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the decor view to 480 by 800 whatever its own layout params say, and
		// layout at the origin lets draw fill the whole bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("== " + activity.getTitle());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(drawn to target/screen-" + name + ".png)");
	}

	/**
	 * Depth first; a view that is not VISIBLE is skipped with its whole subtree, so texts inside
	 * hidden containers are not printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
