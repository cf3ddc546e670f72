package pro.galnetec.myasana.data;

/**
 * Worker-thread fetch of getMyTasks for one id. The tasks and the call's result go to TaskPullTask
 * on the handler.
 */
class TaskListFetcher implements Runnable {
    final SyncAsyncTask task;
    private final long projectId;

    public TaskListFetcher(SyncAsyncTask task, long projectId) {
        this.task = task;
        this.projectId = projectId;
    }

    public void run() {
        AsanaApi api = new AsanaApi(task.syncRequest.getTag());
        final Task[] tasks = api.getMyTasks(projectId);
        task.handler.post(new TaskPullTask(task, tasks, projectId, api.getLastResult()));
    }
}
