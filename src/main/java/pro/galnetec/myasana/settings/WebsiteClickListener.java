package pro.galnetec.myasana.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class WebsiteClickListener implements Preference.OnPreferenceClickListener {
	private static final String WEBSITE_URL = "http://galnetec.pro/";

	final SettingsActivity settingsActivity;

	WebsiteClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	/**
	 * Opens the website in the browser. The click is always consumed.
	 */
	public boolean onPreferenceClick(Preference preference) {
		try {
			settingsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL)));
		} catch (Exception e) {
		}
		return true;
	}
}
