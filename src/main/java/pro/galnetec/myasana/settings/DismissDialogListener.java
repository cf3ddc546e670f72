/*
 * Dialog button listener that only dismisses the dialog it was clicked in; the stored settings
 * activity is not used.
 */
package pro.galnetec.myasana.settings;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final SettingsActivity settingsActivity;

	DismissDialogListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
