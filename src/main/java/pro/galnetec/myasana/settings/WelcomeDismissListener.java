/*
 * Closes the dialog whose button was pressed. WelcomeActivity attaches it to the OK button of both
 * its error dialogs.
 */
package pro.galnetec.myasana.settings;

import android.content.DialogInterface;

class WelcomeDismissListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;
	
	WelcomeDismissListener(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
