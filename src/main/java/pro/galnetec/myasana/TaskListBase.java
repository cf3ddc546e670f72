/*
 * Turns the tasks stored by DatabaseHelper into a flat list of header and task rows for one scope,
 * and answers adapter-style queries on it. A subclass supplies the scope, the grouping mode,
 * whether completed tasks show, and hooks that run around each load. loadElements clears the
 * previous state and picks one loader by scope and grouping mode; the loader appends rows to
 * elements in the order the database returns tasks. The position and id lookups read elements, so
 * loadElements must run before them, and only task and section rows count as tasks there.
 */
package pro.galnetec.myasana;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.galnetec.myasana.data.AsanaApi;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.Project;
import pro.galnetec.myasana.data.ProjectItem;
import pro.galnetec.myasana.data.TagItem;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.TaskScope;
import pro.galnetec.myasana.data.TaskSelection;

public abstract class TaskListBase {
	
	/**
	 * Rows in display order; null until the first loadElements call.
	 */
	protected List elements;
	
	protected final DatabaseHelper database;
	/**
	 * Localized labels read once at construction; noDueDate becomes the text of the centered
	 * header above undated tasks.
	 */
	protected final String today;
	protected final String upcoming;
	protected final String inbox;
	protected final String later;
	protected final String noDueDate;
	
	/**
	 * Raw data of the last load, returned as they are by the getters at the end. Each load resets
	 * them to null first, so an unknown scope leaves them null.
	 */
	private Task[] tasks;
	private Map projectMap;
	private Map tagMap;
	private Project workspace;
	
	protected TaskListBase(Context context) {
		database = DatabaseHelper.getInstance(context);
		today = context.getString(StringIds.today);
		upcoming = context.getString(StringIds.upcoming);
		
		inbox = context.getString(StringIds.inbox);
		later = context.getString(StringIds.later);
		noDueDate = context.getString(StringIds.header_no_due_date);
	}
	
	public void loadElements() {
		// The hooks bracket the whole rebuild: onBeforeLoad still sees the old rows, and
		// onAfterLoad sees the new ones.
		onBeforeLoad();
		
		// Get the task list
		elements = new ArrayList();
		workspace = null;
		projectMap = null;
		tagMap = null;
		tasks = null;
		AsanaApi.ExtendedId currentId = getCurrentId();
		Log.d("pro.galnetec.myasana.TaskList", "Refreshing data in TaskList for folder " + currentId);
		
		// An UNKNOWN scope yields an empty list, but onAfterLoad still runs.
		if (currentId.type != TaskScope.UNKNOWN) {
			
			// Mode 1 groups My tasks by assignee status and projects by section; any other value
			// groups by due date. Tag lists ignore the mode.
			int groupingMode = getGroupingMode();
			boolean isShowCompleted = isShowCompleted();
			workspace = database.getWorkspace(currentId.workspaceId);
			
			// My tasks
			if (currentId.type == TaskScope.MY_TASKS) {
				// Grouping mode 1 groups by status
				if (groupingMode == 1) {
					loadMyTasks(currentId, isShowCompleted);
				} else {
					// Group by due date
					loadMyTasksByDueDate(currentId, isShowCompleted);
				}
			}
			
			// Project tasks
			else if (currentId.type == TaskScope.PROJECT) {
				if (groupingMode == 1) {
					loadProjectTasks(currentId, isShowCompleted);
				} else {
					// Group by due date
					loadProjectTasksByDueDate(currentId, isShowCompleted);
				}
			}
			
			// Tag tasks
			else if (currentId.type == TaskScope.TAG) {
				loadTagTasks(currentId, isShowCompleted);
			}
		}
		
		onAfterLoad();
	}
	
