package pro.galnetec.myasana.data;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.SupportMailHelper;

/**
 * Runs one sync pass by submitting jobs to a thread pool. Finished jobs may call handleAction to
 * queue follow-up jobs. The combined result is published once no job is pending.
 */
public class SyncAsyncTask {
	/**
	 * Sync request holding the changes to push, where the first <code>changesDone</code>
	 * changes have been already pushed to server successfully.
	 */
	final SyncJobParams syncRequest;
	
	/** Delivered users' workspaces */
	Project[] workspaces;

	/** Last known profile information */
	User me;

	/** Last overall result of sync operation */
	SyncResult result;

	/** Caches for keeping the results */
	final Map projectsByWorkspace;
	final Map tagsByWorkspace;
	final Map myTasksByWorkspace;
	final Map projectTasks;
	final Map tagTasks;

	/** Callback objects to notify */
	private final SyncCallback resultCallback;
	private final SyncListener progressListener;
	
	/** Used context */
	final Context context;

	/** Handler associated with the thread */
	final Handler handler;
	
	/** Executor service to run the requests in */
	private final ExecutorService executor;
	
	/** Number of changes already pushed */
	int changesDone;
	
	/** Total number of queued tasks */
	private int queuedCount;
	
	/** Number of tasks still running */
	private int pendingCount;
	
	/** Number of completed tasks */
	private int finishedCount;
	
	/**
	 * Create new background syncing task with given parameters.
	 * 
	 * @param context Context to use
	 * @param request Request object
	 * @param resultCallback Callback object to notify when all finished
	 * @param progressListener Callback object to notify on every step
	 */
	public SyncAsyncTask(Context context, SyncJobParams request, SyncCallback resultCallback, SyncListener progressListener) {
		this.syncRequest = request;
		this.resultCallback = resultCallback;
		this.progressListener = progressListener;
		// Only the application context is held, so no activity stays referenced while jobs run.
		this.context = context.getApplicationContext();
		// The Handler binds to the constructing thread's Looper, so that thread must have one.
		this.handler = new Handler();
		this.result = null;
		
		this.projectsByWorkspace = new HashMap();
		this.tagsByWorkspace = new HashMap();
		this.myTasksByWorkspace = new HashMap();
		this.projectTasks = new HashMap();
		this.tagTasks = new HashMap();
		
		// Up to 20 jobs run at the same time, and each calls back into this object.
		this.executor = Executors.newFixedThreadPool(20);
		
		this.pendingCount = 0;
		
		// Report initial progress
		notifyProgress();
		
		// Start sequence of actions to run
		result = SyncResult.RESULT_OK;
		// The start step is tied to no workspace, hence -1. Jobs queued here keep pendingCount
		// above zero until the last one finishes.
		handleAction(SyncAction.ACTION_START, -1);
		// In case no job was queued
		if (pendingCount == 0) publishResult();
	}
	
