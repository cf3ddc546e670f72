/*
 * Copies the WebView's load progress, reported from 0 to 100, into the progress bar of the owning
 * AsanaWebViewActivity.
 */
package pro.galnetec.myasana.settings;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewProgressClient extends WebChromeClient {
    final AsanaWebViewActivity activity;

    WebViewProgressClient(AsanaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.progressBar.setProgress(progress);
    }
}
