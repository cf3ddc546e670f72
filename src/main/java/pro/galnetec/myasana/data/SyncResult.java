/*
 * Outcome of a sync or of one API call: RESULT_OK for success, every other constant an error kind,
 * which UpdateCallback turns into a toast.
 */
package pro.galnetec.myasana.data;

public enum SyncResult
{
  RESULT_OK, RESULT_ERROR_NETWORK, RESULT_ERROR_INVALID_TRANSACTION,
  RESULT_ERROR_AUTHENTICATION, RESULT_ERROR_ACCESS_DENIED, RESULT_ERROR_NOT_FOUND,
  RESULT_ERROR_SERVER_ERROR, RESULT_ERROR_NO_WORKSPACES, RESULT_ERROR_RATE_LIMIT_ENFORCED;

  private SyncResult() {
  }
}