	/**
	 * Rows follow the database order, and a status header goes in front of each run of incomplete
	 * tasks sharing one status. Example with all tasks incomplete and statuses 2, 2, 3: TODAY
	 * header, task, task, UPCOMING header, task.
	 */
	private void loadMyTasks(AsanaApi.ExtendedId currentId, boolean isShowCompleted) {
		// Grouping by assignee status
		tasks = database.getMyTasks(currentId.id);
		projectMap = database.getProjectMap(currentId.id);
		tagMap = database.getTagMap(currentId.id);
		
		Task previous = null;
		for (Task current : tasks) {
			if (!isShowCompleted && current.completed)
				continue;
			// A run starts at the first shown task, or where completion or status differs from the
			// previous shown task; a run of completed tasks gets no header.
			if (previous == null || previous.completed != current.completed || (previous.completed == current.completed && previous.assigneeStatus != current.assigneeStatus)) {
				// This is a group overview
				if (!current.completed) {
					// Status 1 to 4 map to inbox, today, upcoming and later; any other value
					// starts a run with no header.
					if (current.assigneeStatus.intValue() == 1)
						elements.add(new ListElement(this, ElementType.ELEMENT_STATUS_HEADER_INBOX, null, null, null, null));
					else if (current.assigneeStatus.intValue() == 2)
						elements.add(new ListElement(this, ElementType.ELEMENT_STATUS_HEADER_TODAY, null, null, null, null));
					else if (current.assigneeStatus.intValue() == 3)
						elements.add(new ListElement(this, ElementType.ELEMENT_STATUS_HEADER_UPCOMING, null, null, null, null));
					else if (current.assigneeStatus.intValue() == 4)
						elements.add(new ListElement(this, ElementType.ELEMENT_STATUS_HEADER_LATER, null, null, null, null));
				}
			}
			
			// Get the names of the tags and projects
			ArrayList projectNames = new ArrayList(current.projectIds.length);
			ArrayList tagNames = new ArrayList(current.tagIds.length);
			ProjectItem projectTmp;
			TagItem tagTmp;
			// Ids missing from the map are skipped, so the name lists can be shorter than the id
			// arrays; names keep the id order.
			for (int j = 0; j < current.projectIds.length; j++) {
				projectTmp = ((ProjectItem) projectMap.get(current.projectIds[j]));
				if (projectTmp != null)
					projectNames.add(projectTmp.name);
			}
			for (int j = 0; j < current.tagIds.length; j++) {
				tagTmp = ((TagItem) tagMap.get(current.tagIds[j]));
				if (tagTmp != null)
					tagNames.add(tagTmp.name);
			}
			
			elements.add(new ListElement(this, ElementType.ELEMENT_TASK, current, projectNames, tagNames, null));
			
			// Hidden completed tasks never become previous, so they cannot split or start a run.
			previous = current;
		}
	}
	
	/**
	 * Dated tasks get no header. Each run of undated tasks (dueOn below 0) gets a centered
	 * no-due-date header, then status headers as in loadMyTasks. Example: dated, undated status 1,
	 * undated status 1, undated status 4 gives task, no-due-date header, INBOX header, task, task,
	 * LATER header, task.
	 */
	private void loadMyTasksByDueDate(AsanaApi.ExtendedId currentId, boolean isShowCompleted) {
		// Group by due date
		tasks = database.getMyTasksByDueDate(currentId.id);
		projectMap = database.getProjectMap(currentId.id);
		tagMap = database.getTagMap(currentId.id);
		
		Task previous = null;
		boolean isFirst = true;
		for (Task current : tasks) {
			
			if (!isShowCompleted && current.completed)
				continue;
			
			if (current.dueOn < 0) {
				// isFirst is true at the start and after any dated task, so the header repeats if
				// dated tasks sit between undated ones. The header row carries the task, but
				// navigation skips it.
				if (isFirst)
					elements.add(new ListElement(this, ElementType.ELEMENT_TEXT_HEADER_CENTER, current, null, null, noDueDate));
				
				// Tasks without due date are grouped by status
				if (isFirst || previous == null || previous.completed != current.completed || (previous.completed == current.completed && previous.assigneeStatus != current.assigneeStatus)) {
					// This is a group overview
					if (!current.completed) {
						if (current.assigneeStatus.intValue() == 1)
							elements.add(new ListElement(this, ElementType.ELEMENT_STATUS_HEADER_INBOX, null, null, null, null));
						else if (current.assigneeStatus.intValue() == 2)
							elements.add(new ListElement(this, ElementType.ELEMENT_STATUS_HEADER_TODAY, null, null, null, null));
						else if (current.assigneeStatus.intValue() == 3)
							elements.add(new ListElement(this, ElementType.ELEMENT_STATUS_HEADER_UPCOMING, null, null, null, null));
						else if (current.assigneeStatus.intValue() == 4)
							elements.add(new ListElement(this, ElementType.ELEMENT_STATUS_HEADER_LATER, null, null, null, null));
					}
				}
			}
			
			// Get the names of the tags and projects
			ArrayList projectNames = new ArrayList(current.projectIds.length);
			ArrayList tagNames = new ArrayList(current.tagIds.length);
			ProjectItem projectTmp;
			TagItem tagTmp;
			for (int j = 0; j < current.projectIds.length; j++) {
				projectTmp = ((ProjectItem) projectMap.get(current.projectIds[j]));
				if (projectTmp != null)
					projectNames.add(projectTmp.name);
			}
			for (int j = 0; j < current.tagIds.length; j++) {
				tagTmp = ((TagItem) tagMap.get(current.tagIds[j]));
				if (tagTmp != null)
					tagNames.add(tagTmp.name);
			}
			
			// Set after the row is added, so it describes this task for the next iteration; a
			// hidden task leaves it unchanged.
			isFirst = (current.dueOn >= 0);
			elements.add(new ListElement(this, ElementType.ELEMENT_TASK, current, projectNames, tagNames, null));
			
			previous = current;
		}
	}
	
