/*
 * Builds a flat list of workspace header rows from the database, each followed by its My tasks,
 * project and tag rows, narrowed by a FolderFilter and, for SYNCED, by the sync preferences.
 * refresh drives the build. It first saves the current checks or selection, then clears the list
 * and calls addWorkspace once per workspace in database order. Last, it restores the selection by
 * ID. Checkable instances keep each row's check state in its FolderItem, which the checkbox
 * listeners update; non-checkable instances track a single selectedPosition. getView binds two row
 * kinds, headers and child rows, and reuses recycled views through ViewHolder tags.
 */
package pro.galnetec.myasana;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.AsanaApi.ExtendedId;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.Project;
import pro.galnetec.myasana.data.ProjectItem;
import pro.galnetec.myasana.data.TagItem;
import pro.galnetec.myasana.data.TaskScope;

/**
 * An adapter that provides a list of workspaces, projects and tags. Depending on the settings it can be checkable.
 */
public class FoldersAdapter extends BaseAdapter {
	/**
	 * Rows in display order: for each workspace, one header, then an optional My tasks row, then
	 * its projects, then its tags. Indexes here are the adapter positions.
	 */
	private final List<FolderItem> items;
	private final LayoutInflater inflater;
	private final FolderFilter filter;
	/**
	 * True only for the constructor that takes checked folders; it turns on checkboxes in getView
	 * and the check-restoring part of refresh.
	 */
	private final boolean checkable;
	/**
	 * When true, refresh keeps the selection across rebuilds, falling back to the first non-header
	 * row.
	 */
	private final boolean autoSelect;
	private final int itemLayout;
	private final DatabaseHelper database;
	private final AppPreferences preferences;
	private final net.simonvt.menudrawer.MenuDrawer menuDrawer;
	private final String myTasksLabel;
	/** Selected position - used only by non-checkable adapters */
	private int selectedPosition = -1;
	/**
	 * Set whenever addWorkspace adds any row other than a header; reset at the start of each
	 * refresh.
	 */
	private boolean hasChildItems = false;
	/**
	 * Colour value and drawable resource IDs chosen once in the constructor and applied on every
	 * bind.
	 */
	private final int folderTextColor, workspaceBgRes, projectIconRes, tagIconRes, myTasksIconRes;

	/**
	 * Checkable multi-selection list; the given IDs mark which rows start checked, matched per
	 * workspace inside refresh.
	 */
	public FoldersAdapter(Context context, FolderFilter filter, ExtendedId[] checkedFolders) {
		this.database = DatabaseHelper.getInstance(context);
		this.preferences = AppPreferences.getInstance(context);
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<FolderItem>();
		this.filter = filter;
		this.checkable = true;
		this.autoSelect = false;
		this.itemLayout = R.layout.item_folder_checkbox;
		this.menuDrawer = null;
		this.myTasksLabel = context.getString(R.string.my_tasks);
		this.folderTextColor = context.getResources().getColor(R.color.app_list_folder_text);
		this.workspaceBgRes = R.drawable.app_list_header_workspace_bg;
		this.projectIconRes = R.drawable.ic_item_project_light;
		this.tagIconRes = R.drawable.ic_item_tag_light;
		this.myTasksIconRes = R.drawable.ic_item_mytasks_light;
		refresh(null, checkedFolders);
	}
	
	/**
	 * Single-selection list that keeps its selection across refreshes. A non-null menu drawer
	 * switches to the dark icons and the menudrawer colours, and is told whenever the selected
	 * row is drawn.
	 */
	public FoldersAdapter(Context context, FolderFilter filter, ExtendedId selectedFolder, net.simonvt.menudrawer.MenuDrawer menuDrawer) {
		this.database = DatabaseHelper.getInstance(context);
		this.preferences = AppPreferences.getInstance(context);
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<FolderItem>();
		this.filter = filter;
		this.checkable = false;
		this.autoSelect = true;
		this.itemLayout = R.layout.item_folder;
		this.menuDrawer = menuDrawer;
		this.myTasksLabel = context.getString(R.string.my_tasks);
		
		final Resources r = context.getResources();
		if (menuDrawer != null) {
			this.folderTextColor = r.getColor(R.color.app_list_folder_text_menudrawer);
			this.workspaceBgRes = R.drawable.app_list_header_workspace_menudrawer_bg;
			this.projectIconRes = R.drawable.ic_item_project_dark;
			this.tagIconRes = R.drawable.ic_item_tag_dark;
			this.myTasksIconRes = R.drawable.ic_item_mytasks_dark;
		} else {
			this.folderTextColor = r.getColor(R.color.app_list_folder_text);
			this.workspaceBgRes = R.drawable.app_list_header_workspace_bg;
			this.projectIconRes = R.drawable.ic_item_project_light;
			this.tagIconRes = R.drawable.ic_item_tag_light;
			this.myTasksIconRes = R.drawable.ic_item_mytasks_light;
		}
		refresh(selectedFolder, null);
	}
	
