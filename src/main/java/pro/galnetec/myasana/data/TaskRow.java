package pro.galnetec.myasana.data;

/**
 * Change of type 1, a task created here. Its id lives in task, so task must be set before getId
 * or setId. newId is the id the server gave the task.
 */
public class TaskRow extends ListRow {
    public Task task;
    public long newId;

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
