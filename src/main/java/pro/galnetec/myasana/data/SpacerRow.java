package pro.galnetec.myasana.data;

/**
 * Change of type 6, a tag removed from the task whose id is stored on the change itself.
 */
public class SpacerRow extends ListRow {
    public long id;
    public long tagId;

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