	/**
	 * Plain non-checkable list with no remembered selection; selectedPosition stays -1 until one
	 * of the setters changes it.
	 */
	public FoldersAdapter(Context context, FolderFilter filter) {
		this.database = DatabaseHelper.getInstance(context);
		this.preferences = AppPreferences.getInstance(context);
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<FolderItem>();
		this.filter = filter;
		this.checkable = false;
		this.autoSelect = false;
		this.itemLayout = R.layout.item_folder;
		this.menuDrawer = null;
		this.myTasksLabel = context.getString(R.string.my_tasks);
		this.folderTextColor = context.getResources().getColor(R.color.app_list_folder_text);
		this.workspaceBgRes = R.drawable.app_list_header_workspace_bg;
		this.projectIconRes = R.drawable.ic_item_project_light;
		this.tagIconRes = R.drawable.ic_item_tag_light;
		this.myTasksIconRes = R.drawable.ic_item_mytasks_light;
		refresh(null, null);
	}
	
    @Override
	public void notifyDataSetChanged() {
    	// Rebuild before notifying so observers see the fresh rows; passing nulls makes refresh
    	// carry over the current checks and selection.
    	refresh(null, null);
    	super.notifyDataSetChanged();
	}

	/**
     * Refresh the contents of this adapter.
     */
	void refresh(ExtendedId folderId, ExtendedId[] checkedFolders) {
		Log.d("pro.galnetec.myasana.FoldersAdapter", "Refreshing folders adapter.");
		hasChildItems = false;
		// Checked folders are grouped by workspace ID so addWorkspace can look them up per
		// workspace. E.g. PROJECT 5 and 9 in workspace 1 plus TAG 3 in workspace 2 give
		// checkedProjects {1:[5,9]} and checkedTags {2:[3]}.
		Map<Long, List<Long>> checkedProjects = new HashMap<Long, List<Long>>();
		Map<Long, List<Long>> checkedTags = new HashMap<Long, List<Long>>();
		Map<Long, Boolean> enabledMyTaskFolders = new HashMap<Long, Boolean>();
		if (checkable) {
			// Explicit IDs take priority; with null, checks are read from the rows built by the
			// previous refresh, which is how notifyDataSetChanged keeps them.
			if (checkedFolders != null) {
				for (ExtendedId folder : checkedFolders) {
					if (folder.type == TaskScope.MY_TASKS) {
						enabledMyTaskFolders.put(folder.workspaceId, true);
					} else if (folder.type == TaskScope.PROJECT) {
						List<Long> projects = checkedProjects.get(folder.workspaceId);
						// The list is put back after each add so a newly created list gets stored;
						// putting an existing list again changes nothing.
						if (projects == null) projects = new LinkedList<Long>();
						projects.add(folder.id);
						checkedProjects.put(folder.workspaceId, projects);
					} else if (folder.type == TaskScope.TAG) {
						List<Long> tags = checkedTags.get(folder.workspaceId);
						if (tags == null) tags = new LinkedList<Long>();
						tags.add(folder.id);
						checkedTags.put(folder.workspaceId, tags);
					}
				}
			} else {
				// Workspace, project and tag IDs come from the row objects; headers never pass the
				// checked test because only child rows get a checkbox listener.
				for (FolderItem item : items) {
					if (item.checked) {
						if (item.type == FolderElementType.ELEMENT_MY_TASKS) {
							enabledMyTaskFolders.put(item.workspace.id, true);
						} else if (item.type == FolderElementType.ELEMENT_PROJECT) {
							List<Long> projects = checkedProjects.get(item.workspace.id);
							if (projects == null) projects = new LinkedList<Long>();
							projects.add(item.project.id);
							checkedProjects.put(item.workspace.id, projects);
						} else if (item.type == FolderElementType.ELEMENT_TAG) {
							List<Long> tags = checkedTags.get(item.workspace.id);
							if (tags == null) tags = new LinkedList<Long>();
							tags.add(item.tag.id);
							checkedTags.put(item.workspace.id, tags);
						}
					}
				}
			}
		}
		
		// Must run before items.clear(): getIdAt reads the old rows, turning the old position into
		// an ID that still finds the folder after the rebuild even if positions shift.
		if (autoSelect && (folderId == null || folderId.type == TaskScope.UNKNOWN)) {
			folderId = getIdAt(selectedPosition);
		}
		items.clear();

		final Project[] workspaces = database.getWorkspaces();
		// A non-negative workspaceId limits the list to that workspace; the default Long.MIN_VALUE
		// shows every workspace.
		if (filter.workspaceId >= 0) {
			Project workspace = null;
			// The loop does not stop early, so if several workspaces share the ID the last one
			// wins.
			for (Project ws : workspaces) {
				if (ws.id == filter.workspaceId) {
					workspace = ws;
				}
			}
			if (workspace == null) {
				// no workspace found for the specified ID, return empty adapter with no selection
				if (autoSelect) selectedPosition = -1;
				return;
			}
			
			// add a menu element for selected workspace
			final ProjectItem[] projects = filter.folderType == FolderType.TAGS ? null :
				database.getProjectArray(filter.workspaceId);
			final TagItem[] tags = filter.folderType == FolderType.PROJECTS ? null :
					database.getTagArray(filter.workspaceId);
			// The null array for the excluded kind is never iterated: addWorkspace skips the
			// project loop under TAGS and the tag loop under PROJECTS. A workspace with no checked
			// My tasks entry gets null from the map.
			addWorkspace(workspace, projects, tags, enabledMyTaskFolders.get(workspace.id),
					checkedProjects.get(workspace.id), checkedTags.get(workspace.id));
		} else {
			// Each map is loaded once for all workspaces instead of once per workspace; it stays
			// null for the kind the filter excludes.
			final Map<Long, List<ProjectItem>> mapProjects = filter.folderType == FolderType.TAGS ? 
					null : database.getProjectsByWorkspace();
			final Map<Long, List<TagItem>> mapTags = filter.folderType == FolderType.PROJECTS ?
					null : database.getTagsByWorkspace();
			
			// iterate over all workspaces
			for (Project workspace : workspaces) {
				// Uses the same folderType test as mapProjects, so the null map is never read. A
				// workspace with no entries gets an empty array because addWorkspace loops over
				// it.
				List<ProjectItem> projectsCol = (filter.folderType == FolderType.TAGS) ? null : mapProjects.get(workspace.id);
				final ProjectItem[] projects = projectsCol == null ? new ProjectItem[0] : projectsCol.toArray(new ProjectItem[projectsCol.size()]);
				List<TagItem> tagsCol = (filter.folderType == FolderType.PROJECTS) ? null : mapTags.get(workspace.id);
				final TagItem[] tags = tagsCol == null ? new TagItem[0] : tagsCol.toArray(new TagItem[tagsCol.size()]);
				// add a menu element for this workspace
				addWorkspace(workspace, projects, tags, enabledMyTaskFolders.get(workspace.id), 
						checkedProjects.get(workspace.id), checkedTags.get(workspace.id));
			}
		}
		if (autoSelect) {
			// Restore by ID. If the old folder is gone or filtered out, select the first
			// non-header row, or -1 when only headers exist.
			selectedPosition = indexOfId(folderId);
			if (selectedPosition < 0) selectedPosition = firstFolderIndex();
		}
	}

