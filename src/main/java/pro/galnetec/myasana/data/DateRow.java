package pro.galnetec.myasana.data;

/**
 * Date row of type 5 whose id is stored on the row itself.
 */
public class DateRow extends ListRow {
    public long id;
    public long extra;

    @Override
    public int getType() {
        return 5;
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
