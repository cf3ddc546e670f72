package pro.galnetec.myasana.data;

import android.content.Context;

/**
 * Forwards each progress step to the service's binder, for example 3 of 10 steps done for return
 * code 2.
 */
public class ServiceSyncListener implements SyncListener {
    final UpdateService service;

    public ServiceSyncListener(UpdateService service){
        this.service = service;
    }

    @Override
    public void onProgress(Context context, SyncType type, int returnCode, int totalCount, int processedCount) {
        service.binder.sendProgressUpdated(context, type, returnCode, totalCount, processedCount);
    }
}
