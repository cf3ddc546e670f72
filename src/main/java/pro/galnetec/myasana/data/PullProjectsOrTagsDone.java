/*
 * Runs on the sync task's handler when either the projects or the tags of one workspace have been
 * fetched. It folds the result into the sync's overall result, stores the array in the
 * per-workspace map, and once both the projects and the tags of that workspace are stored with no
 * error recorded, starts the ACTION_PROJECTS_TAGS step for it.
 */
package pro.galnetec.myasana.data;

import android.util.Log;

class PullProjectsOrTagsDone implements Runnable {
    final SyncAsyncTask task;
    private final long workspaceId;
    private final ProjectItem[] projects;
    private final TagItem[] tags;
    private final SyncResult result;

    public PullProjectsOrTagsDone(SyncAsyncTask task, ProjectItem[] projects, TagItem[] tags, long workspaceId, SyncResult result){
        this.task = task;
        this.projects = projects;
        this.tags = tags;
        this.workspaceId = workspaceId;
        this.result = result;
    }

    public void run(){
        if (projects != null) {
            Log.d("pro.galnetec.myasana.SyncAsyncTask", "Projects from workspace " + workspaceId + " pulling thread finished (result=" + result + ")!");
        }
        else if (tags != null){
            Log.d("pro.galnetec.myasana.SyncAsyncTask", "Tags from workspace " + workspaceId + " pulling thread finished (result=" + result + ")!");
        }

        // The first error recorded stays; a later result only replaces a null or OK result.
        if (task.result == null || task.result == SyncResult.RESULT_OK){
            task.result = result;
        }
        // The fetchers pass exactly one of the two arrays; a null array stores nothing, so that
        // half of the workspace stays missing.
        if (projects != null) {
            task.projectsByWorkspace.put(workspaceId, projects);
        }
        else if (tags != null) {
            task.tagsByWorkspace.put(workspaceId, tags);
        }

        if (task.result == SyncResult.RESULT_OK) {
            // Whichever of the two fetches finishes second triggers the action, for example tags
            // arriving after projects for workspace 7. Any earlier error anywhere in the sync
            // blocks it.
            if (task.projectsByWorkspace.get(workspaceId) != null && task.tagsByWorkspace.get(workspaceId) != null) {
                Log.d("pro.galnetec.myasana.SyncAsyncTask", "Projects AND tags from workspace " + workspaceId + " finished (result=" + result + ")!");
                task.handleAction(SyncAction.ACTION_PROJECTS_TAGS, workspaceId);
            }
        }

        task.onTaskFinished();
    }
}
