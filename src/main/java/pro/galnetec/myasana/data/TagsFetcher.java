package pro.galnetec.myasana.data;

/**
 * Fetches a workspace's tags from the given offset on a worker thread. It posts them with the
 * call's result to PullProjectsOrTagsDone.
 */
class TagsFetcher implements Runnable {
    final SyncAsyncTask task;
    private final long workspaceId;
    private final long offset;

    public TagsFetcher(SyncAsyncTask task, long workspaceId, long offset) {
        this.task = task;
        this.workspaceId = workspaceId;
        this.offset = offset;
    }

    public void run() {
        AsanaApi api = new AsanaApi(task.syncRequest.getTag());
        final TagItem[] tags = api.getTags(workspaceId, offset);
        task.handler.post(new PullProjectsOrTagsDone(task, null, tags, workspaceId, api.getLastResult()));
    }
}
