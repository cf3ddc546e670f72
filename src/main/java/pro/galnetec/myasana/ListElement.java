/*
 * One row of a list built by TaskListBase. type tells which fields matter: header rows leave both
 * name lists null, and task rows leave headerText null.
 */
package pro.galnetec.myasana;

import java.util.ArrayList;

import pro.galnetec.myasana.data.Task;

public class ListElement {
	
	final TaskListBase owner;
	public final ElementType type;
	public final Task task;
	public final ArrayList projectNames;
	public final ArrayList tagNames;
	public final String headerText;
	
	ListElement(TaskListBase owner, ElementType type, Task task, ArrayList projectNames, ArrayList tagNames, String headerText) {
		this.owner = owner;
		this.type = type;
		this.task = task;
		this.projectNames = projectNames;
		this.tagNames = tagNames;
		this.headerText = headerText;
	}
}
