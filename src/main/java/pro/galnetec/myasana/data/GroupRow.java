package pro.galnetec.myasana.data;

/**
 * Change of type 3, a project added to the task whose id is stored on the change itself.
 */
public class GroupRow extends ListRow {
    public long id;
    public long projectId;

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
