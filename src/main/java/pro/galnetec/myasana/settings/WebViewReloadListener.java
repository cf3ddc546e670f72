/*
 * Retry handler that hides the info layout, shows the progress layout and reloads the start page.
 * AsanaWebViewClient shows the web view again once the login page finishes loading.
 */
package pro.galnetec.myasana.settings;

import android.view.View;

class WebViewReloadListener implements View.OnClickListener {
	final AsanaWebViewActivity activity;
	
	WebViewReloadListener(AsanaWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.infoLayout.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.webView.loadUrl("https://app.asana.com");
	}
}
