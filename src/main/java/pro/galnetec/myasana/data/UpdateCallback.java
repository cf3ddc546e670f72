/*
 * Ends a sync job started by UpdateService. On success it tries to start the next queued job and
 * stops there if one began. Otherwise, or on error, it clears the running flag, broadcasts the
 * finish, releases the wake lock and stops the service. On error it also drops all queued jobs and
 * shows a toast for manual syncs.
 */
package pro.galnetec.myasana.data;

import android.content.Context;

import pro.galnetec.myasana.StringIds;

import java.util.Map;

class UpdateCallback implements SyncCallback {

    final UpdateService service;
    private final boolean manual;

    public UpdateCallback(UpdateService service, boolean manual){
        this.service = service;
        this.manual = manual;
    }

    @Override
    public void onComplete(Context context, SyncType type, int returnCode, SyncResult result, String apiKey, Map tempIdMap) {
        if (result == SyncResult.RESULT_OK) {
            // If another job started, the service, wake lock and running flag must stay as they
            // are for it, so the method returns before the finish steps below.
            if (service.runNextJob()) {
                return;
            }
        }
        else {
            // After a failure, every queued request is dropped rather than run.
            UpdateService.jobQueue.clear();

            // showToast shows nothing unless the sync was manual; error kinds without their own
            // message, such as RESULT_ERROR_NOT_FOUND, get the generic one.
            switch (result) {
                case RESULT_ERROR_NETWORK:
                    service.showToast(manual, StringIds.error_network);
                    break;
                case RESULT_ERROR_AUTHENTICATION:
                    service.showToast(manual, StringIds.error_authentication);
                    break;
                case RESULT_ERROR_RATE_LIMIT_ENFORCED:
                    service.showToast(manual, StringIds.error_rate_limit_enforced);
                    break;
                case RESULT_ERROR_SERVER_ERROR:
                    service.showToast(manual, StringIds.error_server_error);
                    break;
                default:
                    service.showToast(manual, StringIds.error_unexpected);
                    break;
            }
        }

        // The flag is cleared before the finish broadcast, so a listener that checks isSyncRunning
        // then sees false.
        UpdateService.syncRunning = false;
        service.binder.sendSyncFinished(context, type, returnCode, result, apiKey, tempIdMap);

        UpdateService.releaseWakeLock();
        service.stopSelf();
    }
}
