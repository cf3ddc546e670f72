/*
 * A preference screen that edits either the app-wide settings or one home-screen widget's
 * settings. The mode depends on whether a widget id arrives in the intent or in the saved state.
 * onCreate binds the preferences and their listeners, loads the AppPreferences for that id and, on
 * a fresh start with no API key, opens WelcomeActivity. onActivityResult stores the values that
 * come back and sets dirty flags on the shared settings object. onStop then sends change
 * notifications, starts an UpdateService sync when one is marked, and clears each flag it handled.
 */
package pro.galnetec.myasana.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import java.util.Date;

import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.NotificationReceiver;
import pro.galnetec.myasana.NotificationSender;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.Utils;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.XmlIds;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.AsanaApi.ExtendedId;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.Skin;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.UpdateService;
import pro.galnetec.myasana.ui.SeekBarPreference;
import pro.galnetec.myasana.ui.WhatsNewActivity;

public class SettingsActivity extends SherlockPreferenceActivity {
	/**
	 * Kept so that refreshPreferences can remove the items that do not apply to the current mode.
	 */
	private PreferenceCategory contentsSyncingCategory;
	private PreferenceCategory widgetAppearanceCategory;
	private PreferenceScreen mainScreen;
	
	/**
	 * A launch with neither extras nor saved state runs in app-wide mode.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * Scoped to appWidgetId. It holds both the stored values and the change flags that onStop
	 * reads.
	 */
	AppPreferences settings;
	DatabaseHelper workspaceRepository;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Calling finish inside onCreate skips onStart and onStop, and both of those need the
		// fields that the else branch sets.
		if(Utils.isLocked(this)) {
			Utils.showBetaLockedDialog(this);
			this.finish();
		} else {
			addPreferencesFromResource(XmlIds.preferences_main);			
			setContentView(LayoutIds.settings_activity);
			
			// Must run before the result intent and the settings lookup below, because both use
			// appWidgetId.
			readWidgetId(savedInstanceState);	
			
			// Set the result to OK.
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Set up front so that any exit, including back, returns OK with the id. For a widget
			// configure launch, the widget host needs an OK result to keep the widget.
			setResult(RESULT_OK, resultValue);
			
			// These keys must match preferences_main. The casts below also require each preference
			// to have the type the XML declares.
			workspaceSyncPref = findPreference("workspace_sync");			
			apiKeyPref = findPreference("apikey");
			widgetContentsPref = findPreference("widget_contents");
			syncAllPref = findPreference("sync_all");
			obtainApiKeyPref = findPreference("obtain_apikey");
			skinPref = (ListPreference) findPreference("skin");	
			createWidgetButton = (Button) findViewById(ViewIds.buttonCreateWidget);
			backgroundAlphaPref = (SeekBarPreference) findPreference("background_alpha");
			versionPref = findPreference("version");
			feedbackPref = findPreference("feedback");
			bugsPref = findPreference("bugs");
			questionsPref = findPreference("questions");
			websitePref = findPreference("website");
			ratePref = findPreference("rate_on_market");
			
			// Preference categories
			contentsSyncingCategory = (PreferenceCategory) findPreference("contents_syncing");
			widgetAppearanceCategory = (PreferenceCategory) findPreference("widget_appearance");
			mainScreen = (PreferenceScreen) findPreference("main_screen");
			
			// Update settings
			syncIntervalPref = (ListPreference) findPreference("automatic_sync_interval");
			syncWifiOnlyPref = (CheckBoxPreference) findPreference("sync_wifi_only");
			
			// Font appearance
			fontSizePref = (ListPreference) findPreference("widget_font_size");
			
			// The listener fields are set by field initializers when the activity is constructed,
			// so they already exist at this point.
			setUpListeners();
			
			workspaceRepository = DatabaseHelper.getInstance(this);
			settings = AppPreferences.getInstance(this, appWidgetId);
			
			// If this is the first access to this activity, check for properties and eventually show the welcome activity
			if(savedInstanceState == null) {
				// savedInstanceState is null only on a fresh launch, so recreating the activity,
				// for example after rotation, reopens neither the welcome screen nor the
				// what's-new screen.
				if(!Utils.isNotEmpty(settings.getApiKey())) {
					Intent intent = new Intent(this, WelcomeActivity.class);
					intent.setAction("pro.galnetec.myasana.ACTION_WELCOME");
					
					// Request 14 is handled in onActivityResult, which finishes this screen if no
					// key has been stored.
					startActivityForResult(intent, 14);
				} else {	
					// Show the what's new activity
					WhatsNewActivity.show(this);
				}
			}
		}
	}

	/**
	 * Saved state wins over intent extras. A missing id, or absent extras, leave
	 * INVALID_APPWIDGET_ID.
	 */
	private void readWidgetId(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			appWidgetId = savedInstanceState.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		} else {		
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
			    appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Lets readWidgetId recover the mode after the activity is recreated.
		outState.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	}
	
	/**
	 * One shared change listener serves five preferences, while each click preference gets its own
	 * handler object.
	 */
	private void setUpListeners() {
		syncAllPref.setOnPreferenceClickListener(syncAllClickListener);
		apiKeyPref.setOnPreferenceClickListener(apiKeyClickListener);
		obtainApiKeyPref.setOnPreferenceClickListener(obtainApiKeyClickListener);
		createWidgetButton.setOnClickListener(createWidgetClickListener);
		bugsPref.setOnPreferenceClickListener(bugsClickListener);
		questionsPref.setOnPreferenceClickListener(questionsClickListener);
		feedbackPref.setOnPreferenceClickListener(feedbackClickListener);
		websitePref.setOnPreferenceClickListener(websiteClickListener);
		ratePref.setOnPreferenceClickListener(rateClickListener);
		
		widgetContentsPref.setOnPreferenceClickListener(widgetContentsClickListener);
		workspaceSyncPref.setOnPreferenceClickListener(workspaceSyncClickListener);
		syncIntervalPref.setOnPreferenceChangeListener(preferenceChangeListener);
		syncWifiOnlyPref.setOnPreferenceChangeListener(preferenceChangeListener);
		skinPref.setOnPreferenceChangeListener(preferenceChangeListener);
		backgroundAlphaPref.setOnPreferenceChangeListener(preferenceChangeListener);
		fontSizePref.setOnPreferenceChangeListener(preferenceChangeListener);
	}	

	/**
	 * Runs on every onStart, so values changed elsewhere are shown again each time the screen
	 * returns.
	 */
	private void refreshPreferences() {	
		updateSyncSummary();
		
		versionPref.setSummary(this.getString(StringIds.app_name) + " " + this.getString(StringIds.settings_version) + " " + settings.getVersionName());
		
		// Update settings
		syncWifiOnlyPref.setChecked(settings.isSyncWifiOnly());
		syncIntervalPref.setValue(settings.getSyncInterval().name());
		
		// Remove preferences
		if(getIntent() == null || !AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(getIntent().getAction())) {
			// The create-widget button stays visible only when the widget host launched this
			// screen with ACTION_APPWIDGET_CONFIGURE.
			createWidgetButton.setVisibility(View.GONE);
		}

		// App-wide mode hides the widget contents item and the whole appearance category. Widget
		// mode instead hides workspace sync and fills in the skin list.
		if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			contentsSyncingCategory.removePreference(widgetContentsPref);
			mainScreen.removePreference(widgetAppearanceCategory);
		} else {
			contentsSyncingCategory.removePreference(workspaceSyncPref);
			skinPref.setEntries(Skin.getEntries());
			skinPref.setEntryValues(Skin.getEntryValues());
			skinPref.setValue(settings.getSkinName()); // Just the initial value
			
			// Get the background opacity and calculate alpha
			int alpha = settings.getBackgroundAlpha();
			// The stored 0 to 255 alpha is shown as an inverted percentage: alpha 0 gives 100,
			// alpha 255 gives 0, and alpha 128 gives 127 * 100 / 255 = 49 after integer division.
			int opacity = (255 - alpha) * 100 / 255;
			backgroundAlphaPref.setCurrentValue(opacity); // Just the initial value
			
			// ListPreference values are strings, so the numeric scale is converted before it is
			// set.
			fontSizePref.setValue(String.valueOf(settings.getWidgetFontScale()));
		}
	}
	
	@Override
	protected void onStart() {
		Log.d("pro.galnetec.myasana.SettingsActivity", "onStart");
		super.onStart();
		
		refreshPreferences();
		
		// Paired with unregister in onStop, so the receiver is active only while the screen is
		// started.
		syncReceiver.register(this, false, false, true);
	}
	
	@Override
	protected void onStop() {
		Log.d("pro.galnetec.myasana.SettingsActivity", "onStop");
		super.onStop();
		
		syncReceiver.unregister(this);
		
		// Dismissed here so that no progress dialog outlives the stopped screen.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		// Notify other modules
		if(settings.isBrowserConfigChanged()) {
			// Each flag is cleared right after its notification, so the next stop does not send it
			// again. An all-widgets change is sent with INVALID_APPWIDGET_ID and takes precedence
			// over the single-widget check.
			NotificationSender.sendAppSettingsChanged(this);
			settings.clearBrowserConfigChanged();
		}
		if(settings.isAllWidgetsConfigChanged()) {
			NotificationSender.sendWidgetSettingsChanged(this, AppWidgetManager.INVALID_APPWIDGET_ID);
			settings.clearAllWidgetsConfigChanged();
		} else if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID && settings.isWidgetConfigChanged()) {
			NotificationSender.sendWidgetSettingsChanged(this, appWidgetId);
			settings.clearWidgetConfigChanged();
		}
		
		// The return code is 5 plus the widget id in widget mode, and 2 otherwise; for example,
		// widget id 7 gives 12.
		if(settings.isSyncNeeded()) {
			Intent sync = new Intent(this, UpdateService.class);
			sync.putExtra("pro.galnetec.myasana.EXTRA_MANUAL_SYNC", true);
			sync.putExtra("pro.galnetec.myasana.EXTRA_RETURN_CODE", 
						(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) ? 5 + appWidgetId : 2);
			sync.putExtra("pro.galnetec.myasana.EXTRA_SYNC_TYPE", SyncType.SYNC_NORMAL.toString());
			
			startService(sync);
			
			settings.clearSyncNeeded();
		}
	}
	
	final void updateSyncSummary() {
		// While a sync is running, the summary says so. Otherwise it shows the time of the last
		// successful sync, or the "never" label when the stored time is 0 or less.
		if(UpdateService.isSyncRunning()) {
			syncAllPref.setSummary(StringIds.settings_already_syncing_summary);
		} else {
			// Show information about the last successful sync
			long lastSyncMs = settings.getLastSync();
			String timeLabel = this.getString(StringIds.last_sync_never);
			if(lastSyncMs > 0) {
				Date lastSync = new Date(lastSyncMs);
				
				// Formats a medium date and a short time in the device's default locale.
				java.text.DateFormat dateFormat = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT);
				timeLabel = dateFormat.format(lastSync);
			}
			
			syncAllPref.setSummary(this.getString(StringIds.settings_sync_all_summary) + " " + timeLabel);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handle the API key result
		if(requestCode == 10) {
			// For request code 10, a cancel and a missing or empty key both show dialog 1. For
			// code 11, a cancel is ignored and only an OK with an empty key shows dialog 2.
			String apiKey = data != null ? data.getStringExtra("pro.galnetec.myasana.EXTRA_API_KEY") : null;
			if(resultCode == RESULT_OK && Utils.isNotEmpty(apiKey)) {
				startApiKeySync(apiKey);
			} else {
				showDialog(1);
			}
		} else if(requestCode == 11) {
			String apiKey = data != null ? data.getStringExtra("pro.galnetec.myasana.EXTRA_API_KEY") : null;
			if(resultCode == RESULT_OK) {
				if(Utils.isNotEmpty(apiKey)) {
					startApiKeySync(apiKey);
				} else {
					showDialog(2);
				}
			}
		} else if(requestCode == 12) {
			if (resultCode == RESULT_OK) {
				Log.d("pro.galnetec.myasana.SettingsActivity", "Selected folders obtained");
				
				// Handle the list of selected items
				String[] selectedFolders = data.getStringArrayExtra("pro.galnetec.myasana.EXTRA_SELECTED_FOLDERS");
				// Each returned folder string becomes an ExtendedId. A null or empty array stores
				// an empty list instead.
				if(selectedFolders != null && selectedFolders.length > 0) {
					ExtendedId[] widgetItems = new ExtendedId[selectedFolders.length];
					for(int i = 0; i < selectedFolders.length; i++) {
						widgetItems[i] = new ExtendedId(selectedFolders[i]);
					}
					settings.setWidgetItems(widgetItems);
				} else {
					settings.setWidgetItems(new ExtendedId[0]);
				}
				
				// Manually reset the selected folder
	        	settings.setSelectedFolder(new ExtendedId());
				
				// onStop acts on these three flags: it notifies the widgets and the browser
				// configuration, then starts a normal sync.
				settings.markWidgetConfigChanged();
				settings.markBrowserConfigChanged();
				settings.markSyncNeeded();
			}
		} else if(requestCode == 13) {
			Log.d("pro.galnetec.myasana.SettingsActivity", "WorkspaceSyncSettingsActivity returned!");
		} else if(requestCode == 14) {
			Log.d("pro.galnetec.myasana.SettingsActivity", "WelcomeActivity returned!");
			
			// If the user did not confirm the dialog, do not run this activity anymore
			String apiKey = settings.getApiKey();
			// Reads the stored key rather than the result code, so only a stored key keeps this
			// screen open, whatever WelcomeActivity returned.
			if(Utils.isNotEmpty(apiKey)) {
				updateSyncSummary();
			} else {
				this.finish();
			}
		}
	}

	/**
	 * Passes the key to UpdateService as an extra, with return code 3 and a workspace, project and
	 * tag sync type. Nothing is stored in the settings here.
	 */
	void startApiKeySync(String apiKey) {
		Intent sync = new Intent(this, UpdateService.class);
		sync.putExtra("pro.galnetec.myasana.EXTRA_MANUAL_SYNC", true);
		sync.putExtra("pro.galnetec.myasana.EXTRA_RETURN_CODE", 3);
		sync.putExtra("pro.galnetec.myasana.EXTRA_API_KEY", apiKey);
		sync.putExtra("pro.galnetec.myasana.EXTRA_SYNC_TYPE", SyncType.SYNC_WORKSPACES_PROJECTS_TAGS.toString());
		
		startService(sync);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
        // Ids 1 and 2 come from onActivityResult. Both dialogs are non-cancelable, so only the OK
        // button closes them, and any other id returns null.
        switch (id) {
            case 1:
            	builder.setMessage(StringIds.error_no_api_key_obtained);
                builder.setCancelable(false)
                	   .setNeutralButton(android.R.string.ok, new DismissDialogListener(this));
                
                dialog = builder.create();
                break;
            case 2:
            	builder.setMessage(StringIds.error_invalid_api_key);
                builder.setCancelable(false)
                	   .setNeutralButton(android.R.string.ok, new DismissDialogListener(this));
                
                dialog = builder.create();
                break;
            default:
                break;
        }
		
		return(dialog);
	}
	
	/**
	 * Created together with the activity instance, before onCreate runs, and attached in
	 * setUpListeners.
	 */
	private final Preference.OnPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);
	private final View.OnClickListener createWidgetClickListener = new FinishClickListener(this);
	private final Preference.OnPreferenceClickListener syncAllClickListener = new FullSyncPreferenceListener(this);
	private final Preference.OnPreferenceClickListener apiKeyClickListener = new ApiKeyPreferenceListener(this);
	private final Preference.OnPreferenceClickListener obtainApiKeyClickListener = new WebViewPreferenceListener(this);
	private final Preference.OnPreferenceClickListener bugsClickListener = new AccountPreferenceListener(this);
	private final Preference.OnPreferenceClickListener questionsClickListener = new SecondaryPreferenceListener(this);
	private final Preference.OnPreferenceClickListener feedbackClickListener = new FeedbackClickListener(this);
	private final Preference.OnPreferenceClickListener widgetContentsClickListener = new MultipleFoldersClickListener(this);
	private final Preference.OnPreferenceClickListener workspaceSyncClickListener = new WorkspaceSyncClickListener(this);
	private final Preference.OnPreferenceClickListener rateClickListener = new DefaultActionClickListener(this);
	private final Preference.OnPreferenceClickListener websiteClickListener = new WebsiteClickListener(this);
	private final NotificationReceiver syncReceiver = new SettingsSyncListener(this);
	
	private Preference apiKeyPref;
	private Preference workspaceSyncPref;
	private Preference widgetContentsPref;
	private Preference syncAllPref;
	private Preference obtainApiKeyPref;
	ListPreference skinPref;
	private Button createWidgetButton;
	SeekBarPreference backgroundAlphaPref;
	private Preference versionPref;
	private Preference feedbackPref;
	private Preference bugsPref;
	private Preference questionsPref;
	private Preference websitePref;
	private Preference ratePref;
	ListPreference syncIntervalPref;
	CheckBoxPreference syncWifiOnlyPref;
	ListPreference fontSizePref;
	
	/**
	 * Never assigned a dialog in this class; onStop dismisses and clears whatever it holds.
	 */
	ProgressDialog progressDialog;
}
