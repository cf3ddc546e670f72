package pro.galnetec.myasana.data;

/**
 * Fetches a workspace's projects, marked as followed by the given user or not, on a worker
 * thread. It posts them with the call's result to PullProjectsOrTagsDone.
 */
class ProjectsFetcher implements Runnable {
    final SyncAsyncTask task;
    private final long workspaceId;
    private final long userId;

    public ProjectsFetcher(SyncAsyncTask task, long workspaceId, long userId) {
        this.task = task;
        this.workspaceId = workspaceId;
        this.userId = userId;
    }

    public void run() {
        AsanaApi api = new AsanaApi(task.syncRequest.getApiKey());
        final ProjectItem[] projects = api.getProjects(workspaceId, userId);
        task.handler.post(new PullProjectsOrTagsDone(task, projects, null, workspaceId, api.getLastResult()));
    }
}
