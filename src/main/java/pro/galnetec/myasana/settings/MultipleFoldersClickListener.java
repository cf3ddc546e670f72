/*
 * Opens MultipleFoldersActivity to choose the widget's folders under request code 12, passing the
 * current widget items as strings so they start out selected.
 */
package pro.galnetec.myasana.settings;

import android.content.Intent;
import android.preference.Preference;

import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.data.AsanaApi.ExtendedId;
import pro.galnetec.myasana.ui.MultipleFoldersActivity;

class MultipleFoldersClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settingsActivity;

	MultipleFoldersClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public boolean onPreferenceClick(Preference preference) {
		// Without any workspace the click does nothing, though it still reports as handled.
		if (settingsActivity.workspaceRepository.hasWorkspaces()) {
			Intent intent = new Intent(settingsActivity,
					MultipleFoldersActivity.class);
			intent.setAction("pro.galnetec.myasana.ACTION_SELECT_FOLDERS");
			intent.putExtra("pro.galnetec.myasana.EXTRA_TITLE",
					settingsActivity.getString(StringIds.settings_widget_contents));
			ExtendedId[] selectedFolders = settingsActivity.settings.getWidgetItems();
			// A null or empty selection adds no extra at all, so the chooser gets no preset list.
			if (selectedFolders != null && selectedFolders.length > 0) {
				String[] selected = new String[selectedFolders.length];
				for (int i = 0; i < selectedFolders.length; i++)
					selected[i] = selectedFolders[i].toString();
				intent.putExtra("pro.galnetec.myasana.EXTRA_SELECTED_FOLDERS", selected);
			}
			settingsActivity.startActivityForResult(intent, 12);
		}
		return true;
	}
}
