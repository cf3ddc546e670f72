package pro.galnetec.myasana.data;

import android.content.Context;

/**
 * Told about each step of a running sync.
 */
public interface SyncListener {

	/**
	 * Notify about completed step of synchronization.  Negative total count indicates
	 * that the synchronization has finished.
	 * 
	 * @param context Context to use
	 * @param updateType Type of operation to be performed
	 * @param returnCode Return code of the request that started the sync
	 * @param totalCount Currently expected number of steps to complete
	 * @param processedCount Number of steps performed so far
	 */
	void onProgress(Context context, SyncType updateType, int returnCode, int totalCount, int processedCount);
	
}
