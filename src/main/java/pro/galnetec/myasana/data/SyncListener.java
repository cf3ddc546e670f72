package pro.galnetec.myasana.data;

import android.content.Context;

/**
 * Marker for objects interested in status updates.
 */
public interface SyncListener {

	/**
	 * Notify about completed step of synchronization.  Negative total count indicates
	 * that the synchronization has finished.
	 * 
	 * @param context Context to use
	 * @param updateType Type of operation to be performed
	 * @param request Additional tag for identify same kinds of operations
	 * @param totalCount Currently expected number of steps to complete
	 * @param processedCount Number of steps performed so far
	 */
	void onProgress(Context context, SyncType updateType, int request, int totalCount, int processedCount);
	
}
