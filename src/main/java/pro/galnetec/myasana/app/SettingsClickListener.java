/*
 * Opens the app settings screen on click with an explicit intent that also carries an action
 * string. startActivity is used, so no result comes back to the browser.
 */
package pro.galnetec.myasana.app;

import android.content.Intent;
import android.view.View;

import pro.galnetec.myasana.settings.SettingsActivity;

/**
 * Handles clicks on settings button.
 */
class SettingsClickListener implements View.OnClickListener
{
    final TaskBrowserActivity activity;


    SettingsClickListener(final TaskBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.setAction("pro.galnetec.myasana.ACTION_APP_SETTINGS");
        activity.startActivity(intent);
    }
}
