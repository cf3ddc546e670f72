package pro.galnetec.myasana.data;

/**
 * Plain project holder; archived is false unless set.
 */
public class Project {
    public long id;
    public String name;
    public boolean archived;
}
