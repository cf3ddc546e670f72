/*
 * Fetches the tasks of one tag in one workspace with a fresh AsanaApi and posts them, with that
 * call's result, to the sync task's handler as a TagTasksDone.
 */
package pro.galnetec.myasana.data;

class TagTasksPuller implements Runnable {
    final SyncAsyncTask task;
    private final long workspaceId;
    private final long tagId;

    public TagTasksPuller(SyncAsyncTask task, long workspaceId, long tagId) {
        this.task = task;
        this.workspaceId = workspaceId;
        this.tagId = tagId;
    }

    public void run() {
        AsanaApi api = new AsanaApi(task.syncRequest.getApiKey());
        final Task[] tasks = api.getTagTasks(tagId, workspaceId);
        task.handler.post(new TagTasksDone(task, tasks, workspaceId, tagId, api.getLastResult()));
    }
}
