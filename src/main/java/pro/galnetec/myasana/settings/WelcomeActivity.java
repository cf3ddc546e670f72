/*
 * A first-run screen for getting an API key, opened by SettingsActivity with request 14. Its
 * result is preset to CANCELED, and SettingsActivity checks for a stored key instead of reading
 * that result. Key results come back through onActivityResult under request codes 10 and 11. A
 * non-empty key starts a workspace, project and tag sync in UpdateService, while a missing or
 * empty key shows one of two error dialogs. The sync receiver is registered only between onStart
 * and onStop.
 */
package pro.galnetec.myasana.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;

import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.NotificationReceiver;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.Utils;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.UpdateService;

public class WelcomeActivity extends SherlockActivity {
	AppPreferences settings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.welcome_activity);
		
		settings = AppPreferences.getInstance(this);
		
		// Set the default result
		setResult(RESULT_CANCELED);
		
		ImageView background = (ImageView) findViewById(ViewIds.welcomeBackgroundImage);
		// The integer alpha runs from 0 to 255, so 30 leaves the background image faint behind the
		// buttons.
		background.setAlpha(30);

		obtainApiKeyButton = (Button) findViewById(ViewIds.obtainApiKeyButton);
		obtainApiKeyButton.setOnClickListener(new WelcomeWebViewClickListener(this));
		
		enterApiKeyButton = (Button) findViewById(ViewIds.enterApiKeyButton);
		enterApiKeyButton.setOnClickListener(new WelcomeApiKeyClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		syncReceiver.register(this, false, false, true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		syncReceiver.unregister(this);
		
		// Dismissed on stop so that no progress dialog outlives the visible window.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handle the API key result
		if(requestCode == 10) {
			// Code 10 treats a cancel and an empty key alike and shows dialog 1. Code 11 ignores a
			// cancel and shows dialog 2 only for an OK with an empty key.
			String apiKey = data != null ? data.getStringExtra("pro.galnetec.myasana.EXTRA_API_KEY") : null;
			if(resultCode == RESULT_OK && Utils.isNotEmpty(apiKey)) {
				// Start the synchronization
				startApiKeySync(apiKey);
			} else {
				showDialog(1);
			}
		} else if(requestCode == 11) {
			String apiKey = data != null ? data.getStringExtra("pro.galnetec.myasana.EXTRA_API_KEY") : null;
			if(resultCode == RESULT_OK) {
				if(Utils.isNotEmpty(apiKey)) {
					// Start the synchronization
					startApiKeySync(apiKey);
				} else {
					showDialog(2);
				}
			}
		}
	}

	void startApiKeySync(String apiKey) {
		Intent sync = new Intent(this, UpdateService.class);
		sync.putExtra("pro.galnetec.myasana.EXTRA_MANUAL_SYNC", true);
		// Builds the same request as SettingsActivity.startApiKeySync, except that the return code
		// is 4 instead of 3.
		sync.putExtra("pro.galnetec.myasana.EXTRA_RETURN_CODE", 4);
		sync.putExtra("pro.galnetec.myasana.EXTRA_API_KEY", apiKey);
		sync.putExtra("pro.galnetec.myasana.EXTRA_SYNC_TYPE", SyncType.SYNC_WORKSPACES_PROJECTS_TAGS.toString());
				
		startService(sync);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
        // Both dialogs can only be closed with the OK button, and any other id returns null.
        switch (id) {
            case 1:
            	builder.setMessage(StringIds.error_no_api_key_obtained);
                builder.setCancelable(false)
                	   .setNeutralButton(android.R.string.ok, new WelcomeDismissListener(this));
                
                dialog = builder.create();
                break;
            case 2:
            	builder.setMessage(StringIds.error_invalid_api_key);
                builder.setCancelable(false)
                	   .setNeutralButton(android.R.string.ok, new WelcomeDismissListener(this));
                
                dialog = builder.create();
                break;
            default:
                break;
        }
		
		return(dialog);
	}
	
	private final NotificationReceiver syncReceiver = new WelcomeSyncListener(this);
	
	private Button obtainApiKeyButton;
	private Button enterApiKeyButton;
	
	ProgressDialog progressDialog;
}
