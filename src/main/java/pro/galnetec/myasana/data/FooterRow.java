package pro.galnetec.myasana.data;

/**
 * Change of type 4, a project removed from the task whose id is stored on the change itself.
 */
public class FooterRow extends ListRow {
    public long id;
    public long projectId;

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
