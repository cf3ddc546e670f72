package pro.galnetec.myasana.data;

import android.content.Context;

/**
 * Forwards each progress step to the service's binder, for example step 2 with nominator 3 and
 * denominator 10.
 */
public class ServiceSyncListener implements SyncListener {
    final UpdateService service;

    public ServiceSyncListener(UpdateService service){
        this.service = service;
    }

    @Override
    public void onProgress(Context context, SyncType type, int step, int nominator, int denominator) {
        service.binder.sendProgressUpdated(context, type, step, nominator, denominator);
    }
}
