/*
 * Names which folder kinds a filter shows: all, projects, tags, or synced ones.
 */
package pro.galnetec.myasana;

public enum FolderType {
	ALL,
	PROJECTS,
	TAGS,
	SYNCED
}
