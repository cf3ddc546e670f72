/*
 * Runs on the web view activity's handler once a key has arrived: it stops the URL polling, tears
 * down the WebView and returns the key as the activity's result.
 */
package pro.galnetec.myasana.settings;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

class DeliverKeyTask implements Runnable {
	/**
	 * Held weakly so a queued task does not keep a closed activity alive; if it is gone, run does
	 * nothing.
	 */
	private final WeakReference activityRef;
	private final String apiKey;

	public DeliverKeyTask(final AsanaWebViewActivity activity, String apiKey) {
		activityRef = new WeakReference(activity);
		this.apiKey = apiKey;
	}

	@Override
	public void run() {
		final AsanaWebViewActivity activity = (AsanaWebViewActivity)activityRef
				.get();
		if (activity != null) {
			// Stop the update task
			activity.handler.removeCallbacks(activity.pollRunnable);

			// Destroy the WebView
			activity.webView.destroy();

			// Deliver the key to the calling activity
			Intent data = new Intent();
			data.putExtra("pro.galnetec.myasana.EXTRA_API_KEY", apiKey);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}
}
