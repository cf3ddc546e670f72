/*
 * Plain user record; Task.matches compares its id with task assignees.
 */
package pro.galnetec.myasana.data;

public class User {
    public long id;
    public String name;
    public String email;
}
