package pro.galnetec.myasana.data;

/**
 * Pairs a task with a position value.
 */
public class TaskSelection {
    public Task task;
    public long position;
}
