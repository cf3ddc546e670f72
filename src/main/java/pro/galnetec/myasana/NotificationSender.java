/*
 * Delivers app events by two routes. The static methods send intents through
 * LocalBroadcastManager, which only NotificationReceivers registered for those actions get, and
 * they call MyAsanaAppWidgetProvider directly. The sync methods are instance methods: each updates
 * the widget, then calls the matching hook on every receiver in the shared listener set. Receivers
 * join that set when ReceiverServiceConnection casts the bound service's binder to this class. The
 * task helpers collect the folder ids a task change touches and hand them to
 * sendFoldersContentChanged, which also schedules the changes alarm.
 */
package pro.galnetec.myasana;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pro.galnetec.myasana.data.AsanaApi;
import pro.galnetec.myasana.data.SyncResult;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.TaskScope;
import pro.galnetec.myasana.data.User;
import pro.galnetec.myasana.widget.MyAsanaAppWidgetProvider;

public class NotificationSender extends Binder
{
    /**
     * Being a set, it calls each receiver at most once per event, in no defined order. A receiver
     * must not add or remove listeners from inside a hook on the same thread, because the send
     * loops would then throw ConcurrentModificationException.
     */
    private final Set<NotificationReceiver> receivers = new HashSet<NotificationReceiver>();


    public void addListener(NotificationReceiver receiver)
    {
        receivers.add(receiver);
    }


    public void removeListener(NotificationReceiver receiver)
    {
        // Removing a receiver that was never added does nothing.
        receivers.remove(receiver);
    }


    public static void sendAppSettingsChanged(Context context)
    {
        // The broadcast is queued and delivered later on the main thread, so receivers have not
        // seen it yet when this method returns.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("pro.galnetec.myasana.ACTION_APP_SETTINGS_CHANGED"));
        Log.d("pro.galnetec.myasana.NotificationSender", "Notification AppSettingsChanged sent!");
    }


    public static void sendWidgetSettingsChanged(Context context, int widgetId)
    {
        // No broadcast is sent, so NotificationReceivers never hear of widget settings changes;
        // only the given widget is refreshed.
        MyAsanaAppWidgetProvider.refreshWidget(context, widgetId);
        Log.d("pro.galnetec.myasana.NotificationSender", "Notification WidgetSettingsChanged sent and received by widget!");
    }


    /**
     * The widget is updated before the listeners.
     */
    public void sendSyncStarted(Context context, SyncType syncType, int returnCode)
    {
        MyAsanaAppWidgetProvider.onSyncStart(context, syncType, returnCode);
        for(NotificationReceiver receiver : receivers) {
            receiver.onSyncStarted(syncType, returnCode);
        }
        Log.d("pro.galnetec.myasana.NotificationSender", "Notification SyncStarted sent and received!");
    }


    public void sendSyncFinished(Context context, SyncType syncType, int returnCode, SyncResult result, String apiKey, Map tempIdMap)
    {
        MyAsanaAppWidgetProvider.onSyncFinished(context, syncType, returnCode, result, apiKey, tempIdMap);
        for(NotificationReceiver receiver : receivers) {
            receiver.onSyncFinished(syncType, returnCode, result, apiKey, tempIdMap);
        }
        Log.d("pro.galnetec.myasana.NotificationSender", "Notification SyncFinished sent and received!");
    }


    public void sendProgressUpdated(Context context, SyncType syncType, int returnCode, int totalCount, int processedCount)
    {
        MyAsanaAppWidgetProvider.onSyncProgress(context, syncType, returnCode, totalCount, processedCount);
        for(NotificationReceiver receiver : receivers) {
            receiver.onProgressUpdated(syncType, returnCode, totalCount, processedCount);
        }
        Log.d("pro.galnetec.myasana.NotificationSender", "Notification ProgressUpdated sent and received!");
    }


