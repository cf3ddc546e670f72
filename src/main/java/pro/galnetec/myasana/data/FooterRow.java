package pro.galnetec.myasana.data;

/**
 * Footer row of type 4 whose id is stored on the row itself.
 */
public class FooterRow extends ListRow {
    public long id;
    public long extra;

    @Override
    public int getType() {
        return 4;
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
