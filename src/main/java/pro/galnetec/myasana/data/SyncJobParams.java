/*
 * Immutable inputs for one sync job. Three constructors fit the job kinds: the full one for normal
 * and full syncs, the short one for the workspaces, projects and tags sync, and one for pushing
 * changes only. Fields that a kind does not use are null.
 */
package pro.galnetec.myasana.data;

public class SyncJobParams
{
  private final String apiKey;
  private final SyncType type;
  private final int returnCode;
  private final WorkspaceSyncEntry[] items;
  private final User me;
  private final ListRow[] changes;

  /**
   * Used for SYNC_NORMAL and SYNC_FULL. me may be null, and items holds one entry per stored
   * workspace.
   */
  public SyncJobParams(SyncType type, int returnCode, String apiKey, User me, WorkspaceSyncEntry[] items, ListRow[] changes)
  {
    this.type = type;
    this.returnCode = returnCode;
    this.apiKey = apiKey;
    this.items = items;
    this.me = me;
    this.changes = changes;
  }

  /**
   * The workspaces, projects and tags sync needs only the return code and the API key.
   */
  public SyncJobParams(int returnCode, String apiKey) {
    type = SyncType.SYNC_WORKSPACES_PROJECTS_TAGS;
    this.returnCode = returnCode;
    this.apiKey = apiKey;
    this.items = null;
    this.me = null;
    this.changes = null;
  }

  /**
   * Changes-only jobs carry the user and pending changes but no workspace entries.
   */
  public SyncJobParams(int returnCode, String apiKey, User me, ListRow[] changes) {
    type = SyncType.SYNC_CHANGES_ONLY;
    this.returnCode = returnCode;
    this.apiKey = apiKey;
    this.items = null;
    this.me = me;
    this.changes = changes;
  }

  public WorkspaceSyncEntry[] getItems() {
    return items;
  }

  /**
   * Linear scan that returns the first entry with the given id, or null when none match. It needs
   * items, which only the six-argument constructor sets.
   */
  public WorkspaceSyncEntry getItemById(long id) {
    for (WorkspaceSyncEntry item : items) {
      if (item.getId() == id) {
        return item;
      }
    }
    return null;
  }

  public SyncType getType() {
    return type;
  }

  public int getReturnCode() {
    return returnCode;
  }

  public String getApiKey() {
    return apiKey;
  }

  public User getMe() {
    return me;
  }

  public ListRow[] getChanges() {
    return changes;
  }
}
