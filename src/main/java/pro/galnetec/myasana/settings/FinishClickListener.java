/*
 * View click listener that closes the settings activity by calling finish on it.
 */
package pro.galnetec.myasana.settings;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final SettingsActivity settingsActivity;

	FinishClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public void onClick(View v) {
		settingsActivity.finish();
	}
}
