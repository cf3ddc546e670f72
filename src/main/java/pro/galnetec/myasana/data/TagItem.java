/*
 * Plain holder for one tag: its id, workspace, name and following flag.
 */
package pro.galnetec.myasana.data;

public class TagItem {

    public long id;
    public long workspaceId;
    public boolean following;
    public String name;
}
