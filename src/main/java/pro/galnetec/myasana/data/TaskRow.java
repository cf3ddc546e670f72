package pro.galnetec.myasana.data;

/**
 * Task row of type 1. Its id lives in task, so task must be set before getId or setId.
 */
public class TaskRow extends ListRow {
    public Task task;
    public long position;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public long getId() {
        return task.id;
    }

    @Override
    public void setId(long id) {
        task.id = id;
    }
}
