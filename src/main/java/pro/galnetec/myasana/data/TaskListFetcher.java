package pro.galnetec.myasana.data;

/**
 * Worker-thread fetch of getMyTasks for one workspace. The tasks and the call's result go to TaskPullTask
 * on the handler.
 */
class TaskListFetcher implements Runnable {
    final SyncAsyncTask task;
    private final long workspaceId;

    public TaskListFetcher(SyncAsyncTask task, long workspaceId) {
        this.task = task;
        this.workspaceId = workspaceId;
    }

    public void run() {
        AsanaApi api = new AsanaApi(task.syncRequest.getApiKey());
        final Task[] tasks = api.getMyTasks(workspaceId);
        task.handler.post(new TaskPullTask(task, tasks, workspaceId, api.getLastResult()));
    }
}