	/**
	 * Same no-due-date header logic as loadMyTasksByDueDate but without status headers; the maps
	 * come from the workspace, not the project id.
	 */
	private void loadProjectTasksByDueDate(AsanaApi.ExtendedId currentId, boolean isShowCompleted) {
		// Always group by due date
		tasks = database.getProjectTasksByDueDate(currentId.workspaceId, currentId.id);
		projectMap = database.getProjectMap(currentId.workspaceId);
		tagMap = database.getTagMap(currentId.workspaceId);
		
		boolean isFirst = true;
		for (Task current : tasks) {
			if (!isShowCompleted && current.completed)
				continue;
			
			// Header only for the first task without due date
			if (isFirst && current.dueOn < 0)
				elements.add(new ListElement(this, ElementType.ELEMENT_TEXT_HEADER_CENTER, current, null, null, noDueDate));
			
			// Get the names of the tags and projects
			ArrayList projectNames = new ArrayList(current.projectIds.length);
			ArrayList tagNames = new ArrayList(current.tagIds.length);
			ProjectItem projectTmp;
			TagItem tagTmp;
			for (int j = 0; j < current.projectIds.length; j++) {
				// Rows leave out the name of the project being shown.
				if (current.projectIds[j] != currentId.id) {
					// Do not add the current project name
					projectTmp = ((ProjectItem) projectMap.get(current.projectIds[j]));
					if (projectTmp != null)
						projectNames.add(projectTmp.name);
				}
			}
			for (int j = 0; j < current.tagIds.length; j++) {
				tagTmp = ((TagItem) tagMap.get(current.tagIds[j]));
				if (tagTmp != null)
					tagNames.add(tagTmp.name);
			}
			
			isFirst = (current.dueOn >= 0);
			elements.add(new ListElement(this, ElementType.ELEMENT_TASK, current, projectNames, tagNames, null));
		}
	}
	
	/**
	 * Tasks whose name ends with a colon become section rows; they count as tasks for lookups and
	 * navigation but carry no name lists.
	 */
	private void loadProjectTasks(AsanaApi.ExtendedId currentId, boolean isShowCompleted) {
		// Group by project section
		tasks = database.getProjectTasks(currentId.workspaceId, currentId.id);
		projectMap = database.getProjectMap(currentId.workspaceId);
		tagMap = database.getTagMap(currentId.workspaceId);
		// The completed filter also applies to section rows, so a completed section disappears
		// when completed tasks are hidden.
		for (Task current : tasks) {
			if (!isShowCompleted && current.completed)
				continue;
			
			// Names are only collected for regular tasks, not for sections
			if (current.name.endsWith(":")) {
				// Section
				elements.add(new ListElement(this, ElementType.ELEMENT_TASK_HEADER, current, null, null, null));
			} else {
				
				// Get the names of the tags and projects
				ArrayList projectNames = new ArrayList(current.projectIds.length);
				ArrayList tagNames = new ArrayList(current.tagIds.length);
				ProjectItem projectTmp;
				TagItem tagTmp;
				for (int j = 0; j < current.projectIds.length; j++) {
					if (current.projectIds[j] != currentId.id) {
						// Do not add the current project name
						projectTmp = ((ProjectItem) projectMap.get(current.projectIds[j]));
						if (projectTmp != null)
							projectNames.add(projectTmp.name);
					}
				}
				for (int j = 0; j < current.tagIds.length; j++) {
					tagTmp = ((TagItem) tagMap.get(current.tagIds[j]));
					if (tagTmp != null)
						tagNames.add(tagTmp.name);
				}
				
				elements.add(new ListElement(this, ElementType.ELEMENT_TASK, current, projectNames, tagNames, null));
			}
		}
	}
	
