/*
 * Background service that queues sync requests and runs at most one at a time. onStartCommand
 * parses each start intent into a SyncRequest and adds it to the static jobQueue. If no sync is
 * running, runNextJob takes requests until runJob accepts one. runJob checks network, Wi-Fi-only
 * setting, API key and user, builds SyncJobParams and starts a SyncAsyncTask whose UpdateCallback
 * later either runs the next queued job or releases the wake lock and stops the service. jobQueue,
 * syncRunning and wakeLock are static, so they outlive a single service instance.
 */
package pro.galnetec.myasana.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import pro.galnetec.myasana.NotificationSender;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.SyncAlarm;
import pro.galnetec.myasana.Utils;

public class UpdateService extends Service {

    private static final String TAG = "UpdateService";
    /**
     * Holds SyncRequest objects; it is filled by onStartCommand and drained by runNextJob, which
     * UpdateCallback also calls.
     */
    static Queue jobQueue = new LinkedList();
    /**
     * True from the start broadcast in runJob until UpdateCallback finishes; while true, new
     * requests only wait in the queue.
     */
    static boolean syncRunning = false;
    /**
     * At most one lock is kept: acquireWakeLock replaces it and releaseWakeLock clears it.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Returned from onBind and used to broadcast sync start, progress and finish.
     */
    final NotificationSender binder = new NotificationSender();
    /**
     * Set in onCreate; runJob reads settings, the API key and the user from it.
     */
    AppPreferences store;

    @Override
    public void onCreate() {
        store = AppPreferences.getInstance(this);
    }

    private static SyncRequest parseIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        SyncRequest req = new SyncRequest();

        // Defaults used when the intent has no extras or lacks a key: automatic, no API key,
        // SYNC_NORMAL, return code -1.
        req.manual = false;
        req.apiKey = null;
        req.type = SyncType.SYNC_NORMAL;
        req.returnCode = -1;

