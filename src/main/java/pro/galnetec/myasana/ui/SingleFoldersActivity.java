package pro.galnetec.myasana.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import pro.galnetec.myasana.FolderFilter;
import pro.galnetec.myasana.FolderType;
import pro.galnetec.myasana.FoldersAdapter;
import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.ViewIds;

/**
 * Picks one project or tag from those that EXTRA_FILTER lets through. EXTRA_EXTRA goes back with
 * the result.
 */
public class SingleFoldersActivity extends Activity {
	
	FoldersAdapter adapter;
	Bundle extra;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.single_folders_activity);
		setTitle(getIntent().getStringExtra("pro.galnetec.myasana.EXTRA_TITLE"));
		
		extra = getIntent().getBundleExtra("pro.galnetec.myasana.EXTRA_EXTRA");
		FolderFilter filter = new FolderFilter(getIntent().getBundleExtra("pro.galnetec.myasana.EXTRA_FILTER"));
		adapter = new FoldersAdapter(this, filter);
		
		ListView listView = (ListView) findViewById(ViewIds.foldersListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SingleFolderItemClickListener(this));
		
		// Nothing left to pick: say so instead of an empty list.
		TextView emptyText = (TextView) findViewById(ViewIds.emptyWorkspaceText);
		if (adapter.hasChildItems()) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setText(filter.getFolderType() == FolderType.TAGS ? StringIds.no_tags_to_add : StringIds.no_projects_to_add);
		}
		
		Button cancelButton = (Button) findViewById(ViewIds.button);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new SingleFoldersCancelListener(this));
	}
}
