/*
 * Fetches the tasks of one project in one workspace through a new AsanaApi, then posts them with
 * that call's result to the sync task's handler as a ProjectTasksDone.
 */
package pro.galnetec.myasana.data;

class ProjectTasksPuller implements Runnable {
    final SyncAsyncTask task;
    private final long workspaceId;
    private final long projectId;

    public ProjectTasksPuller(SyncAsyncTask task, long workspaceId, long projectId) {
        this.task = task;
        this.workspaceId = workspaceId;
        this.projectId = projectId;
    }

    public void run() {
        AsanaApi api = new AsanaApi(task.syncRequest.getApiKey());
        final Task[] tasks = api.getProjectTasks(projectId, workspaceId);
        task.handler.post(new ProjectTasksDone(task, tasks, workspaceId, projectId, api.getLastResult()));
    }
}
