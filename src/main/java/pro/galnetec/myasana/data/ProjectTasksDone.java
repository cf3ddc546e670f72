/*
 * Runs on the sync task's handler after one project's task fetch. It records the fetched tasks
 * under the project id, folds the call's result into the sync's overall result and signals that
 * one subtask has finished.
 */
package pro.galnetec.myasana.data;

import android.util.Log;

class ProjectTasksDone implements Runnable {
    final SyncAsyncTask task;
    private final long workspaceId;
    private final long projectId;
    private final Task[] tasks;
    private SyncResult result;

    public ProjectTasksDone(SyncAsyncTask task, Task[] tasks, long workspaceId, long projectId, SyncResult result){
        this.task = task;
        this.workspaceId = workspaceId;
        this.projectId = projectId;
        this.tasks = tasks;
        this.result = result;
    }

    public void run(){
        Log.d("pro.galnetec.myasana.SyncAsyncTask", "Tasks from workspace " + workspaceId + " and project " + projectId +
                " pulling thread finished (result=" + result + ")!");

        // A project that is not found or not accessible counts as success, so one missing or
        // forbidden project does not fail the whole sync.
        if (result == SyncResult.RESULT_ERROR_NOT_FOUND || result == SyncResult.RESULT_ERROR_ACCESS_DENIED) {
            result = SyncResult.RESULT_OK;
        }
        // Only the first error is kept: a later result replaces task.result only while it is still
        // null or OK.
        if (task.result == null || task.result == SyncResult.RESULT_OK) {
            task.result = result;
        }

        // The tasks are stored even when the fetch reported an error.
        task.projectTasks.put(projectId, tasks);
        task.onTaskFinished();
    }
}
