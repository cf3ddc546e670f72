/*
 * Runs on the sync task's handler once the workspaces have been fetched. It merges the call's
 * result into the overall result, stores the workspaces and current user on the task, starts the
 * ACTION_WORKSPACES step only if no error has been recorded, and reports the subtask finished.
 */
package pro.galnetec.myasana.data;

import android.util.Log;

class WorkspacesDone implements Runnable {
    final SyncAsyncTask task;
    private final Project[] workspaces;
    private final User me;
    private final SyncResult result;

    public WorkspacesDone(SyncAsyncTask task, Project[] workspaces, User me, SyncResult result){
        this.task = task;
        this.workspaces = workspaces;
        this.me = me;
        this.result = result;
    }

    public void run(){
        Log.d("pro.galnetec.myasana.SyncAsyncTask", "Workspaces pulling thread finished (result=" + result + ")!");

        // Only the first error sticks; a later result replaces only a null or OK result.
        if (task.result == null || task.result == SyncResult.RESULT_OK){
            task.result = result;
        }
        // Both are stored even when the fetch failed.
        task.workspaces = workspaces;
        task.me = me;

        if (task.result == SyncResult.RESULT_OK) {
            // task.result is the overall result, so an earlier error from another subtask also
            // blocks this step.
            task.handleAction(SyncAction.ACTION_WORKSPACES, -1L);
        }
        task.onTaskFinished();
    }
}
