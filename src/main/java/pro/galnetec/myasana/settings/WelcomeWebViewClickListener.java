/*
 * Welcome-screen button listener that opens AsanaWebViewActivity under request code 10, the same
 * code the settings screen uses for it.
 */
package pro.galnetec.myasana.settings;

import android.content.Intent;
import android.view.View;

class WelcomeWebViewClickListener implements View.OnClickListener {
	final WelcomeActivity welcomeActivity;

	WelcomeWebViewClickListener(WelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}

	public void onClick(View v) {
		final Intent intent = new Intent(welcomeActivity,
				AsanaWebViewActivity.class);
		intent.setAction("pro.galnetec.myasana.ACTION_ASANA_WEB_VIEW");
		welcomeActivity.startActivityForResult(intent, 10);
	}
}
