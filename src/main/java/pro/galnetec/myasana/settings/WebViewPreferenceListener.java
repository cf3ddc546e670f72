/*
 * Opens AsanaWebViewActivity from settings under request code 10; DeliverKeyTask later returns the
 * key in that activity's result.
 */
package pro.galnetec.myasana.settings;

import android.content.Intent;
import android.preference.Preference;

class WebViewPreferenceListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;

	WebViewPreferenceListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public boolean onPreferenceClick(Preference preference) {
		final Intent intent = new Intent(settingsActivity,
				AsanaWebViewActivity.class);
		intent.setAction("pro.galnetec.myasana.ACTION_ASANA_WEB_VIEW");
		settingsActivity.startActivityForResult(intent, 10);
		return true;
	}
}
