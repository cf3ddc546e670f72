package pro.galnetec.myasana.data;

/**
 * Spacer row of type 6 whose id is stored on the row itself.
 */
public class SpacerRow extends ListRow {
    public long id;
    public long extra;

    @Override
    public int getType() {
        return 6;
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
