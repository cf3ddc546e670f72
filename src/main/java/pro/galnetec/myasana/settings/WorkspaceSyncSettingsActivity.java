/*
 * Lists one multi-choice preference for each stored workspace, so the user can choose what each
 * workspace syncs. The result is preset to OK, so every exit reports success. The list is rebuilt
 * from the database on every onStart, and each entry is preloaded from its saved sync code.
 * Changes are saved by a SyncTypeChangeListener bound to that workspace's id, not by the
 * preference itself.
 */
package pro.galnetec.myasana.settings;

import android.os.Bundle;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import pro.galnetec.myasana.ArrayResources;
import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.XmlIds;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.Project;
import pro.galnetec.myasana.ui.MultiChoicePreference;

public class WorkspaceSyncSettingsActivity extends SherlockPreferenceActivity {
	private PreferenceScreen workspaceScreen;
	
	AppPreferences settings;
	private DatabaseHelper workspaceRepository;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		addPreferencesFromResource(XmlIds.preferences_widget_sync);			
		setContentView(LayoutIds.workspace_sync_settings_activity);

		// Set the result.
		setResult(RESULT_OK);
		
		workspaceScreen = (PreferenceScreen) findPreference("workspace_sync");
		
		workspaceRepository = DatabaseHelper.getInstance(this);
		settings = AppPreferences.getInstance(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so workspaces stored since the previous start appear when the user
		// comes back.
		populateWorkspaces(workspaceRepository.getWorkspaces());
	}

	private void populateWorkspaces(Project[] workspaces) {
		// Clearing first stops repeated onStart calls from adding duplicate entries. When there
		// are no workspaces, the screen is left empty.
		workspaceScreen.removeAll();
		
		if(workspaces != null && workspaces.length != 0) {
			String summary = this.getString(StringIds.settings_workspace_sync_summary2);

			for(int i = 0; i < workspaces.length; i++) {
				MultiChoicePreference pref = new MultiChoicePreference(this);
				pref.setTitle(workspaces[i].name);
				pref.setSummary(summary + " " + workspaces[i].name);
				// Non-persistent, with an id-based key, because the value is stored in
				// AppPreferences by the listener rather than under this key.
				pref.setKey("synchronization_" + workspaces[i].id);
				pref.setPersistent(false);
				
				// Differentiate between personal workspaces and other ones
				if(workspaces[i].personal) {
					// Personal workspaces use their own entry arrays and a different locked item
					// index from other workspaces.
					pref.setEntries(ArrayResources.preference_workspace_personal_sync_entries);
					pref.setEntryValues(ArrayResources.preference_workspace_personal_sync_values);
					pref.setLockedItem(2);
				} else {
					pref.setEntries(ArrayResources.preference_workspace_sync_entries);
					pref.setEntryValues(ArrayResources.preference_workspace_sync_values);
					pref.setLockedItem(3);
				}
				
				pref.setOnPreferenceChangeListener(new SyncTypeChangeListener(this, workspaces[i].id));
				
				// Turns the stored code back into the "|"-joined values that
				// SyncTypeChangeListener maps to codes; for example, 6 becomes
				// projects_followed|tags_followed. Code 0 or any unknown code selects nothing.
				switch(settings.getWorkspaceSyncType(workspaces[i].id)) {
					case 1: pref.setValue("my_tasks"); break;
					case 2: pref.setValue("projects_followed"); break;
					case 3: pref.setValue("tags_followed"); break;
					case 4: pref.setValue("my_tasks|projects_followed"); break;
					case 5: pref.setValue("my_tasks|tags_followed"); break;
					case 6: pref.setValue("projects_followed|tags_followed"); break;
					case 7: pref.setValue("my_tasks|projects_followed|tags_followed"); break;
					case 8: pref.setValue("all"); break;
					default: pref.setValue(""); break;
				}

				workspaceScreen.addPreference(pref);
			}
		}
	}
}
