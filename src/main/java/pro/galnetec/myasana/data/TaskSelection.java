package pro.galnetec.myasana.data;

/**
 * Pairs a tag's task with the project it is grouped under, Long.MIN_VALUE for none.
 */
public class TaskSelection {
    public Task task;
    public long projectId;
}
