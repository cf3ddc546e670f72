/*
 * Runs on the sync task's handler after one tag's task fetch. It stores the tasks under the tag
 * id, merges the call's result into the sync's overall result and reports one subtask finished.
 */
package pro.galnetec.myasana.data;

import android.util.Log;

class TagTasksDone implements Runnable {
    final SyncAsyncTask task;
    private final long workspaceId;
    private final long tagId;
    private final Task[] tasks;
    private SyncResult result;

    public TagTasksDone(SyncAsyncTask task, Task[] tasks, long workspaceId, long tagId, SyncResult result){
        this.task = task;
        this.workspaceId = workspaceId;
        this.tagId = tagId;
        this.tasks = tasks;
        this.result = result;
    }

    public void run(){
        Log.d("pro.galnetec.myasana.SyncAsyncTask", "Tasks from workspace " + workspaceId + " and tag " + tagId +
                " pulling thread finished (result=" + result + ")!");

        // Missing or forbidden tags are treated as success, so they do not abort the sync.
        if (result == SyncResult.RESULT_ERROR_NOT_FOUND || result == SyncResult.RESULT_ERROR_ACCESS_DENIED) {
            result = SyncResult.RESULT_OK;
        }
        // task.result keeps its first error; it is replaced only while null or OK.
        if (task.result == null || task.result == SyncResult.RESULT_OK) {
            task.result = result;
        }

        // The tasks are stored whatever the result was.
        task.tagTasks.put(tagId, tasks);
        task.onTaskFinished();
    }
}