	/**
	 * Groups rows by each selection's projectId. A header is added whenever projectId changes from
	 * the last shown task. No header is added when the projectId is Long.MIN_VALUE or the project
	 * is missing from the map.
	 */
	private void loadTagTasks(AsanaApi.ExtendedId currentId, boolean isShowCompleted) {
		ArrayList<TaskSelection> tasksList = database.getTagTasks(currentId.workspaceId, currentId.id);
		tasks = new Task[tasksList.size()];
		projectMap = database.getProjectMap(currentId.workspaceId);
		tagMap = database.getTagMap(currentId.workspaceId);
		
		long group = Long.MIN_VALUE;
		for (int i = 0; i < tasksList.size(); i ++) {
			
			Task current = tasksList.get(i).task;
			// tasks is filled before the completed filter, so getTasks holds every selection while
			// elements may lack hidden ones.
			tasks[i] = current;
			long next = tasksList.get(i).projectId;
			
			if (!isShowCompleted && current.completed)
				continue;
			
			boolean isNewTopProject = group != next;
			// Example: selections with projects A, A, B give header A, task, task, header B, task.
			if (isNewTopProject && next != Long.MIN_VALUE) {
				// Add a new group
				ProjectItem project = ((ProjectItem) projectMap.get(next));
				if (project != null)
					elements.add(new ListElement(this, ElementType.ELEMENT_TEXT_HEADER_LEFT, null, null, null, project.name));
			}	
			
			// Get the names of the tags and projects
			ArrayList projectNames = new ArrayList(current.projectIds.length);
			ArrayList tagNames = new ArrayList(current.tagIds.length);
			ProjectItem projectTmp;
			TagItem tagTmp;
			for (int j = 0; j < current.projectIds.length; j++) {
				// The grouping project and the tag being shown are left out of each row's names,
				// since the header and the scope already state them.
				if (current.projectIds[j] != next) {
					// Do not add the current project name
					projectTmp = ((ProjectItem) projectMap.get(current.projectIds[j]));
					if (projectTmp != null)
						projectNames.add(projectTmp.name);
				}
			}
			for (int j = 0; j < current.tagIds.length; j++) {
				if (current.tagIds[j] != currentId.id) {
					// Do not add the current tag name
					tagTmp = ((TagItem) tagMap.get(current.tagIds[j]));
					if (tagTmp != null)
						tagNames.add(tagTmp.name);
				}
			}
			
			elements.add(new ListElement(this, ElementType.ELEMENT_TASK, current, projectNames, tagNames, null));
			
			group = next;
		}
	}
	