        if (bundle != null) {
            req.manual = bundle.getBoolean("pro.galnetec.myasana.EXTRA_MANUAL_SYNC", false);
            req.returnCode = bundle.getInt("pro.galnetec.myasana.EXTRA_RETURN_CODE", -1);
            String syncType = bundle.getString("pro.galnetec.myasana.EXTRA_SYNC_TYPE");
            if (syncType != null) {
                try {
                    // valueOf throws for an unknown name, which is swallowed, so for example
                    // "SYNC_FOO" leaves the type at SYNC_NORMAL.
                    req.type = SyncType.valueOf(syncType);
                } catch (IllegalArgumentException ex) {
                }
            }
            String apiKey = bundle.getString("pro.galnetec.myasana.EXTRA_API_KEY");
            // An empty key counts as absent, so runJob falls back to the stored key.
            if (apiKey != null && apiKey.length() > 0) {
                req.apiKey = apiKey;
            }
        }
        return req;
    }

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    final void showToast(boolean manual, int message) {
        // Only manual syncs show toasts; background syncs stay silent.
        if (manual) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void acquireWakeLock(Context ctx) {
        // Any previous lock is released before a new one replaces it, so only one lock is held.
        if (wakeLock != null) {
            wakeLock.release();
        }

        Log.i(TAG, "Acquiring wake lock!");
        // A partial wake lock keeps the CPU running while the screen is off.
        wakeLock = ((PowerManager) ctx.getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UpdateService");
        wakeLock.acquire();
    }

    static void releaseWakeLock() {
        Log.d(TAG, "Trying to release wake lock!");
        if (wakeLock != null) {
            // isHeld is checked before release, and the field is nulled, so a second call does
            // nothing.
            if (wakeLock.isHeld()) {
                wakeLock.release();
                Log.i(TAG, "Wake lock released!");
            }
            wakeLock = null;
        }
    }

    /**
     * Returns true only when a SyncAsyncTask was started; false means the request was dropped, and
     * runNextJob moves on to the next one.
     */
    public boolean runJob(SyncRequest req) {
        boolean ret = false;
        int returnCode = req.returnCode;
        boolean wifiOnly = store.isSyncWifiOnly();

        String apiKey;
        User me;
        DatabaseHelper db;
        ListRow[] changes;

        // A key from the intent overrides the stored key.
        apiKey = (req.apiKey != null) ? req.apiKey : store.getApiKey();

        Log.i(TAG, "Intending to run sync job (type=" + req.type.toString() +
                ", returnCode=" + req.returnCode + ", manual=" + req.manual + ", syncWifiOnly=" + wifiOnly + ")!");
        // Checks run in order: network, then Wi-Fi, then API key. Only the network and key
        // failures show a toast; the Wi-Fi skip is silent.
        if (!isNetworkAvailable()) {
            Log.i(TAG, "Sync job will not be run, no internet connection.");
            showToast(req.manual, StringIds.error_no_internet);
            return false;
        }
        // The Wi-Fi-only setting applies to automatic syncs; a manual sync runs on any network.
        if (!req.manual && wifiOnly && ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType() != ConnectivityManager.TYPE_WIFI) {
            Log.i(TAG, "Sync job will not be run, no Wifi connection.");
            return false;
        }
        if (!Utils.isValidId(apiKey)) {
            Log.i(TAG, "Sync job will not be run, no valid API key.");
            showToast(req.manual, StringIds.error_no_apikey);
            return false;
        }

        // Pending changes are loaded only for the types that push them; the workspaces, projects
        // and tags sync leaves db and changes null.
        changes = null;
        db = null;
        if (req.type == SyncType.SYNC_FULL || req.type == SyncType.SYNC_NORMAL || req.type == SyncType.SYNC_CHANGES_ONLY) {
            db = DatabaseHelper.getInstance(this);
            changes = db.getChanges();
        }

        me = store.getMeUser();
        // A negative id means no usable user. Normal and changes-only syncs always need one; a
        // full sync needs one only when changes are pending, so a full sync with 0 changes goes on
        // with me set to null.
        if (me.id < 0) {
            if (req.type == SyncType.SYNC_NORMAL || req.type == SyncType.SYNC_CHANGES_ONLY) {
                Log.e(TAG, "Sync job will not be run, incorrect me user id.");
                showToast(req.manual, StringIds.error_wrong_me_user_id);
                return false;
            } else if (req.type == SyncType.SYNC_FULL && changes.length > 0) {
                Log.e(TAG, "Sync job will not be run, incorrect me user id.");
                showToast(req.manual, StringIds.error_wrong_me_user_id);
                return false;
            }
            me = null;
        }

        if (req.type == SyncType.SYNC_FULL || req.type == SyncType.SYNC_NORMAL) {
            // The folder sets and maps are keyed by workspace id; a workspace with no entry gets
            // false or a null set.
            Set myTasksFolders = store.getMyTaskFolders();
            Map projectFolders = store.getProjectFolders();
            Map tagFolders = store.getTagFolders();

            Project[] projects = db.getWorkspaces();
            ArrayList<WorkspaceSyncEntry> workspaces = new ArrayList<WorkspaceSyncEntry>(projects.length);
            for (Project p : projects){
                int syncType = store.getWorkspaceSyncType(p.id);
                workspaces.add(new WorkspaceSyncEntry(
                        p.id, p.personal, syncType,
                        myTasksFolders.contains(p.id),
                        (Set) projectFolders.get(p.id),
                        (Set) tagFolders.get(p.id)));
            }

            SyncAlarm.scheduleAlarm(this);

            Log.i(TAG, "Running sync job (type=" + req.type.toString() + ", returnCode=" + req.returnCode + ", manual=" + req.manual + ")!");
            // The flag is set before the task is created, so requests that arrive meanwhile are
            // queued instead of starting a second sync.
            syncRunning = true;
            binder.sendSyncStarted(this, req.type, returnCode);

            SyncJobParams syncParams = new SyncJobParams(req.type, returnCode,
                    apiKey, me, workspaces.toArray(new WorkspaceSyncEntry[workspaces.size()]), changes);
            new SyncAsyncTask(this, syncParams, new UpdateCallback(this, req.manual), new ServiceSyncListener(this));
            ret = true;
        }
        else if (req.type == SyncType.SYNC_WORKSPACES_PROJECTS_TAGS) {
            Log.i(TAG, "Running sync job (type=" + req.type.toString() + ", returnCode=" + req.returnCode + ", manual=" + req.manual + ")!");
            syncRunning = true;
            binder.sendSyncStarted(this, req.type, returnCode);

            // This job needs neither the user, the changes nor the workspace entries.
            SyncJobParams syncParams = new SyncJobParams(returnCode, apiKey);
            new SyncAsyncTask(this, syncParams, new UpdateCallback(this, req.manual), new ServiceSyncListener(this));
            ret = true;
        }
        else if (req.type == SyncType.SYNC_CHANGES_ONLY) {
            Log.i(TAG, "Running sync job (type=" + req.type.toString() + ", returnCode=" + req.returnCode + ", manual=" + req.manual + ")!");
            syncRunning = true;
            binder.sendSyncStarted(this, req.type, returnCode);

            SyncJobParams syncParams = new SyncJobParams(returnCode, apiKey, me, changes);
            new SyncAsyncTask(this, syncParams, new UpdateCallback(this, req.manual), new ServiceSyncListener(this));
            ret = true;
        }
        else {
            Log.wtf(TAG, "Wrong sync type!");
        }
        return ret;
    }

    public boolean runNextJob() {
        boolean ret = false;
        // Polls until one request is accepted, discarding each rejected one. Example: with
        // [automatic request on mobile data with Wi-Fi-only set, manual request] the first is
        // dropped silently and the second runs. Returns false once the queue is empty.
        for (;;) {
            SyncRequest req = (SyncRequest) jobQueue.poll();
            if (req == null) {
                Log.i(TAG, "Job queue is empty, nothing to run.");
                break;
            }
            else if (runJob(req)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT asks the system to redeliver the intent if the process is killed;
        // START_NOT_STICKY is returned when the service stops with nothing to do.
        int ret = START_REDELIVER_INTENT;

        // Every request is queued first, so the same path handles both an idle and a busy service.
        jobQueue.add(parseIntent(intent));
        if (syncRunning) {
            // The queued request runs later, when UpdateCallback calls runNextJob after the
            // current sync succeeds.
            Log.i(TAG, "Sync job put to queue since another sync is running!");
        }
        else if (runNextJob()) {
            Log.i(TAG, "Next job from the queue was run.");
        }
        else {
            Log.i(TAG, "Stopping service.");
            // No job was started, so any held wake lock is released before the service stops.
            releaseWakeLock();
            stopSelf();
            ret = START_NOT_STICKY;
        }
        return ret;
    }

    public static boolean isSyncRunning(){
        return syncRunning;
    }
}
