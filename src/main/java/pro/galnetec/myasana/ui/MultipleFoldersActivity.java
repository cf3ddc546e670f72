package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import pro.galnetec.myasana.FolderFilter;
import pro.galnetec.myasana.FoldersAdapter;
import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.data.AsanaApi.ExtendedId;

/**
 * Ticks any number of task lists of all workspaces; EXTRA_SELECTED_FOLDERS holds the ones ticked
 * at the start and, in the result, those ticked at the end.
 */
public class MultipleFoldersActivity extends Activity {
	
	FoldersAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.multiple_folders_activity);
		setTitle(getIntent().getStringExtra("pro.galnetec.myasana.EXTRA_TITLE"));
		
		String[] selected = getIntent().getStringArrayExtra("pro.galnetec.myasana.EXTRA_SELECTED_FOLDERS");
		ExtendedId[] checkedFolders = new ExtendedId[selected != null ? selected.length : 0];
		for (int i = 0; i < checkedFolders.length; i++)
			checkedFolders[i] = new ExtendedId(selected[i]);
		adapter = new FoldersAdapter(this, new FolderFilter(), checkedFolders);
		
		((ListView) findViewById(ViewIds.foldersListView)).setAdapter(adapter);
		
		Button doneButton = (Button) findViewById(ViewIds.positiveButton);
		doneButton.setText(android.R.string.ok);
		doneButton.setOnClickListener(new MultipleFoldersDoneListener(this));
		Button cancelButton = (Button) findViewById(ViewIds.negativeButton);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new MultipleFoldersCancelListener(this));
	}
}
