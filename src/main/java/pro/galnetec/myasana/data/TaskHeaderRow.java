package pro.galnetec.myasana.data;

/**
 * Change of type 2, a task edited here. Its id lives in task, so task must be set first.
 */
public class TaskHeaderRow extends ListRow {
    public Task task;

    @Override
    public int getType() {
        return 2;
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
