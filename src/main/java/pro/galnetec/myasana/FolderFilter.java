package pro.galnetec.myasana;

import android.os.Bundle;

import java.util.ArrayList;

import pro.galnetec.myasana.data.AsanaApi.ExtendedId;

/**
 * Settings that decide which folders a FoldersAdapter presents; can be stored in and restored from a Bundle.
 */
public class FolderFilter {
	final FolderType folderType;
	final ArrayList<ExtendedId> selectedFolders;
	/**
	 * If selectedFolders is set but selectionMode is null, no folder row passes and only workspace
	 * headers remain.
	 */
	final SelectionMode selectionMode;
	/** The ID of the workspace the folders of which should be displayed. If negative, all accessible workspaces are presented. */
	final long workspaceId;

	/**
	 * Create a new folders filter showing all folders of all accessible workspaces.
	 */
	public FolderFilter() {
		this.workspaceId = Long.MIN_VALUE;
		this.folderType = FolderType.ALL;
		this.selectedFolders = null;
		this.selectionMode = null;
	}

	/**
	 * Create a new folders filter
	 * 
	 * @param folderType
	 *            - types of folders that should be displayed.
	 */
	public FolderFilter(FolderType folderType) {
		this.workspaceId = Long.MIN_VALUE;
		this.folderType = folderType;
		this.selectedFolders = null;
		this.selectionMode = null;
	}
	
	/**
	 * Create a new folders filter
	 * 
	 * @param workspaceId
	 *            - the ID of the workspace the folders of which should be displayed. If negative, all accessible
	 *            workspaces are presented.
	 * @param folderType
	 *            - types of folders that should be displayed.
	 * @param selectedFolders
	 *            - a collection of IDs of projects, tags, other folders that are included or excluded depending
	 *            on the selection mode. If null, all those accessible will be presented.
	 * @param selectionMode
	 *            - depending on this parameter, the selectedFolders will be excluded or
	 *            considered exclusively.
	 */
	public FolderFilter(long workspaceId, FolderType folderType, SelectionMode selectionMode,
			ArrayList<ExtendedId> selectedFolders) {
		this.workspaceId = workspaceId;
		this.folderType = folderType;
		this.selectedFolders = selectedFolders;
		this.selectionMode = selectionMode;
	}

	/**
	 * Reads the keys written by toBundle, so keep both in step. Missing keys fall back to the
	 * defaults, and an unknown enum name makes valueOf throw IllegalArgumentException.
	 */
	public FolderFilter(Bundle data) {
		if (data != null) {
			this.workspaceId = data.getLong("EXTRA_WORKSPACE_ID", Long.MIN_VALUE);
			final String fd = data.getString("EXTRA_FOLDERS");
			if (fd != null) {
				this.folderType = FolderType.valueOf(fd);
			} else {
				this.folderType = FolderType.ALL;
			}
			final String sel = data.getString("EXTRA_SELECTION");
			if (sel != null) {
				this.selectionMode = SelectionMode.valueOf(sel);
			} else {
				this.selectionMode = null;
			}
			this.selectedFolders = data.getParcelableArrayList("EXTRA_SELECTED_FOLDERS");
		} else {
			this.workspaceId = Long.MIN_VALUE;
			this.folderType = FolderType.ALL;
			this.selectedFolders = null;
			this.selectionMode = null;
		}
	}

	/**
	 * workspaceId is always written. Null fields are left out, so the Bundle constructor restores
	 * folderType as ALL and the others as null.
	 */
	public Bundle toBundle() {
		final Bundle data = new Bundle();
		data.putLong("EXTRA_WORKSPACE_ID", workspaceId);
		if (folderType != null) {
			data.putString("EXTRA_FOLDERS", folderType.toString());
		}
		if (selectionMode != null) {
			data.putString("EXTRA_SELECTION", selectionMode.toString());
		}
		if (selectedFolders != null) {
			data.putParcelableArrayList("EXTRA_SELECTED_FOLDERS", selectedFolders);
		}
		return data;
	}

	/**
	 * @return the types of folders that should be displayed
	 */
	public FolderType getFolderType() {
		return folderType;
	}
}