	/**
	 * Handle synchronization step indicated by given action and argument.
	 *
	 * @param action Action to perform
	 * @param argument Optional argument
	 */
	final void handleAction(SyncAction action, long argument) {
		// This is called from the constructor and from jobs that have finished, with
		// ACTION_CHANGES coming from ChangePushTask. A job calls this before its own
		// onTaskFinished, so new work is counted before the old work is uncounted. The argument is
		// a workspace ID only for ACTION_PROJECTS_TAGS.
		SyncType syncType = syncRequest.getType();
		switch (action) {
		case ACTION_START:
			// First decide whether to push or pull data first
			if (syncType == SyncType.SYNC_NORMAL || syncType == SyncType.SYNC_CHANGES_ONLY || syncType == SyncType.SYNC_FULL) {
				// Changes are pushed only if there are some and the user has a known ID of 0 or
				// more. Otherwise every change is marked as done.
				if (syncRequest.getChanges().length > 0 && syncRequest.getMe() != null && syncRequest.getMe().id >= 0) {
					// Start change pushing
					queueChangesSync();
				} else {
					// No need to perform changes
					changesDone = syncRequest.getChanges().length;
					// Since changesDone now equals the change count, this goes straight to the
					// done-with-changes branch.
					handleAction(SyncAction.ACTION_CHANGES, -1);
				}
			} else if (syncRequest.getType() == SyncType.SYNC_WORKSPACES_PROJECTS_TAGS) {
				// Refresh workspaces information
				queueWorkspaceSync();
			}
			break;
		case ACTION_CHANGES:
			// Changes go one job at a time, and the next is queued only after changesDone
			// advances. This way a server ID learned from one change reaches the later ones.
			if (changesDone < syncRequest.getChanges().length) {
				// Work on next change
				queueChangesSync();
			} else {
				// Done with changes
				if (syncType == SyncType.SYNC_FULL) {
					// Refresh workspaces information
					queueWorkspaceSync();
				}
				if (syncType == SyncType.SYNC_NORMAL || syncType == SyncType.SYNC_FULL) {
					// Pull unsynced changes from server
					queueUpdatedFoldersPull();
					// Refresh all workspaces
					for (WorkspaceSyncEntry entry : syncRequest.getItems()) {
						int state = entry.getState();
						long id = entry.getId();
						// Without a known user ACTION_WORKSPACES does this with the fetched one.
						if ((state > 0 || entry.isRefreshRequested()) && syncRequest.getMe() != null) {
							// Refresh projects and sections
							queueProjectsAndTagsFetch(id, entry.isPersonal(), syncRequest.getMe().id);
						}
						// Entries whose task list was already updated are skipped here, because
						// queueUpdatedFoldersPull has already queued a TaskListFetcher for them.
						if ((state == 1 ||
							state == 4 ||
							state == 5 ||
							state == 7 ||
							state == 8) && !entry.isTaskListUpdated()) {
							queueMyTasksFetch(id);
						}
					}
				}
			}
			break;
		case ACTION_WORKSPACES:
			// Precondition: workspaces and me are set before this action is dispatched.
			for (Project workspace : workspaces) {
				if (syncType == SyncType.SYNC_WORKSPACES_PROJECTS_TAGS) {
					// Refresh only the projects and tags
					queueProjectsAndTagsFetch(workspace.id, workspace.personal, me.id);
				} else if (syncType == SyncType.SYNC_FULL) {
					// Refresh if missing or not synced yet
					WorkspaceSyncEntry entry = syncRequest.getItemById(workspace.id);
					// Entries with state above 0 or a refresh request were already queued in
					// ACTION_CHANGES when the user was known. Skipping them avoids fetching the
					// same workspace twice.
					if (entry == null || syncRequest.getMe() == null || (entry.getState() == 0 && !entry.isRefreshRequested())) {
						// Refresh projects and sections
						queueProjectsAndTagsFetch(workspace.id, workspace.personal, me.id);
					}
				}
			}
			break;
		case ACTION_PROJECTS_TAGS:
			if (syncType == SyncType.SYNC_NORMAL || syncType == SyncType.SYNC_FULL) {
				// States 2, 4, 6 and 7 pull followed project tasks, and 3, 5, 6 and 7 pull
				// followed tag tasks, so 6 and 7 do both. State 8 fetches everything not yet
				// fetched. An unknown workspace ID queues nothing.
				WorkspaceSyncEntry entry = syncRequest.getItemById(argument);
				if (entry != null) {
					int state = entry.getState();
					if (state == 2 ||
						state == 4 ||
						state == 6 ||
						state == 7) {
						// Pull followed project tasks
						queueFollowedProjectsPull(argument);
					}
					if (state == 3 ||
						state == 5 ||
						state == 6 ||
						state == 7) {
						// Pull followed tag tasks
						queueFollowedTagsPull(argument);
					}
					if (state == 8) {
						// Pull unfetched in case of restored workspace
						queueMissingProjectsPull(argument);
						queueMissingTagsPull(argument);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Queue next change.
	 */
	private void queueChangesSync() {
		submit(new ChangeApplier(this));
		notifyProgress();
	}

	/**
	 * Queue workspace fetching task.
	 */
	private void queueWorkspaceSync() {
		submit(new WorkspacesFetcher(this));
		notifyProgress();
	}

	/**
	 * Queue pulling the task lists that the widgets show.
	 */
	private void queueUpdatedFoldersPull() {
		for (WorkspaceSyncEntry entry : syncRequest.getItems()) {
			Set<Long> updatedProjects = entry.getUpdatedProjects();
			Set<Long> updatedTags = entry.getUpdatedTags();
			if (entry.isTaskListUpdated()) {
				// Refresh task list
				submit(new TaskListFetcher(this, entry.getId()));
			}
			// Perform project fetching
			for (Long projectId : updatedProjects) {
				submit(new ProjectTasksPuller(this, entry.getId(), projectId.longValue()));
			}
			// Perform tags fetching
			for (Long tagId : updatedTags) {
				// Tasks have changed, fetch them
				submit(new TagTasksPuller(this, entry.getId(), tagId.longValue()));
			}
		}
		notifyProgress();
	}

	/**
	 * Queue projects and tags fetching.
	 * 
	 * @param workspaceId Workspace ID
	 * @param personal Whether this is the personal workspace
	 * @param userId Authenticated user ID
	 */
	private void queueProjectsAndTagsFetch(long workspaceId, boolean personal, long userId) {
		// The personal workspace gets no tag fetch. An empty array still gives the workspace an
		// entry in tagsByWorkspace.
		if (!personal) {
			submit(new TagsFetcher(this, workspaceId, userId));
		} else {
			tagsByWorkspace.put(workspaceId, new TagItem[0]);
		}
		submit(new ProjectsFetcher(this, workspaceId, userId));
		notifyProgress();
	}
	
	/**
	 * Queue task list refresh.
	 * 
	 * @param workspaceId Workspace to refresh
	 */
	private void queueMyTasksFetch(long workspaceId) {
		submit(new TaskListFetcher(this, workspaceId));
		notifyProgress();
	}
	
	/**
	 * Pull tasks of followed projects into workspace cache.
	 * 
	 * @param workspaceId Workspace ID
	 */
	private void queueFollowedProjectsPull(long workspaceId) {
		// Keys are boxed Longs. If no projects are cached for the workspace, no job is queued, but
		// progress is still reported.
		ProjectItem[] addedProjects = (ProjectItem[])projectsByWorkspace.get(workspaceId);
		if (addedProjects != null) {
			for (ProjectItem project : addedProjects) {
				if (project.following) {
					submit(new ProjectTasksPuller(this, workspaceId, project.id));
				}
			}
		}
		notifyProgress();
	}
	
	/**
	 * Pull tasks of followed tags into workspace cache.
	 * 
	 * @param workspaceId Workspace ID
	 */
	private void queueFollowedTagsPull(long workspaceId) {
		TagItem[] addedTags = (TagItem[])tagsByWorkspace.get(workspaceId);
		if (addedTags != null) {
			for (TagItem tag : addedTags) {
				if (tag.following) {
					submit(new TagTasksPuller(this, workspaceId, tag.id));
				}
			}
		}
		notifyProgress();
	}
	
	/**
	 * Pull tasks of projects not fetched yet into workspace cache.
	 * 
	 * @param workspaceId Workspace ID
	 */
	private void queueMissingProjectsPull(long workspaceId) {
		// Find projects not already fetched for the workspace
		ProjectItem[] projects = (ProjectItem[])projectsByWorkspace.get(workspaceId);
		WorkspaceSyncEntry entry = syncRequest.getItemById(workspaceId);
		// With no sync entry, every cached project counts as not fetched.
		Set updatedProjects = entry != null ? entry.getUpdatedProjects() : null;
		if (projects != null) {
			for (ProjectItem project : projects) {
				if (updatedProjects == null || !updatedProjects.contains(project.id)) {
					// Not fetched:(
					submit(new ProjectTasksPuller(this, workspaceId, project.id));
				}
			}
		}
		notifyProgress();
	}
	
	/**
	 * Pull tasks of tags not fetched yet into workspace cache.
	 * 
	 * @param workspaceId Workspace ID
	 */
	private void queueMissingTagsPull(long workspaceId) {
		// Find tags not already fetched for the workspace
		TagItem[] tags = (TagItem[])tagsByWorkspace.get(workspaceId);
		// With no sync entry, every cached tag counts as not fetched.
		WorkspaceSyncEntry entry = syncRequest.getItemById(workspaceId);
		Set updatedTags = entry != null ? entry.getUpdatedTags() : null;
		if (tags != null) {
			for (TagItem tag : tags) {
				if (updatedTags == null || !updatedTags.contains(tag.id)) {
					// Not fetched:(
					submit(new TagTasksPuller(this, workspaceId, tag.id));
				}
			}
		}
		notifyProgress();
	}

	/**
	 * Notify the progress on every step.
	 */
	private void notifyProgress() {
		// Make sure that queued count will account for possibly queued changes, which may come later than the last task
		int totalCount = (syncRequest.getChanges() != null && changesDone < syncRequest.getChanges().length) ? syncRequest.getChanges().length : queuedCount;
		if (progressListener != null) {
			progressListener.onProgress(context, syncRequest.getType(), syncRequest.getReturnCode(), totalCount, finishedCount);
		}
	}

	/**
	 * Queue a new job to be executed on the executor service.
	 * 
	 * @param task Job to be executed
	 */
	private void submit(Runnable task) {
		// The counters rise before execute, so a job that finishes at once cannot bring
		// pendingCount to zero early.
		queuedCount++;
		pendingCount++;
		executor.execute(task);
	}
	
	/**
	 * Callback triggered by submitted tasks upon their completion.
	 */
	final void onTaskFinished() {
		// Each job calls this exactly once. The job that brings pendingCount to zero publishes the
		// result.
		pendingCount--;
		finishedCount++;
		notifyProgress();
		if (pendingCount == 0) publishResult();
	}

	/**
	 * Publish results and notify all UI components.
	 */
	private void publishResult() {
		// The database and preferences change only if the overall result is OK. Otherwise only the
		// listeners are told.
		Log.i("pro.galnetec.myasana.SyncAsyncTask", "Syncing " + syncRequest.getType().toString() + " in the background with return code " + syncRequest.getReturnCode() + " finished with result " + result + "!");
		// No job is pending and none can be queued any more, so the pool's threads may end.
		executor.shutdown();

		Map tempMap = null;
		
		// Change in database?
		if (result == SyncResult.RESULT_OK) { 
			DatabaseHelper db = DatabaseHelper.getInstance(context);
			AppPreferences pref = AppPreferences.getInstance(context);
			if (syncRequest.getType() == SyncType.SYNC_FULL) {
				pref.updateLastSync();
				// A full sync stores the freshly fetched profile, while the other types reuse the
				// stored one.
				pref.setMeUser(me);
				db.saveWorkspaces(workspaces);
				db.saveProjects(projectsByWorkspace, true);
				db.saveTags(tagsByWorkspace, true);
				// A null return means success. Otherwise the error text is shown, and change
				// processing and widget updates are skipped.
				String internalError = db.saveTasks(myTasksByWorkspace, projectTasks, tagTasks);
				if (internalError == null) {
					tempMap = db.getTempIdMap();
					db.processChanges(me);
					pref.updateWidgets(context, db);
				} else {
					SupportMailHelper.offerBugReport(context, context.getString(StringIds.bugs_android_message_cyanogen_ioerror), internalError);
				}
			} else if (syncRequest.getType() == SyncType.SYNC_NORMAL) {
				pref.updateLastSync();
				db.saveProjects(projectsByWorkspace, false);
				db.saveTags(tagsByWorkspace, false);
				String internalError = db.saveTasks(myTasksByWorkspace, projectTasks, tagTasks);
				if (internalError == null) {
					tempMap = db.getTempIdMap();
					db.processChanges(pref.getMeUser());
					pref.updateWidgets(context, db);
				} else {
					SupportMailHelper.offerBugReport(context, context.getString(StringIds.bugs_android_message_cyanogen_ioerror), internalError);
				}
			} else if (syncRequest.getType() == SyncType.SYNC_WORKSPACES_PROJECTS_TAGS) {
				pref.setMeUser(me);
				db.saveWorkspaces(workspaces);
				db.saveProjects(projectsByWorkspace, true);
				db.saveTags(tagsByWorkspace, true);
				db.removeDanglingLinks();
				tempMap = db.getTempIdMap();
				db.processChanges(pref.getMeUser());
				pref.updateWidgets(context, db);
			} else if (syncRequest.getType() == SyncType.SYNC_CHANGES_ONLY) {
				pref.updateLastSync();
				tempMap = db.getTempIdMap();
			}
		}
		
		if (progressListener != null) {
			// A total count of -1 tells listeners the sync has finished.
			progressListener.onProgress(context, syncRequest.getType(), syncRequest.getReturnCode(), -1, 0);
		}
		if (resultCallback != null) {
			// tempMap stays null when the result is not OK or saving the tasks failed.
			resultCallback.onComplete(context, syncRequest.getType(), syncRequest.getReturnCode(), result, syncRequest.getApiKey(), tempMap);
		}
	}
	
}
