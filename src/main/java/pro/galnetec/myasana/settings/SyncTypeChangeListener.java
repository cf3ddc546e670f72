/*
 * Saves a workspace's sync choice whenever its multi-choice preference changes. The selected value
 * list is reduced to a code from 0 to 8, stored per workspace id, and the browser-config and
 * sync-needed flags are marked. WorkspaceSyncSettingsActivity maps each code back to the same
 * value strings when it fills the list.
 */
package pro.galnetec.myasana.settings;

import android.preference.Preference;

import java.util.ArrayList;

class SyncTypeChangeListener implements Preference.OnPreferenceChangeListener {
	final WorkspaceSyncSettingsActivity activity;
	
	private final long workspaceId;
	
	public SyncTypeChangeListener(WorkspaceSyncSettingsActivity activity, long workspaceId) {
		this.activity = activity;
		this.workspaceId = workspaceId;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Any other value type saves nothing, but true is still returned, so the preference
		// accepts the change.
		if (newValue instanceof ArrayList<?>) {
			activity.settings.markBrowserConfigChanged();
			activity.settings.markSyncNeeded();
			
			@SuppressWarnings("unchecked")
			ArrayList<String> list = (ArrayList<String>) newValue;
			
			// "all" overrides any other items in the list. Otherwise each combination of the three
			// choices has its own code: my_tasks plus tags_followed gives 5, and an empty list
			// gives 0.
			if(list.contains("all")) {
				// All accessible elements
				activity.settings.setWorkspaceSyncType(workspaceId, 8);
			} else {
				boolean myTasks = list.contains("my_tasks");
				boolean projects = list.contains("projects_followed");
				boolean tags = list.contains("tags_followed");
				
				if(myTasks && !projects && !tags) {
					// Only my tasks
					activity.settings.setWorkspaceSyncType(workspaceId, 1);
				} else if(!myTasks && projects && !tags) {
					// Only followed projects
					activity.settings.setWorkspaceSyncType(workspaceId, 2);
				} else if(!myTasks && !projects && tags) {
					// Only followed tags
					activity.settings.setWorkspaceSyncType(workspaceId, 3);
				} else if(myTasks && projects && !tags) {
					// My tasks and followed projects
					activity.settings.setWorkspaceSyncType(workspaceId, 4);
				} else if(myTasks && !projects && tags) {
					// My tasks and followed tags
					activity.settings.setWorkspaceSyncType(workspaceId, 5);
				} else if(!myTasks && projects && tags) {
					// Followed projects and tags
					activity.settings.setWorkspaceSyncType(workspaceId, 6);
				} else if(myTasks && projects && tags) {
					// My tasks, followed projects and tags
					activity.settings.setWorkspaceSyncType(workspaceId, 7);
				} else {
					// No synchronization of this workspace
					activity.settings.setWorkspaceSyncType(workspaceId, 0);
				}
			}
		}
		return true;
    }
}
