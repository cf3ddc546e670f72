package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.data.AppPreferences;

/**
 * Shows the changes of this version once, unless "don't show again" was ticked before.
 */
public class WhatsNewActivity extends Activity {
	
	CheckBox dontShowAgainCheckBox;
	
	/**
	 * Opens the activity when this version's changes have not been shown yet.
	 */
	public static void show(Context context) {
		AppPreferences settings = AppPreferences.getInstance(context);
		if (!settings.isDontShowWhatsNew() && settings.getWhatsNewVersion() < settings.getVersionCode()) {
			settings.updateWhatsNewVersion();
			Intent intent = new Intent(context, WhatsNewActivity.class);
			intent.setAction("pro.galnetec.myasana.ACTION_WHATS_NEW");
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.whats_new_activity);
		
		((TextView) findViewById(ViewIds.changelogText)).setText(getString(StringIds.whats_new_message) + "\n\n" + getString(StringIds.changelog));
		dontShowAgainCheckBox = (CheckBox) findViewById(ViewIds.dontShowAgainCheckBox);
		Button closeButton = (Button) findViewById(ViewIds.button);
		closeButton.setText(StringIds.whats_new_close);
		closeButton.setOnClickListener(new WhatsNewDoneListener(this));
	}
}
