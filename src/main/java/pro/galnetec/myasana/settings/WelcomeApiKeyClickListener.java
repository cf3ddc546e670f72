/*
 * Welcome-screen counterpart of ApiKeyPreferenceListener: it opens ApiKeyActivity with the stored
 * API key under the same request code 11, but from a button click rather than a preference.
 */
package pro.galnetec.myasana.settings;

import android.content.Intent;
import android.view.View;

class WelcomeApiKeyClickListener implements View.OnClickListener {
	final WelcomeActivity welcomeActivity;

	WelcomeApiKeyClickListener(WelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}

	public void onClick(View v) {
		final Intent intent = new Intent(welcomeActivity,
				ApiKeyActivity.class);
		intent.setAction("pro.galnetec.myasana.ACTION_APIKEY");
		intent.putExtra("pro.galnetec.myasana.EXTRA_API_KEY", welcomeActivity.settings.getApiKey());
		welcomeActivity.startActivityForResult(intent, 11);
	}
}
