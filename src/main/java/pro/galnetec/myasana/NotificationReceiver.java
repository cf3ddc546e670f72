package pro.galnetec.myasana;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import pro.galnetec.myasana.data.AsanaApi;
import pro.galnetec.myasana.data.SyncResult;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.UpdateService;

/**
 * Base for app components that want change notifications; subclasses override the empty hooks they
 * need. Settings and folder changes arrive as local broadcasts through onReceive. Sync events
 * arrive as direct calls from NotificationSender, and only after the UpdateService binding has
 * connected.
 */
public class NotificationReceiver extends BroadcastReceiver
{
    /**
     * One connection per receiver, holding a back reference to it; unbindService must get this
     * same instance that bindService got.
     */
    private final ServiceConnection connection = new ReceiverServiceConnection(this);

    /**
     * Set only by ReceiverServiceConnection.onServiceConnected, so it stays null until the binding
     * connects.
     */
    NotificationSender sender;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or unregister;
     * unregister uses it to decide whether to detach.
     */
    boolean bound = false;
    /**
     * True from bindService until unregister unbinds, whether the binding has connected or not.
     */
    private boolean binding = false;


    /**
     * Each flag turns on one channel independently. The local receiver is registered only if at
     * least one action was added, so a filter with no actions is never registered. bindService
     * returns before the connection exists, so no sync hook fires until onServiceConnected has
     * added this receiver as a listener.
     */
    public final void register(Context context, boolean registerForLocal, boolean registerForFoldersChanged, boolean registerForProgress)
    {
        IntentFilter filter = new IntentFilter();

        if(registerForLocal) {
            filter.addAction("pro.galnetec.myasana.ACTION_APP_SETTINGS_CHANGED");
        }
        if(registerForFoldersChanged) {
            filter.addAction("pro.galnetec.myasana.ACTION_FOLDERS_CONTENT_CHANGED");
        }

        if(registerForLocal || registerForFoldersChanged) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        if(registerForProgress) {
            context.bindService(new Intent(context, UpdateService.class), connection, Context.BIND_AUTO_CREATE);
            binding = true;
        }
    }


    public final void unregister(Context context)
    {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

        // Detach from the sender before unbinding so no sync hook reaches this receiver
        // afterwards; clearing the flags makes a second call skip these blocks. A binding that
        // has not connected yet is unbound too, so it never connects.
        if(bound) {
            sender.removeListener(this);
            bound = false;
        }
        if(binding) {
            context.unbindService(connection);
            binding = false;
        }
    }


    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if(action.equals("pro.galnetec.myasana.ACTION_APP_SETTINGS_CHANGED")) {
            Log.d("pro.galnetec.myasana.NotificationReceiver", "Notification AppSettingsChanged received!");
            onAppSettingsChanged();
        } else if(action.equals("pro.galnetec.myasana.ACTION_FOLDERS_CONTENT_CHANGED")) {
            Log.d("pro.galnetec.myasana.NotificationReceiver", "Notification FoldersContentChanged received!");
            // A missing extra becomes an empty list, so onFoldersContentChanged never gets null.
            ArrayList<AsanaApi.ExtendedId> folderIds = intent.getParcelableArrayListExtra("pro.galnetec.myasana.EXTRA_FOLDERS");
            if(folderIds == null) {
                folderIds = new ArrayList<AsanaApi.ExtendedId>();
            }
            // Long.MIN_VALUE stands for no highlighted task when the extra is absent.
            long taskId = intent.getLongExtra("pro.galnetec.myasana.EXTRA_TASK_ID", Long.MIN_VALUE);
            onFoldersContentChanged(folderIds, taskId);
        }
    }


    protected void onAppSettingsChanged()
    {
    }


    /**
     * Called directly on the thread that calls NotificationSender.sendSyncStarted.
     */
    protected void onSyncStarted(SyncType syncType, int returnCode)
    {
    }


    protected void onSyncFinished(SyncType syncType, int returnCode, SyncResult result, String apiKey, Map tempIdMap)
    {
    }


    /**
     * A negative totalCount means the sync has finished.
     */
    protected void onProgressUpdated(SyncType syncType, int returnCode, int totalCount, int processedCount)
    {
    }


    protected void onFoldersContentChanged(ArrayList<AsanaApi.ExtendedId> folderIds, long highlightedTaskId)
    {
    }
}
