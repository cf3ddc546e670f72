/*
 * Callback that receives a finished sync's type, return code, overall result, API key and
 * temporary-id map.
 */
package pro.galnetec.myasana.data;

import android.content.Context;

import java.util.Map;

public abstract interface SyncCallback
{
  public abstract void onComplete(Context context, SyncType type, int returnCode, SyncResult result, String apiKey, Map tempIdMap);
}