    public static void sendFoldersContentChanged(Context context, ArrayList<AsanaApi.ExtendedId> folderIds, long highlightedTaskId)
    {
        // The widget is told first and gets the same list object that then goes into the intent.
        MyAsanaAppWidgetProvider.onTasksChanged(context, folderIds, highlightedTaskId);

        Intent intent = new Intent("pro.galnetec.myasana.ACTION_FOLDERS_CONTENT_CHANGED");
        intent.putParcelableArrayListExtra("pro.galnetec.myasana.EXTRA_FOLDERS", folderIds);
        // The id is always put here, so receivers only see their Long.MIN_VALUE default when the
        // intent comes from elsewhere.
        intent.putExtra("pro.galnetec.myasana.EXTRA_TASK_ID", highlightedTaskId);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Log.d("pro.galnetec.myasana.NotificationSender", "Notification FoldersContentChanged sent and received by widget!");

        // The alarm is scheduled on every call, including those from the two task helpers below.
        SyncAlarm.scheduleChangesAlarm(context);
    }


    public static void sendTaskMovedBetweenFolders(Context context, Task task, Task updatedTask, User user)
    {
        ArrayList<AsanaApi.ExtendedId> folderIds = new ArrayList<AsanaApi.ExtendedId>();
        // The old task's workspace id is used for every id built here, including those of the
        // updated task's folders.
        long workspaceId = task.workspaceId;

        // The user's own list counts as touched if the task was assigned to them before or after
        // the change. For example, a task the user hands to someone else leaves that list, so the
        // list must refresh.
        if((task.assigneeId != null && task.assigneeId == user.id) || (updatedTask.assigneeId != null && updatedTask.assigneeId == user.id)) {
            folderIds.add(new AsanaApi.ExtendedId(workspaceId));
        }

        // The old task's projects and tags are added with plain add, because the list holds at
        // most the workspace id so far.
        if(task.projectIds != null) {
            for(long projectId : task.projectIds) {
                folderIds.add(new AsanaApi.ExtendedId(TaskScope.PROJECT, projectId, workspaceId));
            }
        }
        if(task.tagIds != null) {
            for(long tagId : task.tagIds) {
                folderIds.add(new AsanaApi.ExtendedId(TaskScope.TAG, tagId, workspaceId));
            }
        }
        // The updated task's ids go through Utils.addIfAbsent, so that folders the task stays in
        // are checked against those already listed.
        if(updatedTask.projectIds != null) {
            for(long projectId : updatedTask.projectIds) {
                Utils.addIfAbsent(folderIds, new AsanaApi.ExtendedId(TaskScope.PROJECT, projectId, workspaceId));
            }
        }
        if(updatedTask.tagIds != null) {
            for(long tagId : updatedTask.tagIds) {
                Utils.addIfAbsent(folderIds, new AsanaApi.ExtendedId(TaskScope.TAG, tagId, workspaceId));
            }
        }

        // The task keeps its old id, which is passed so that views can highlight it.
        sendFoldersContentChanged(context, folderIds, task.id);
    }


    public static void sendTaskAddedToFolder(Context context, Task task, AsanaApi.ExtendedId addedFolderId, User user)
    {
        // This follows sendTaskMovedBetweenFolders, but with only one task state and one extra
        // folder.
        ArrayList<AsanaApi.ExtendedId> folderIds = new ArrayList<AsanaApi.ExtendedId>();
        long workspaceId = task.workspaceId;

        if(task.assigneeId != null && task.assigneeId == user.id) {
            folderIds.add(new AsanaApi.ExtendedId(workspaceId));
        }

        if(task.projectIds != null) {
            for(long projectId : task.projectIds) {
                folderIds.add(new AsanaApi.ExtendedId(TaskScope.PROJECT, projectId, workspaceId));
            }
        }
        if(task.tagIds != null) {
            for(long tagId : task.tagIds) {
                folderIds.add(new AsanaApi.ExtendedId(TaskScope.TAG, tagId, workspaceId));
            }
        }
        // The new folder may already be in the task's project or tag ids, so it is added through
        // addIfAbsent.
        Utils.addIfAbsent(folderIds, addedFolderId);

        sendFoldersContentChanged(context, folderIds, task.id);
    }
}
