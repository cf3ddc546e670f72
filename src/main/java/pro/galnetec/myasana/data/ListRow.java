package pro.galnetec.myasana.data;

/**
 * Base for rows in a list; each subclass returns its own constant from getType.
 */
public abstract class ListRow {
    public long sortOrder;

    public abstract int getType();

    public abstract void setId(long id);

    public abstract long getId();
}
