package pro.galnetec.myasana.settings;

import android.preference.Preference;

import pro.galnetec.myasana.SupportMailHelper;

class FeedbackClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;

	FeedbackClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	/**
	 * Starts a feedback mail through SupportMailHelper. The click is always consumed.
	 */
	public boolean onPreferenceClick(Preference preference) {
		SupportMailHelper.sendFeedback(settingsActivity);
		return true;
	}
}
