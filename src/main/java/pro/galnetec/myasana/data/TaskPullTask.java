/*
 * Hands one workspace's fetched task list back to the running sync. It merges the fetch result
 * into the shared result, stores the tasks under the workspace ID in myTasksByWorkspace, and then
 * calls onTaskFinished so the pending count drops.
 */
package pro.galnetec.myasana.data;

import android.util.Log;

class TaskPullTask implements Runnable {

	final SyncAsyncTask syncTask;

	private final long workspaceId;
	
	private final Task[] tasks;
	
	private SyncResult result;
	
	public TaskPullTask(SyncAsyncTask syncTask, Task[] tasks, long workspaceId, SyncResult result) {
		this.syncTask = syncTask;
		this.workspaceId = workspaceId;
		this.tasks = tasks;
		this.result = result;
	}

	@Override
	public void run() {
		Log.d("pro.galnetec.myasana.SyncAsyncTask", "My tasks from workspace " + workspaceId + " pulling thread finished (result=" + result + ")!");
		// A missing or inaccessible workspace does not fail the whole sync.
		if (result == SyncResult.RESULT_ERROR_NOT_FOUND || result == SyncResult.RESULT_ERROR_ACCESS_DENIED) {
			// Still consider the task as successfully synced
			result = SyncResult.RESULT_OK;
		}

		// Only overwritten while still OK, so the first error is the one that remains.
		if (syncTask.result == null || syncTask.result == SyncResult.RESULT_OK) 
			syncTask.result = result;
		syncTask.myTasksByWorkspace.put(workspaceId, tasks);
		
		// Notify the task
		syncTask.onTaskFinished();
	}

}
