/*
 * Orders project items by their name with String.compareTo. The order is lexicographic and case
 * sensitive.
 */
package pro.galnetec.myasana.app;

import java.util.Comparator;

import pro.galnetec.myasana.data.ProjectItem;

/**
 * Comparator which is used to sort projects by name.
 */
class ProjectNameComparator implements Comparator
{
    final TaskPagerAdapter owner;


    ProjectNameComparator(TaskPagerAdapter owner)
    {
        this.owner = owner;
    }


    @Override
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be ProjectItem instances, or the cast throws ClassCastException. A
        // null name on the first item throws NullPointerException.
        return compareNames((ProjectItem)o1, (ProjectItem)o2);
    }


    public int compareNames(final ProjectItem c1, final ProjectItem c2)
    {
        return c1.name.compareTo(c2.name);
    }
}
