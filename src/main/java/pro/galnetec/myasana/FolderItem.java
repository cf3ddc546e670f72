/*
 * One adapter row: its kind, its workspace, the project or tag for that kind, and its checkbox
 * state.
 */
package pro.galnetec.myasana;

import pro.galnetec.myasana.data.Project;
import pro.galnetec.myasana.data.ProjectItem;
import pro.galnetec.myasana.data.TagItem;

public class FolderItem {
	FolderElementType type;
	Project workspace;
	ProjectItem project;
	TagItem tag;
	boolean checked;
	final FoldersAdapter adapter;
	
	public FolderItem(FoldersAdapter adapter) {
		this.adapter = adapter;
	}
}