	/**
	 * Appends one workspace header plus the child rows that pass both the selection filter and,
	 * under SYNCED, the sync filter. The last three arguments only set the initial check marks.
	 * With a non-null selectedFolders and a null selectionMode, no child row passes the selection
	 * test.
	 */
	public void addWorkspace(Project workspace, ProjectItem[] projects, TagItem[] tags, Boolean enabledMyTaskFolder,
						List<Long> checkedProjects, List<Long> checkedTags) {
		boolean enabledMyTasks = false;
		// Stays -1 unless the filter is SYNCED, since the assignment below sits behind a
		// short-circuit AND; -1 matches none of the sync-type tests.
		int syncType = -1;
		Set<Long> enabledProjects = null;
		Set<Long> enabledTags = null;
		// sync type 8 keeps every folder of the workspace, other types are checked per folder
		if ((filter.folderType == FolderType.SYNCED) && (syncType = preferences.getWorkspaceSyncType(workspace.id))
				!= 8) {
			// Read only for SYNCED with a sync type other than 8; otherwise both sets stay null
			// and every enabled flag below is false.
			enabledMyTasks = preferences.getMyTaskFolders().contains(workspace.id);
			enabledProjects = preferences.getProjectFolders().get(workspace.id);
			enabledTags = preferences.getTagFolders().get(workspace.id);
		}

		// The header is added unconditionally, so a workspace appears even when none of its
		// folders pass.
		FolderItem item = new FolderItem(this);
		item.type = FolderElementType.ELEMENT_WORKSPACE;
		item.workspace = workspace;
		items.add(item);
		
		// A My tasks row is possible only for ALL and SYNCED. Under SYNCED it needs sync type 8,
		// 7, 5, 4 or 1, or the workspace listed in the My tasks preference. E.g. SYNCED with type
		// 2 and no preference entry adds no My tasks row.
		if ((filter.folderType != FolderType.TAGS) && (filter.folderType != FolderType.PROJECTS)
		&& ((filter.selectedFolders == null)
			|| ((filter.selectionMode == SelectionMode.INCLUDE)
			  && filter.selectedFolders.contains(new ExtendedId(TaskScope.MY_TASKS, workspace.id, workspace.id)))
			|| ((filter.selectionMode == SelectionMode.EXCLUDE)
			  && !filter.selectedFolders.contains(new ExtendedId(TaskScope.MY_TASKS, workspace.id, workspace.id))))
		&& ((filter.folderType != FolderType.SYNCED) || (syncType == 8)
			|| (syncType == 7)
			|| (syncType == 5)
			|| (syncType == 4) || (syncType == 1)
			|| enabledMyTasks)) {
			// add a "my tasks" item for this workspace
			item = new FolderItem(this);
			item.type = FolderElementType.ELEMENT_MY_TASKS;
			item.workspace = workspace;
			item.checked = (enabledMyTaskFolder != null) && (enabledMyTaskFolder.booleanValue());
			items.add(item);
			hasChildItems = true;
		}
		if (filter.folderType != FolderType.TAGS) {
			// projects is non-null here: the single-workspace branch passes null only under TAGS,
			// and the all-workspaces branch always passes an array.
			for (ProjectItem project : projects) {
				// False whenever the enabled set is null, which covers every non-SYNCED filter and
				// sync type 8.
				boolean enabledProject = (enabledProjects != null) && (enabledProjects.contains(project.id));
				// The two unbraced ifs act as one AND: first the selection filter, then the sync
				// filter. Under SYNCED, types 7, 6, 4 and 2 pass only followed projects, and other
				// projects must be in the enabled set.
				if ((filter.selectedFolders == null)
						|| ((filter.selectionMode == SelectionMode.INCLUDE)
						  && filter.selectedFolders.contains(new ExtendedId(TaskScope.PROJECT, project.id, project.workspaceId)))
						|| ((filter.selectionMode == SelectionMode.EXCLUDE)
						  && !filter.selectedFolders.contains(new ExtendedId(TaskScope.PROJECT, project.id, project.workspaceId))))
				if ((filter.folderType != FolderType.SYNCED) || (syncType == 8)
						|| ((syncType == 7) && project.following)
						|| ((syncType == 6) && project.following)
						|| ((syncType == 4) && project.following)
						|| ((syncType == 2) && project.following)
						|| enabledProject) {
					// add an element for this project
					item = new FolderItem(this);
					item.type = FolderElementType.ELEMENT_PROJECT;
					item.workspace = workspace;
					item.project = project;
					// Taken from the per-workspace list built in refresh; a null list means
					// nothing in this workspace is checked.
					item.checked = (checkedProjects != null) && (checkedProjects.contains(project.id));
					items.add(item);
					hasChildItems = true;
				}
			}
		}
		if (filter.folderType != FolderType.PROJECTS) {
			// tags is non-null here for the same reason as projects above: null is passed only
			// under PROJECTS.
			for (TagItem tag : tags) {
				// E.g. under SYNCED with sync type 4, a followed tag still has to be in the
				// enabled set, while with type 5 following alone is enough.
				boolean enabledTag = (enabledTags != null) && (enabledTags.contains(tag.id));
				// Under SYNCED, types 7, 6, 5 and 3 pass only followed tags, and other tags must
				// be in the enabled set.
				if (((filter.selectedFolders == null)
						|| ((filter.selectionMode == SelectionMode.INCLUDE)
						  && filter.selectedFolders.contains(new ExtendedId(TaskScope.TAG, tag.id, tag.workspaceId)))
						|| ((filter.selectionMode == SelectionMode.EXCLUDE)
						  && !filter.selectedFolders.contains(new ExtendedId(TaskScope.TAG, tag.id, tag.workspaceId))))
					&& ((filter.folderType != FolderType.SYNCED) || (syncType == 8)
						|| ((syncType == 7) && tag.following)
						|| ((syncType == 6) && tag.following)
						|| ((syncType == 5) && tag.following)
						|| ((syncType == 3) && tag.following)
						|| enabledTag)) {
					// add an element for this tag
					item = new FolderItem(this);
					item.type = FolderElementType.ELEMENT_TAG;
					item.workspace = workspace;
					item.tag = tag;
					item.checked = (checkedTags != null) && (checkedTags.contains(tag.id));
					items.add(item);
					hasChildItems = true;
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * Return the IDs of all the checked items
	 */
	public ExtendedId[] getCheckedIds() {
		// The counter i mirrors the loop position so getIdAt can map each checked row to its ID.
		List<ExtendedId> ids = new ArrayList<ExtendedId>();
		int i = 0;
		for (FolderItem item : items) {
			if (item.checked) {
				ids.add(getIdAt(i));
			}
			i++;
		}
		return ids.toArray(new ExtendedId[ids.size()]);
	}
	
	/**
	 * Maps a row to the ID used by filters and callers. My tasks rows carry the workspace ID in
	 * both ID fields, and a header falls through to an empty ExtendedId.
	 */
	public ExtendedId toExtendedId(FolderItem item) {
		switch (item.type) {
		case ELEMENT_MY_TASKS:
			return new ExtendedId(TaskScope.MY_TASKS, item.workspace.id, item.workspace.id);
		case ELEMENT_PROJECT:
			return new ExtendedId(TaskScope.PROJECT, item.project.id, item.workspace.id);
		case ELEMENT_TAG:
			return new ExtendedId(TaskScope.TAG, item.tag.id, item.workspace.id);
		}
		return new ExtendedId();
	}
	
	/**
	 * Return the ID of the item at the specified index.
	 */
	public ExtendedId getIdAt(int index) {
		// A negative index (no selection) yields an empty ExtendedId; a non-negative index must be
		// below getCount.
		return index < 0 ? new ExtendedId() : toExtendedId(items.get(index));
	}
	
	/**
	 * Return the index of the item corresponding to the specified ID
	 * @param id the ID of a "my tasks", project or tag folder
	 */
	public int indexOfId(ExtendedId id) {
		if (id == null) {
			return -1;
		}
		// My tasks rows are matched on id alone because toExtendedId stores the workspace ID
		// there; project and tag rows must also match the workspace.
		if (id.type == TaskScope.MY_TASKS) {
			for (int i = 0; i < items.size(); i++) {
				final FolderItem item = items.get(i);
				if (item.type == FolderElementType.ELEMENT_MY_TASKS && item.workspace.id == id.id) {
					return i;
				}
			}
			return -1;
		} else if (id.type == TaskScope.PROJECT) {
			for (int i = 0; i < items.size(); i++) {
				final FolderItem item = items.get(i);
				if (item.type == FolderElementType.ELEMENT_PROJECT && item.workspace.id == id.workspaceId && item.project.id == id.id) {
					return i;
				}
			}
		} else if (id.type == TaskScope.TAG) {
			for (int i = 0; i < items.size(); i++) {
				final FolderItem item = items.get(i);
				if (item.type == FolderElementType.ELEMENT_TAG && item.workspace.id == id.workspaceId && item.tag.id == id.id) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Return the index of the first item that is not a workspace header, or -1 if there is none.
	 */
	private int firstFolderIndex() {
		// E.g. [header A, header B, My tasks of B] gives 2.
		int i = 0;
		for (FolderItem item : items) {
			if (item.type != FolderElementType.ELEMENT_WORKSPACE) {
				return i;
			} else {
				i++;
			}
		}
		return -1;
	}
	
	/**
	 * Return the ID of the selected project/tag/etc.
	 */
	public ExtendedId getSelectedId() {
		// With no selection (-1) this returns an empty ExtendedId through getIdAt.
		return getIdAt(selectedPosition);
	}
	
	/**
	 * Return the position of the selected project/tag/etc, or -1 if no selection.
	 * This method should be used only in combination with non-checkable adapters. 
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	public String getSelectedTitle() {
		// Titles join the workspace and folder names, e.g. "Work: Design". A header or no
		// selection gives an empty string.
		if (selectedPosition >= 0) {
			FolderItem item = items.get(selectedPosition);
			switch (item.type) {
			case ELEMENT_MY_TASKS:
				return item.workspace.name + ": " + myTasksLabel;
			case ELEMENT_PROJECT:
				return item.workspace.name + ": " + item.project.name;
			case ELEMENT_TAG:
				return item.workspace.name + ": " + item.tag.name;
			}
		}
		return "";
	}

	/**
	 * Set a new selected position. This method should be used only in combination with non-checkable adapters.
	 */
	public void setSelectedPosition(int index) {
		// Any negative index selects the first non-header row; non-negative values are stored as
		// given.
		if (index < 0) {
			this.selectedPosition = firstFolderIndex();
		} else {
			this.selectedPosition = index;
		}
	}
	
	/**
	 * Set a new selected element. This method should be used only in combination with non-checkable adapters.
	 */
	public void setSelectedId(ExtendedId id) {
		// Unlike refresh, this does not reload rows. An ID that is not found selects the first
		// non-header row.
		selectedPosition = indexOfId(id);
		if (selectedPosition < 0) {
			selectedPosition = firstFolderIndex();
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep recycled header views away from child rows, whose ViewHolder needs
		// icon and checkbox fields that headers never fill.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		FolderItem item = items.get(position);
		switch (item.type) {
		case ELEMENT_WORKSPACE:
			return 0;
		case ELEMENT_MY_TASKS:
			return 1;
		case ELEMENT_PROJECT:
			return 1;
		case ELEMENT_TAG:
			return 1;
		}
		return 1;
	}
	
	/**
	 * True after a refresh that added at least one My tasks, project or tag row; headers alone
	 * leave it false.
	 */
	public boolean hasChildItems() {
		return hasChildItems;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
    {
		View view = convertView;
        final FolderItem item = items.get(position);

		// Each case inflates a view and caches a ViewHolder only when no recycled view is given.
		// Every bind then resets the text, icon, check and background, since a recycled view still
		// shows its last row.
		switch (item.type) {
		case ELEMENT_WORKSPACE:
			if (view == null) {
				view = inflater.inflate(R.layout.item_workspace_header, null);
				
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.workspaceHeaderText);
				view.setTag(holder);
			}
			final ViewHolder holder = (ViewHolder) view.getTag();
			holder.title.setText(item.workspace.name);
			view.setBackgroundResource(workspaceBgRes);
			holder.title.setTextColor(folderTextColor);
			// Stores the position under the mdActiveViewPosition key on every row, headers
			// included.
			view.setTag(R.id.mdActiveViewPosition, position);
			break;
		case ELEMENT_MY_TASKS:
			if (view == null) {
				view = inflater.inflate(itemLayout, null);
				ViewHolder newHolder = new ViewHolder();
				newHolder.title = (TextView) view.findViewById(R.id.folderText);
				newHolder.icon = (ImageView) view.findViewById(R.id.folderImage);
				if (checkable) {
					newHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
					// The listener reads the row from the checkbox tag rather than from a captured
					// item, so one listener serves every row this view is recycled for.
					newHolder.checkBox.setOnCheckedChangeListener(new MyTasksCheckListener(this, newHolder));
				}
				view.setTag(newHolder);
			}
			final ViewHolder myTasksHolder = (ViewHolder) view.getTag();
			myTasksHolder.title.setText(myTasksLabel);
			myTasksHolder.icon.setImageResource(myTasksIconRes);
			if (checkable) {
				// The tag must be set before setChecked. setChecked fires the listener, which
				// writes into whatever item the tag holds, so doing it afterwards would copy this
				// row's check into the previously bound item.
				myTasksHolder.checkBox.setTag(item);
				myTasksHolder.checkBox.setChecked(item.checked);
			}
			view.setTag(R.id.mdActiveViewPosition, position);
			// The drawer is told on every bind of the selected row, not only when the selection
			// changes.
			if (position == selectedPosition) {
				if (menuDrawer != null) {
					menuDrawer.setActiveView(view, position);
				}
				// The selected row gets the pressed background. The else branch clears it, since
				// the view may have been recycled from the selected row.
				view.setBackgroundResource(R.drawable.list_item_bg_pressed);
			} else {
				view.setBackgroundResource(android.R.color.transparent);
			}
			myTasksHolder.title.setTextColor(folderTextColor);
			break;
		case ELEMENT_PROJECT:
			if (view == null) {
				view = inflater.inflate(itemLayout, null);
				ViewHolder newHolder = new ViewHolder();
				newHolder.title = (TextView) view.findViewById(R.id.folderText);
				newHolder.icon = (ImageView) view.findViewById(R.id.folderImage);
				if (checkable) {
					newHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
					// Any of the three listener classes would do here: each only copies the new
					// state into the item held by the checkbox tag.
					newHolder.checkBox.setOnCheckedChangeListener(new ProjectCheckListener(this, newHolder));
				}
				view.setTag(newHolder);
			}
			final ViewHolder projectHolder = (ViewHolder) view.getTag();
			projectHolder.title.setText(item.project.name);
			projectHolder.icon.setImageResource(projectIconRes);
			if (checkable) {
				// Same ordering as for My tasks: set the tag first so the listener fired by
				// setChecked updates this row's item.
				projectHolder.checkBox.setTag(item);
				projectHolder.checkBox.setChecked(item.checked);
			}
			view.setTag(R.id.mdActiveViewPosition, position);
			if (position == selectedPosition) {
				if (menuDrawer != null) {
					menuDrawer.setActiveView(view, position);
				}
				view.setBackgroundResource(R.drawable.list_item_bg_pressed);
			} else {
				view.setBackgroundResource(android.R.color.transparent);
			}
			projectHolder.title.setTextColor(folderTextColor);
			break;
		case ELEMENT_TAG:
			if (view == null) {
				view = inflater.inflate(itemLayout, null);
				final ViewHolder newHolder = new ViewHolder();
				newHolder.title = (TextView) view.findViewById(R.id.folderText);
				newHolder.icon = (ImageView) view.findViewById(R.id.folderImage);
				if (checkable) {
					newHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
					newHolder.checkBox.setOnCheckedChangeListener(new TagCheckListener(this, newHolder));
				}
				view.setTag(newHolder);
			}
			final ViewHolder tagHolder = (ViewHolder) view.getTag();
			tagHolder.title.setText(item.tag.name);
			tagHolder.icon.setImageResource(tagIconRes);
			if (checkable) {
				// Tag first, then setChecked, for the same reason as the other child rows.
				tagHolder.checkBox.setTag(item);
				tagHolder.checkBox.setChecked(item.checked);
			}
			view.setTag(R.id.mdActiveViewPosition, position);
			if (position == selectedPosition) {
				if (menuDrawer != null) {
					menuDrawer.setActiveView(view, position);
				}
				view.setBackgroundResource(R.drawable.list_item_bg_pressed);
			} else {
				view.setBackgroundResource(android.R.color.transparent);
			}
			tagHolder.title.setTextColor(folderTextColor);
			break;
		default:
			view = null;
			break;
		}
		
		return view;
    }
}
