package pro.galnetec.myasana.data;

import android.util.Log;

/**
 * This finishes one pushed change: it records the outcome, queues the next step and then reports
 * itself finished.
 */
class ChangePushTask implements Runnable {

	final SyncAsyncTask syncTask;

	private SyncResult result;
	
	public ChangePushTask(SyncAsyncTask syncTask, SyncResult result) {
		this.syncTask = syncTask;
		this.result = result;
	}

	@Override
	public void run() {
		Log.d("pro.galnetec.myasana.SyncAsyncTask", "Change pushing thread finished (result=" + result + ")!");

		// Fix change IDs and update database
		ListRow[] changes = syncTask.syncRequest.getChanges();
		// changesDone points at the change just pushed and must be below changes.length.
		ListRow currentChange = changes[syncTask.changesDone];
		
		// Consider deleted remote entities as successfully synced
		if (result == SyncResult.RESULT_ERROR_NOT_FOUND || result == SyncResult.RESULT_ERROR_ACCESS_DENIED) {
			result = SyncResult.RESULT_OK;
		}
		
		// Update the remaining queued changes in case created task ID is known
		if (result == SyncResult.RESULT_OK) {
			if (currentChange.getType() == 1) {
				long oldId = ((TaskRow)currentChange).task.id; // ID before creation on server
				// Later changes still using the old ID are rewritten. For example, once a task
				// created with ID 7 gets ID 1200, its later edits target 1200.
				long newId = ((TaskRow)currentChange).newId; // ID known now
				for (int j = syncTask.changesDone + 1; j < changes.length; ++j) {
					if (changes[j].getId() == oldId) changes[j].setId(newId);
				}
			}
	
			// Store it locally
			DatabaseHelper db = DatabaseHelper.getInstance(syncTask.context);
			db.finalizeChange(currentChange);
			syncTask.changesDone++;
		}
		
		// Set aggregated result
		if (syncTask.result == null || syncTask.result == SyncResult.RESULT_OK) syncTask.result = result;
		// This must come before onTaskFinished. Otherwise pendingCount could reach zero and
		// publish before the next change is queued.
		if (syncTask.result == SyncResult.RESULT_OK) syncTask.handleAction(SyncAction.ACTION_CHANGES, -1);
		
		// Notify the task
		syncTask.onTaskFinished();
	}

}
