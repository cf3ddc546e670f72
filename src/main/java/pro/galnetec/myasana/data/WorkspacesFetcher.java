/*
 * Fetches the workspace list with a new AsanaApi and posts it, the user object and the call's
 * result to the sync task's handler as a WorkspacesDone.
 */
package pro.galnetec.myasana.data;

class WorkspacesFetcher implements Runnable {
    final SyncAsyncTask task;

    WorkspacesFetcher(SyncAsyncTask task) {
        this.task = task;
    }

    public void run() {
        AsanaApi api = new AsanaApi(task.syncRequest.getApiKey());
        // This User is passed to fetchWorkspaces and then stored by WorkspacesDone as task.me.
        User me = new User();
        final Project[] workspaces = api.fetchWorkspaces(me);
        task.handler.post(new WorkspacesDone(task, workspaces, me, api.getLastResult()));
    }
}
