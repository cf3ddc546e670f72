package pro.galnetec.myasana.ui;

import android.view.View;

import pro.galnetec.myasana.data.AppPreferences;

/**
 * Hides "New in this version..." message after the dialog is closed if the
 * "Don't show again" option was selected.
 */
class WhatsNewDoneListener implements View.OnClickListener {
    final WhatsNewActivity activity;

    WhatsNewDoneListener(WhatsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity closes either way. The preference changes only when the box is checked.
        if (activity.dontShowAgainCheckBox.isChecked())
            AppPreferences.getInstance(activity).hideWhatsNew();
        activity.finish();
    }
}
