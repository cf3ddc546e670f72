/*
 * Names the sync steps that SyncAsyncTask.handleAction switches on to queue work.
 */
package pro.galnetec.myasana.data;

enum SyncAction {
	ACTION_START,
	ACTION_CHANGES,
	ACTION_WORKSPACES,
	ACTION_PROJECTS_TAGS,
}
