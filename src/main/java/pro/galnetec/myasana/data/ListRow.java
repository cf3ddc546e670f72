package pro.galnetec.myasana.data;

/**
 * Base for the queued local changes; each subclass returns its change type from getType.
 */
public abstract class ListRow {
    public long changeId;

    public abstract int getType();

    public abstract void setId(long id);

    public abstract long getId();
}
