/*
 * Kinds of sync job; an intent extra names one by constant name, with SYNC_NORMAL the default.
 */
package pro.galnetec.myasana.data;

public enum SyncType
{
  SYNC_WORKSPACES_PROJECTS_TAGS, SYNC_CHANGES_ONLY, SYNC_NORMAL, SYNC_FULL;

  private SyncType()
  {
  }
}
