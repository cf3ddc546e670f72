/*
 * Guides the embedded web page from sign-in to the API key. Only URLs that
 * AsanaWebViewActivity.classifyUrl labels LOGIN or MAIN may load, and onPageFinished reacts to
 * whichever of the two has just loaded. When the login page loads, the web view is shown, the
 * progress layout is hidden and some page elements are hidden by script. When the main page loads,
 * a script opens the account settings API tab.
 */
package pro.galnetec.myasana.settings;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AsanaWebViewClient extends WebViewClient {
	final AsanaWebViewActivity activity;
	
	AsanaWebViewClient(AsanaWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;
		
		AsanaPage page = AsanaWebViewActivity.classifyUrl(url);
		// Returning false lets the WebView load the URL itself. Returning true cancels the load,
		// so navigation never leaves these two kinds of page.
		if(page == AsanaPage.LOGIN || page == AsanaPage.MAIN) {
			Log.d("AsanaWebViewActivity", "Loading URL: " + url);
			
			result = false;
		} else {
			Log.d("AsanaWebViewActivity", "Not loading the URL: " + url);
			result = true;
		}
		
		return result;	
	}
	
	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		
		Log.d("AsanaWebViewActivity", "Page loaded (URL:" + url + ")!");
		
		AsanaPage page = AsanaWebViewActivity.classifyUrl(url);
		if(page == AsanaPage.LOGIN) {
			Log.d("AsanaWebViewActivity", "Login page loaded. Showing the webview.");
			
			// Show the webview
			activity.webView.setVisibility(View.VISIBLE);
			activity.progressLayout.setVisibility(View.GONE);
			
			// Remove the Google login elements
			webView.loadUrl("javascript: " +
					"document.getElementById(\"google_auth_row\").style.display=\"none\";" +
					"document.getElementById(\"google_auth_separator\").style.display=\"none\";" + 
					"document.getElementsByClassName(\"trailer\")[0].style.display=\"none\";");
		} else if(page == AsanaPage.MAIN) {
			// Synthetic mousedown and click events open the user menu, then account settings, then
			// the API tab, in that order. The script only defines sendKey; when something calls
			// it, it passes the api_key field's value to the object the page sees as Android.
			Log.d("AsanaWebViewActivity", "Main page loaded. Executing JavaScript to open a dialog with API.");
			
			// Execute JavaScript to get the API key from the account settings dialog
			webView.loadUrl("javascript: var evt = document.createEvent(\"HTMLEvents\");" +
					"evt.initEvent(\"mousedown\", true, true );" +
					"document.getElementById(\"user_menu\").dispatchEvent(evt);" +
					"evt = document.createEvent(\"HTMLEvents\");" +
					"evt.initEvent(\"click\", true, true );" +
					"document.getElementById(\"user_menu_account_settings\").dispatchEvent(evt);" +
					"evt = document.createEvent(\"HTMLEvents\");" +
					"evt.initEvent(\"click\", true, true );" +
					"document.getElementsByClassName(\"api\")[0].dispatchEvent(evt);" +
					"function sendKey() {" +
					"Android.sendKey(document.getElementById(\"api_key\").value);" +
					"}");
		}
	}
}
