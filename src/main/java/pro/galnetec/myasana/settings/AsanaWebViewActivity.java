/*
 * Hosts a WebView of the Asana site for signing in, with a KeyReceiver exposed to page scripts
 * under the JavaScript name Android. onCreate shows an info panel whose button triggers
 * WebViewReloadListener, while the progress area and the WebView start hidden. While the activity
 * is resumed, a UrlPollTask is posted on a Handler, and it is removed again in onPause.
 * classifyUrl sorts URLs into login, main and other pages.
 */
package pro.galnetec.myasana.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.ViewIds;

public class AsanaWebViewActivity extends SherlockActivity { 

	WebView webView;
	LinearLayout progressLayout;
	ProgressBar progressBar;
	TextView statusText;
	LinearLayout infoLayout;
	Handler handler;
	UrlPollTask pollRunnable;

	static AsanaPage classifyUrl(String url) {
		if (url != null && url.length() > 0) {
			Uri uri = Uri.parse(url);
			if (uri != null) {
				String host = uri.getHost();
				if (host != null) {
					boolean hostMatch = host.equals("app.asana.com");
					boolean isLogin = url.contains("forgot_password") || url.contains("login") || url.equals("https://app.asana.com/");
					if (hostMatch && isLogin) {
						return AsanaPage.LOGIN;
					} else if (hostMatch && !isLogin) {
						return AsanaPage.MAIN;
					}
				}
			}
		}
		return AsanaPage.OTHER;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.asana_web_view_activity);
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
		setResult(Activity.RESULT_CANCELED);

		infoLayout = (LinearLayout)findViewById(ViewIds.asanaWebViewInfoLayout);
		// The info panel shows first, while the progress area and the page start hidden.
		infoLayout.setVisibility(View.VISIBLE);
		((Button)findViewById(ViewIds.asanaWebViewContinueButton)).setOnClickListener(new WebViewReloadListener(this));

		progressLayout = (LinearLayout)findViewById(ViewIds.asanaWebViewProgressLayout);
		progressLayout.setVisibility(View.GONE);
		progressBar = (ProgressBar)findViewById(ViewIds.asanaWebViewProgress);
		statusText = (TextView)findViewById(ViewIds.asanaWebViewStatus);
		statusText.setText(StringIds.asana_web_view_loading_page);

		webView = (WebView)findViewById(ViewIds.asanaWebView);
		webView.setVisibility(View.GONE);
		webView.getSettings().setJavaScriptEnabled(true);
		// Sends a desktop browser user agent in place of the WebView default.
		webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.45 Safari/535.19");
		webView.setWebViewClient(new AsanaWebViewClient(this));
		webView.setWebChromeClient(new WebViewProgressClient(this));
		webView.addJavascriptInterface(new KeyReceiver(this), "Android");
		// Cache, history and form data are cleared, and neither form data nor passwords are saved.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.clearHistory();
		webView.clearCache(true);
		webView.clearFormData();
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(new WebViewFocusTouchListener(this));		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh Handler and UrlPollTask are made on each resume. onPause removes this same
		// runnable instance, which stops the polling.
		handler = new Handler();
		pollRunnable = new UrlPollTask(this);
		handler.post(pollRunnable);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stop polling to avoid updating GUI later
		handler.removeCallbacks(pollRunnable);
	}

	
}
