/*
 * Opens ApiKeyActivity from the settings screen and passes the currently stored API key as an
 * extra, so the screen starts from the saved key.
 */
package pro.galnetec.myasana.settings;

import android.content.Intent;
import android.preference.Preference;

class ApiKeyPreferenceListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;

	ApiKeyPreferenceListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public boolean onPreferenceClick(Preference preference) {
		final Intent intent = new Intent(settingsActivity,
				ApiKeyActivity.class);
		intent.setAction("pro.galnetec.myasana.ACTION_APIKEY");
		intent.putExtra("pro.galnetec.myasana.EXTRA_API_KEY", settingsActivity.settings.getApiKey());
		// Request code 11 is the same one WelcomeApiKeyClickListener uses for this screen.
		settingsActivity.startActivityForResult(intent, 11);
		return true;
	}
}