	public int getItemCount() {
		return elements.size();
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns, 0 to 3.
	 */
	public int getViewTypeCount() {
		return 4;
	}
	
	/**
	 * Maps the four status headers to 0, both text headers to 1, sections to 2 and tasks to 3.
	 */
	public int getItemViewType(int position) {
		ListElement element = ((ListElement) elements.get(position));
		switch (element.type) {
			// Status
			case ELEMENT_STATUS_HEADER_INBOX:
			case ELEMENT_STATUS_HEADER_LATER:
			case ELEMENT_STATUS_HEADER_TODAY:
			case ELEMENT_STATUS_HEADER_UPCOMING:
				return 0;
				
			case ELEMENT_TEXT_HEADER_CENTER:
			case ELEMENT_TEXT_HEADER_LEFT:
				return 1;
				
			case ELEMENT_TASK_HEADER:
				return 2;
				
			case ELEMENT_TASK:
			default:
				return 3;
		}
	}
	
	/**
	 * Header rows give null; a position at or past the end throws from List.get.
	 */
	public Task getTaskAt(int position) {
		if (position < 0)
			return null;
		
		ListElement element = ((ListElement) elements.get(position));
		if (element.type != ElementType.ELEMENT_TASK && element.type != ElementType.ELEMENT_TASK_HEADER)
			return null;
		return element.task;
	}
	
	/**
	 * Long.MIN_VALUE stands for no task, both here and in the id methods below.
	 */
	public long getTaskIdAt(int position) {
		if (position < 0)
			return Long.MIN_VALUE;
		
		ListElement element = ((ListElement) elements.get(position));
		if (element.type != ElementType.ELEMENT_TASK && element.type != ElementType.ELEMENT_TASK_HEADER)
			return Long.MIN_VALUE;
		return element.task.id;
	}
	
	/**
	 * Skips header rows; gives Long.MIN_VALUE when the id is not listed or no task follows it.
	 * getPreviousTaskId mirrors this backward.
	 */
	public long getNextTaskId(long taskId) {
		int position = indexOfTaskId(taskId);
		if (position < 0)
			return Long.MIN_VALUE;
			
		for (int i = position + 1; i < elements.size(); i++) {
			ListElement element = ((ListElement) elements.get(i));
			if (element.type == ElementType.ELEMENT_TASK || element.type == ElementType.ELEMENT_TASK_HEADER)
				return element.task.id;
		}
		
		return Long.MIN_VALUE;
	}
	
	public long getPreviousTaskId(long taskId) {
		int position = indexOfTaskId(taskId);
		if (position < 0)
			return Long.MIN_VALUE;
			
		for (int i = position - 1; i >= 0; i--) {
			ListElement element = ((ListElement) elements.get(i));
			if (element.type == ElementType.ELEMENT_TASK || element.type == ElementType.ELEMENT_TASK_HEADER)
				return element.task.id;
		}
		
		return Long.MIN_VALUE;
	}
	
	/**
	 * Section rows count, so this can point at a section; gives -1 when no task row exists.
	 */
	public int getFirstTaskPosition() {
		for (int i = 0; i < elements.size(); i++) {
			if (((ListElement) elements.get(i)).type == ElementType.ELEMENT_TASK
					|| ((ListElement) elements.get(i)).type == ElementType.ELEMENT_TASK_HEADER)
				return i;
		}
		
		return -1;
	}
	
	/**
	 * The row at position is never returned. Example with rows header, t1, header, t2 and position
	 * 3: nothing lies ahead, so the backward scan gives t1.
	 */
	protected long findNearestTaskId(int position) {
		// Look forward and then backward
		for (int i = position + 1; i < elements.size(); i++) {
			ListElement element = ((ListElement) elements.get(i));
			if (element.type == ElementType.ELEMENT_TASK || element.type == ElementType.ELEMENT_TASK_HEADER)
				return element.task.id;
		}
		
		for (int i = position - 1; i >= 0; i--) {
			ListElement element = ((ListElement) elements.get(i));
			if (element.type == ElementType.ELEMENT_TASK || element.type == ElementType.ELEMENT_TASK_HEADER)
				return element.task.id;
		}
		
		return Long.MIN_VALUE;
	}
	
	/**
	 * Linear scan returning the first matching task or section row; Long.MIN_VALUE short-circuits
	 * to -1.
	 */
	public int indexOfTaskId(long taskId) {
		if (taskId == Long.MIN_VALUE)
			return -1;
		
		int i = 0;
		for (ListElement element : (List<ListElement>) elements) {
			if (element.type == ElementType.ELEMENT_TASK || element.type == ElementType.ELEMENT_TASK_HEADER) {
				if (element.task.id == taskId) {
					return i;
				}
			}
			
			i++;
		}
		
		return -1;
	}
	
	/**
	 * These return the fields themselves, as set by the last load.
	 */
	public Task[] getTasks() {
		return tasks;
	}
	
	public Map getProjectMap() {
		return projectMap;
	}
	
	public Map getTagMap() {
		return tagMap;
	}
	
	public Project getWorkspace() {
		return workspace;
	}
	
	protected abstract AsanaApi.ExtendedId getCurrentId();
	protected abstract int getGroupingMode();
	protected abstract boolean isShowCompleted();
	
	protected abstract void onBeforeLoad();
	protected abstract void onAfterLoad();
}
