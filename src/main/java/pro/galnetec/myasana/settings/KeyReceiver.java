package pro.galnetec.myasana.settings;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

/**
 * Class handling the key transfer from the WebView to the Activity. At the
 * moment, simple Java class whose method is made available to Javascript code.
 */
public class KeyReceiver {
	private final WeakReference activityRef;
	private boolean keyReceived;

	KeyReceiver(final AsanaWebViewActivity activity) {
		activityRef = new WeakReference(activity);
		keyReceived = false;
	}

	/**
	 * Only the first call is used; later calls are ignored. The flag is set even if the activity
	 * is gone. Delivery is posted to the handler.
	 */
	@JavascriptInterface
	public void sendKey(String apiKey) {
		if (!keyReceived) {
			keyReceived = true;
			Log.d("AsanaWebViewActivity", "Key received!");
			AsanaWebViewActivity activity = (AsanaWebViewActivity)activityRef
					.get();
			if (activity != null) {
				activity.handler.post(new DeliverKeyTask(activity, apiKey));
			}
		}
	}
}
