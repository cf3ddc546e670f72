/*
 * Orders TagItem objects by String.compareTo on their names, which compares char values and so is
 * case-sensitive; bindTask uses it to sort tag chips.
 */
package pro.galnetec.myasana.app;

import java.util.Comparator;

import pro.galnetec.myasana.data.TagItem;

class TagNameComparator implements Comparator {
	final TaskPagerAdapter adapter;

	TagNameComparator(TaskPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareByName((TagItem) object1, (TagItem) object2);
	}
	
	public int compareByName(TagItem tag1, TagItem tag2) {
		return tag1.name.compareTo(tag2.name);
	}
}
