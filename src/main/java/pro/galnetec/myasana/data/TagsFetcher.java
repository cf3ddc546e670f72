package pro.galnetec.myasana.data;

/**
 * Fetches a workspace's tags, marked as followed by the given user or not, on a worker thread. It
 * posts them with the call's result to PullProjectsOrTagsDone.
 */
class TagsFetcher implements Runnable {
    final SyncAsyncTask task;
    private final long workspaceId;
    private final long userId;

    public TagsFetcher(SyncAsyncTask task, long workspaceId, long userId) {
        this.task = task;
        this.workspaceId = workspaceId;
        this.userId = userId;
    }

    public void run() {
        AsanaApi api = new AsanaApi(task.syncRequest.getApiKey());
        final TagItem[] tags = api.getTags(workspaceId, userId);
        task.handler.post(new PullProjectsOrTagsDone(task, null, tags, workspaceId, api.getLastResult()));
    }
}
