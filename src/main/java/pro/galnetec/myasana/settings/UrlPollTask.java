/*
 * Polls the web view activity's current URL once a second; when it classifies as the main page,
 * the task swaps the WebView for a progress view and injects script that calls sendKey if the page
 * has an api_key element.
 */
package pro.galnetec.myasana.settings;

import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import pro.galnetec.myasana.StringIds;

/** 
 * Task that keeps checking the current url in order to provide access
 * to Javascript after login.
 */
class UrlPollTask implements Runnable {
	private final WeakReference activityRef;

	public UrlPollTask(final AsanaWebViewActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void run() {
		final AsanaWebViewActivity activity = (AsanaWebViewActivity)activityRef
				.get();
		// Once the activity is gone the task no longer reposts itself, so polling stops.
		if (activity != null) {
			String url = activity.webView.getUrl();
			AsanaPage page = AsanaPage.OTHER;

			if (url != null) {
				Log.d("AsanaWebViewActivity", "Polling URL:" + url);
				page = AsanaWebViewActivity.classifyUrl(url);
			}

			if (page == AsanaPage.MAIN) {
				activity.webView.setVisibility(View.GONE);
				activity.progressLayout.setVisibility(View.VISIBLE);
				activity.progressBar.setIndeterminate(true);
				activity.statusText
						.setText(StringIds.asana_web_view_reading_key);
				// The script is injected again on every poll while the main page stays loaded;
				// KeyReceiver acts only on its first sendKey call.
				activity.webView
						.loadUrl("javascript: if (document.getElementById(\"api_key\")!=null) sendKey();");
			}

			// Make the handler call this runnable again
			activity.handler.postDelayed(this, 1000);
		}
	}
}
