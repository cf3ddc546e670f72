package pro.galnetec.myasana.data;

/**
 * Plain workspace holder; personal is true only for the personal workspace.
 */
public class Project {
    public long id;
    public String name;
    public boolean personal;
}
