package pro.galnetec.myasana.data;

/**
 * Group row of type 3 whose id is stored on the row itself.
 */
public class GroupRow extends ListRow {
    public long id;
    public long extra;

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }
}
