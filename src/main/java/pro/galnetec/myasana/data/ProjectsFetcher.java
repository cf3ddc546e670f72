package pro.galnetec.myasana.data;

/**
 * Fetches a workspace's projects from the given offset on a worker thread. It posts them with the
 * call's result to PullProjectsOrTagsDone.
 */
class ProjectsFetcher implements Runnable {
    final SyncAsyncTask task;
    private final long workspaceId;
    private final long offset;

    public ProjectsFetcher(SyncAsyncTask task, long workspaceId, long offset) {
        this.task = task;
        this.workspaceId = workspaceId;
        this.offset = offset;
    }

    public void run() {
        AsanaApi api = new AsanaApi(task.syncRequest.getTag());
        final ProjectItem[] projects = api.getProjects(workspaceId, offset);
        task.handler.post(new PullProjectsOrTagsDone(task, projects, null, workspaceId, api.getLastResult()));
    }
}
