package pro.galnetec.myasana.data;

/**
 * Change of type 5, a tag added to the task whose id is stored on the change itself.
 */
public class DateRow extends ListRow {
    public long id;
    public long tagId;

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
