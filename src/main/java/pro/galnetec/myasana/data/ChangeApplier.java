/*
 * Pushes one pending local change to the server. It takes the change at index task.changesDone
 * from the sync request, calls the AsanaApi method that the change's type selects, and posts a
 * ChangePushTask carrying that call's result to the sync task's handler, so the follow-up runs on
 * the handler's thread. task.changesDone must be a valid index into getChanges().
 */
package pro.galnetec.myasana.data;

import android.util.Log;

class ChangeApplier implements Runnable {
    final SyncAsyncTask task;

    ChangeApplier(SyncAsyncTask task) {
        this.task = task;
    }

    public void run() {
        SyncResult result;
        AsanaApi api = new AsanaApi(task.syncRequest.getApiKey());
        ListRow change = task.syncRequest.getChanges()[task.changesDone];
        // Type codes select the change class. 1 creates a task and stores createTask's return in
        // newId, 2 updates a task, 3/4 add to or remove from a project, and 5/6 add or remove a
        // tag.
        if (change.getType() == 1) {
            // Each branch casts the change to the row class its type code implies, so a row whose
            // class does not match its type throws ClassCastException.
            TaskRow row = (TaskRow) change;
            row.newId = api.createTask(row.task);
            // getLastResult is read right after the call, from the AsanaApi object made in this
            // run, so it reports this change's outcome.
            result = api.getLastResult();
        }
        else if (change.getType() == 2) {
            api.updateTask(((TaskHeaderRow) change).task);
            result = api.getLastResult();
        }
        else if (change.getType() == 3) {
            GroupRow row = (GroupRow) change;
            api.addTaskToProject(row.id, row.projectId);
            result = api.getLastResult();
        }
        else if (change.getType() == 4) {
            FooterRow row = (FooterRow) change;
            api.removeTaskFromProject(row.id, row.projectId);
            result = api.getLastResult();
        }
        else if (change.getType() == 5) {
            DateRow row = (DateRow) change;
            api.addTagToTask(row.id, row.tagId);
            result = api.getLastResult();
        }
        else if (change.getType() == 6) {
            SpacerRow row = (SpacerRow) change;
            api.removeTagFromTask(row.id, row.tagId);
            result = api.getLastResult();
        }
        else {
            // An unknown type is only logged and reported as RESULT_OK, so no error result is
            // posted for it.
            Log.wtf("pro.galnetec.myasana.SyncAsyncTask", "Wrong change type!");
            result = SyncResult.RESULT_OK;
        }
        task.handler.post(new ChangePushTask(task, result));
    }
}
