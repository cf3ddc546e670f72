package pro.galnetec.myasana.data;

import java.util.Collections;
import java.util.Set;

/**
 * What one sync does in one workspace: its sync code (0-8, see WorkspaceSyncSettingsActivity) and
 * the task lists that the widgets and the browser show from it.
 */
public class WorkspaceSyncEntry
{
	private final long id;
	private final boolean personal;
	private final int state;
	private final boolean taskListUpdated;
	private final Set<Long> updatedProjects;
	private final Set<Long> updatedTags;
	
	public WorkspaceSyncEntry(long id, boolean personal, int state, boolean taskListUpdated, Set<Long> projects, Set<Long> tags)
	{
		this.id = id;
		this.personal = personal;
		this.state = state;
		this.taskListUpdated = taskListUpdated;
		this.updatedProjects = projects != null ? projects : Collections.<Long>emptySet();
		this.updatedTags = tags != null ? tags : Collections.<Long>emptySet();
	}
	
	public long getId()
	{
		return id;
	}
	
	/**
	 * True for the personal workspace.
	 */
	public boolean isPersonal()
	{
		return personal;
	}
	
	public int getState()
	{
		return state;
	}
	
	/**
	 * True when the user's own task list of this workspace is shown somewhere.
	 */
	public boolean isTaskListUpdated()
	{
		return taskListUpdated;
	}
	
	public Set<Long> getUpdatedProjects()
	{
		return updatedProjects;
	}
	
	public Set<Long> getUpdatedTags()
	{
		return updatedTags;
	}
	
	/**
	 * A workspace that is shown somewhere needs its projects and tags even when it is not synced.
	 */
	public boolean isRefreshRequested()
	{
		return taskListUpdated || !updatedProjects.isEmpty() || !updatedTags.isEmpty();
	}
}
