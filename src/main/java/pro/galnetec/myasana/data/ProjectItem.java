/*
 * Plain holder for one project: its id, workspace, name and following flag.
 */
package pro.galnetec.myasana.data;

public class ProjectItem {

    public long id;
    public long workspaceId;
    public boolean following;
    public String name;
}
