package pro.galnetec.myasana.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Every public method locks this one instance, so reads and writes from different threads run one
 * after another and a multi-step transaction is never interleaved with another call.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Lazily created single shared helper. getInstance is the only code here that assigns it, and
	 * it never resets it.
	 */
	private static DatabaseHelper instance = null;
	
	/**
	 * The lock on the class keeps two threads from each building a helper. The context is only
	 * used on the first call, and later calls ignore it.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}

		return instance;
	}
	
	private DatabaseHelper(Context context) {
		// Passing the application context means the helper does not hold on to whatever Activity
		// or Service made the first call. The schema version is 1 and onUpgrade is empty, so
		// raising the version would leave existing tables unchanged.
		super(context.getApplicationContext(), "MyAsana", null, 1);
		
		Log.d("pro.galnetec.myasana.Database", "Creating a new instance of the Database");
	}
	
	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		// None of the snapshot tables declares a key or unique constraint. Uniqueness depends on
		// every writer deleting the old rows before inserting.
		db.execSQL("CREATE TABLE workspaces (id INTEGER, name TEXT, personal INTEGER, nr INTEGER);");
		db.execSQL("CREATE TABLE projects (id INTEGER, name TEXT, workspace_id INTEGER, following INTEGER, nr INTEGER);");
		db.execSQL("CREATE TABLE tags (id INTEGER, name TEXT, workspace_id INTEGER, following INTEGER, nr INTEGER);");
		db.execSQL("CREATE TABLE tasks (id INTEGER, workspace_id INTEGER, name TEXT, assignee_id INTEGER, assignee_status INTEGER, completed INTEGER, due_on INTEGER, notes TEXT, projects_list TEXT, tags_list TEXT);");
		// The three link tables give each task a position nr inside one workspace's own list, one
		// project or one tag. The list getters sort by that column.
		db.execSQL("CREATE TABLE tasks_my (task_id INTEGER, workspace_id INTEGER, nr INTEGER);");
		db.execSQL("CREATE TABLE tasks_projects (task_id INTEGER, project_id INTEGER, nr INTEGER);");
		db.execSQL("CREATE TABLE tasks_tags (task_id INTEGER, tag_id INTEGER, nr INTEGER);");
		// change_id is declared INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it
		// out. Later inserts get larger values, which lets readChanges replay changes in the order
		// they were made.
		db.execSQL("CREATE TABLE changes (change_id INTEGER PRIMARY KEY, change_type TEXT, task_id INTEGER, other_id INTEGER, name TEXT, assignee_id INTEGER, assignee_status INTEGER, completed INTEGER, due_on INTEGER, notes TEXT);");
		// Holds key/value settings. The only key used here is the temporary-id counter.
		db.execSQL("CREATE TABLE pairs (key TEXT, value TEXT);");
		// Maps a temporary negative task id to the real id that replaced it. mapTempId and
		// getTempIdMap read it, and processChanges empties it.
		db.execSQL("CREATE TABLE tmp_ids (tmp_id INTEGER, new_id INTEGER);");
		
		// Seeds the temporary-id counter at -1. generateTempId hands out -1, then -2, and so on,
		// so temporary ids never clash with the non-negative ids stored from snapshots.
		ContentValues values = new ContentValues();
		values.put("key", "uuid");
		values.put("value", -1L);
		db.insert("pairs", null, values);
	}

	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Returns true when the workspaces table has at least one row. LIMIT 1 stops SQLite after the
	 * first match, so only emptiness is tested.
	 */
	public synchronized boolean hasWorkspaces() {
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor cur = db.rawQuery("SELECT 1 FROM workspaces LIMIT 1", null);
		
		boolean res = cur.getCount() > 0;
		
		cur.close();
		
		return res;
	}
	
	/**
	 * Replaces the whole workspaces table in one transaction. Each workspace gets nr = array
	 * position + 1, so getWorkspaces returns them in the order given. Example: [A, B] gets nr 1
	 * and 2.
	 */
	public synchronized void saveWorkspaces(Project[] workspaces) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Remove old data
			db.delete("workspaces", null, null);
			
			// Add data
			for (int i = 0; i < workspaces.length; ++i) {
				ContentValues values = new ContentValues();
				values.put("id", workspaces[i].id);
				values.put("name", workspaces[i].name);
				values.put("personal", workspaces[i].personal ? 1 : 0);
				// The 1-based position becomes the sort key that getWorkspaces orders by.
				values.put("nr", i + 1);
				db.insertOrThrow("workspaces", null, values);
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// The cache is dropped in finally, even on rollback, so the next getWorkspaces call
			// reloads from the table rather than returning an array saved before this write.
			this.workspaces = null;
		}
	}
	
	// Helper method for joining a set of Long ids
	private static String joinIds(long[] ids) {
		// Concatenate ids into a string
		String str;
		if (ids.length == 0) {
			str = "";
		} else {
			str = String.valueOf(ids[0]);
			for (int i = 1; i < ids.length; ++i) {
				str += "|" + ids[i];
			}
		}
		
		return str;
	}
	
	// Helper method for splitting a set of Long ids
	private static long[] splitIds(String str) {
		// Split the string to get project and tag ids
		long[] ids;
		if (str.length() == 0) {
			ids = new long[0];
		} else {
			// The pipe is escaped because String.split takes a regular expression, where a bare |
			// means alternation and would split between every character.
			String[] list = str.split("\\|");
			// Strings such as "|" split to no pieces, and "|5" starts with an empty piece. Both
			// give an empty array instead of failing in Long.valueOf("").
			if (list.length == 0 || list[0].length() == 0) {
				ids = new long[0];
			} else {
				ids = new long[list.length];
				for (int i = 0; i < list.length; ++i) {
					ids[i] = Long.valueOf(list[i]);
				}
			}
		}
		
		return ids;
	}
	
	/**
	 * Replaces every task table with a new snapshot. mine, projects and tags map a Long key to a
	 * Task[]. The project and tag keys become the link ids, while the mine keys are not read.
	 * Returns null on success, or the stack trace text when a disk I/O error rolled the snapshot
	 * back.
	 */
	public synchronized String saveTasks(Map mine, Map projects, Map tags) {
		// First pass gathers each distinct task by id across all three maps. When an id appears
		// more than once, the last put wins, so the tags map overrides projects, which overrides
		// mine.
		Map tasks = new HashMap();
		for (Iterator i = mine.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			Task[] tt = (Task[]) e.getValue();
			for (int j = 0; j < tt.length; ++j) {
				tasks.put(tt[j].id, tt[j]);
			}
		}
		for (Iterator i = projects.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			Task[] tt = (Task[]) e.getValue();
			for (int j = 0; j < tt.length; ++j) {
				tasks.put(tt[j].id, tt[j]);
			}
		}
		for (Iterator i = tags.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			Task[] tt = (Task[]) e.getValue();
			for (int j = 0; j < tt.length; ++j) {
				tasks.put(tt[j].id, tt[j]);
			}
		}
		
		// Start adding data to the database
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Remove old data
			db.delete("tasks", null, null);
			db.delete("tasks_my", null, null);
			db.delete("tasks_projects", null, null);
			db.delete("tasks_tags", null, null);
			
			// My tasks
			{
				for (Iterator i = mine.entrySet().iterator(); i.hasNext(); ) {
					Map.Entry e = (Map.Entry) i.next();
					Task[] tt = (Task[]) e.getValue();
							
					for (int j = 0; j < tt.length; ++j) {
						ContentValues values = new ContentValues();
						values.put("task_id", tt[j].id);
						values.put("workspace_id", tt[j].workspaceId);
						// Each list is numbered from 1 in array order. Example: mine {W: [t7, t3]}
						// stores t7 with nr 1 and t3 with nr 2 under workspace W.
						values.put("nr", j + 1);
						db.insertOrThrow("tasks_my", null, values);
					}
				}
			}
			
			// Project tasks
			{
				for (Iterator i = projects.entrySet().iterator(); i.hasNext(); ) {
					Map.Entry e = (Map.Entry) i.next();
					// The project id comes from the map key, not from the task. A key that is not
					// a Long throws ClassCastException and ends the method with the transaction
					// rolled back.
					long pid = (Long) e.getKey();
					Task[] tt = (Task[]) e.getValue();
						
					for (int j = 0; j < tt.length; ++j) {
						ContentValues values = new ContentValues();
						values.put("task_id", tt[j].id);
						values.put("project_id", pid);
						values.put("nr", j + 1);
						db.insertOrThrow("tasks_projects", null, values);
					}
				}
			}
			
			// Tag tasks
			{
				for (Iterator i = tags.entrySet().iterator(); i.hasNext(); ) {
					Map.Entry e = (Map.Entry) i.next();
					long tid = (Long) e.getKey();
					Task[] tt = (Task[]) e.getValue();
						
					for (int j = 0; j < tt.length; ++j) {
						ContentValues values = new ContentValues();
						values.put("task_id", tt[j].id);
						values.put("tag_id", tid);
						values.put("nr", j + 1);
						db.insertOrThrow("tasks_tags", null, values);
					}
				}
			}
			
			// All tasks
			{
				// Writes one tasks row per distinct id, so a task listed in several places is
				// stored once. It is reached through several link rows.
				for (Iterator i = tasks.entrySet().iterator(); i.hasNext(); ) {
					Map.Entry e = (Map.Entry) i.next();
					Task task = (Task) e.getValue();
					
					ContentValues values = new ContentValues();
					values.put("id", task.id);
					values.put("workspace_id", task.workspaceId);
					values.put("name", task.name);
					values.put("assignee_id", task.assigneeId);
					values.put("assignee_status", task.assigneeStatus);
					values.put("completed", task.completed ? 1 : 0);
					values.put("due_on", task.dueOn);
					values.put("notes", task.notes);
					// The task's own project and tag arrays are stored as text. They are read back
					// by splitIds and edited by the add/remove change methods.
					values.put("projects_list", joinIds(task.projectIds));
					values.put("tags_list", joinIds(task.tagIds));
					db.insertOrThrow("tasks", null, values);
				}
			}
			
			db.setTransactionSuccessful();
			
			return null;
		} catch (SQLiteDiskIOException e) {
			return Log.getStackTraceString(e);
		} finally {
			// endTransaction can throw again after a disk failure. Catching and logging it here
			// lets the method still return its result instead of replacing it with a new
			// exception.
			try {
				db.endTransaction();
			} catch (SQLiteException e) {
				Log.d("pro.galnetec.myasana.Database", e.toString());
			}
		}
	}
	
	/**
	 * Prunes the task data after the reference tables change. First it drops link rows whose
	 * workspace, project or tag is gone. Then it deletes tasks that no remaining link reaches, and
	 * finally it rebuilds each task's projects_list from tasks_projects. The links must be removed
	 * first so a task kept only by a stale link is deleted in the same pass. tags_list is not
	 * rebuilt.
	 */
	public synchronized void removeDanglingLinks() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Remove bad tasks
			{
				db.delete("tasks_my", "workspace_id NOT IN (SELECT id FROM workspaces)", null);
				db.delete("tasks_projects", "project_id NOT IN (SELECT id FROM projects)", null);
				db.delete("tasks_tags", "tag_id NOT IN (SELECT id FROM tags)", null);
				db.delete("tasks", 
						"id NOT IN (" +
							"SELECT task_id FROM tasks_projects " +
							"UNION " +
							"SELECT task_id FROM tasks_tags " +
							"UNION " +
							"SELECT task_id FROM tasks_my" +
						")", null);
				// The correlated subquery gives NULL for a task with no tasks_projects rows, and
				// IFNULL turns that into "", which splitIds reads as no projects. GROUP_CONCAT
				// with '|' produces the joinIds format. Example: links to 5 and 9 give "5|9",
				// though SQLite does not fix the order.
				db.execSQL("UPDATE tasks SET projects_list = IFNULL((SELECT GROUP_CONCAT(tasks_projects.project_id,'|') " +
						"FROM tasks_projects " +
						"WHERE tasks_projects.task_id=tasks.id " +
						"GROUP BY tasks_projects.task_id), '')");
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Map keys are Long workspace ids and values are ProjectItem[]. With overwrite the whole table
	 * is replaced. Otherwise only the workspaces named in the map are replaced, and other
	 * workspaces keep their rows. nr is the 1-based array position.
	 */
	public synchronized void saveProjects(Map projects, boolean overwrite) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (overwrite) {
				// Remove old data
				db.delete("projects", null, null);
			}
			
			// Add data
			for (Iterator i = projects.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry e = (Map.Entry) i.next();
				long wid = (Long) e.getKey();
				
				// A negative key is only logged. Processing goes on with it.
				if (wid < 0) {
					Log.wtf("pro.galnetec.myasana.Database", "saveProjects(): Invalid workspace ID!");
				}

				ProjectItem[] prj = (ProjectItem[]) e.getValue();
				
				if (!overwrite) {
					// Per-workspace replacement is done inside the loop, so a workspace mapped to
					// an empty array ends up with no projects.
					db.delete("projects", "workspace_id=" + wid, null);
				}
				
				for (int j = 0; j < prj.length; ++j) {
					ContentValues values = new ContentValues();
					values.put("id", prj[j].id);
					values.put("name", prj[j].name);
					// The stored workspace comes from the item itself, not from the key that chose
					// which rows to delete.
					values.put("workspace_id", prj[j].workspaceId);
					values.put("following", prj[j].following ? 1 : 0);
					values.put("nr", j + 1);
					db.insertOrThrow("projects", null, values);
				}
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * With overwrite set, the whole table is replaced. Otherwise only the workspaces present in
	 * the map are replaced. Keys must be Long workspace ids and values TagItem[].
	 */
	public synchronized void saveTags(Map tags, boolean overwrite) {
		// Same flow as saveProjects, but for the tags table, with one transaction covering the
		// optional full delete and every workspace.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (overwrite) {
				// Remove old data
				db.delete("tags", null, null);
			}
			
			// Add data
			for (Iterator i = tags.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry e = (Map.Entry) i.next();
				long wid = (Long) e.getKey();
				
				if (wid < 0) {
					// A negative key is only logged. The loop carries on.
					Log.wtf("pro.galnetec.myasana.Database", "saveTags(): Invalid workspace ID!");
				}

				TagItem[] tg = (TagItem[]) e.getValue();
				
				if (!overwrite) {
					// Runs only in the per-workspace mode. It clears this workspace's old tags
					// before inserting the new list.
					db.delete("tags", "workspace_id=" + wid, null);
				}
				
				for (int j = 0; j < tg.length; ++j) {
					ContentValues values = new ContentValues();
					values.put("id", tg[j].id);
					values.put("name", tg[j].name);
					// The workspace id written is the item's own, while the delete above used the
					// map key.
					values.put("workspace_id", tg[j].workspaceId);
					values.put("following", tg[j].following ? 1 : 0);
					// The 1-based array position is the order getTagArray and getTagsByWorkspace
					// return.
					values.put("nr", j + 1);
					db.insertOrThrow("tags", null, values);
				}
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Cache for getWorkspaces. Null means not loaded. saveWorkspaces, the only method here that
	 * writes the workspaces table, resets it.
	 */
	Project[] workspaces;
	/**
	 * Returns the cached array when present, so repeated calls hand back the same array instance.
	 * Otherwise it loads all workspaces ordered by nr.
	 */
	public synchronized Project[] getWorkspaces() {
		if (workspaces == null) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cur = db.query("workspaces", new String[] {
				"id", "name", "personal"
			}, null, null, null, null, "nr");
	
			// The array is sized from the row count and filled by position. An empty table gives
			// an empty but non-null array, so it is cached and not queried again until
			// saveWorkspaces clears it.
			workspaces = new Project[cur.getCount()];
			cur.moveToFirst();
			int i = 0;
			while (!cur.isAfterLast()) {
				Project workspace = new Project();
				workspace.id = cur.getLong(0);
				workspace.name = cur.getString(1);
				workspace.personal = cur.getInt(2) > 0;
				
				workspaces[i] = workspace;
				cur.moveToNext();
				++i;
			}
			cur.close();
		}
		
		return workspaces;
	}
	
	/**
	 * Reads the table directly instead of using the cache. Returns null when no workspace has that
	 * id.
	 */
	public synchronized Project getWorkspace(long id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("workspaces", new String[] {
			"id", "name", "personal"
		}, "id=" + id, null, null, null, null);

		Project workspace = null; 
		
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			
			workspace = new Project();
			workspace.id = cur.getLong(0);
			workspace.name = cur.getString(1);
			workspace.personal = cur.getInt(2) > 0;
		}
		
		cur.close();

		return workspace;
	}

	/**
	 * Groups every project under its workspace id as a Long key with a LinkedList of ProjectItem
	 * values. Rows come in nr order, so each list keeps its stored order. Workspaces without
	 * projects have no key.
	 */
	public synchronized Map getProjectsByWorkspace() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("projects", new String[] {
			"id", "name", "workspace_id", "following"
		}, null, null, null, null, "nr");

		Map projects = new HashMap();

		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			ProjectItem item = new ProjectItem();
			item.id = cur.getLong(0);
			item.name = cur.getString(1);
			item.workspaceId = cur.getLong(2);
			item.following = cur.getInt(3) > 0;
			
			// item.workspaceId is boxed to a Long key. That matches the keys put below, so each
			// workspace gets exactly one list.
			if (projects.get(item.workspaceId) == null) {
				projects.put(item.workspaceId, new LinkedList());
			}
			
			((List) projects.get(item.workspaceId)).add(item);
			
			cur.moveToNext();
		}
		cur.close();

		return projects;
	}

	/**
	 * Same grouping as getProjectsByWorkspace, applied to the tags table.
	 */
	public synchronized Map getTagsByWorkspace() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("tags", new String[] {
			"id", "name", "workspace_id", "following"
		}, null, null, null, null, "nr");

		Map tags = new HashMap();

		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			TagItem item = new TagItem();
			item.id = cur.getLong(0);
			item.name = cur.getString(1);
			item.workspaceId = cur.getLong(2);
			item.following = cur.getInt(3) > 0;
			
			if (tags.get(item.workspaceId) == null) {
				tags.put(item.workspaceId, new LinkedList());
			}
			
			((List) tags.get(item.workspaceId)).add(item);
			
			cur.moveToNext();
		}
		cur.close();
		
		return tags;
	}


	/**
	 * Returns one workspace's projects in stored nr order, or an empty array when the workspace
	 * has none.
	 */
	public synchronized ProjectItem[] getProjectArray(long wid) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("projects", new String[] {
			"id", "name", "workspace_id", "following"
		}, "workspace_id=" + wid, null, null, null, "nr");
		
		ProjectItem[] items = new ProjectItem[cur.getCount()];
		cur.moveToFirst();
		int i = 0;
		while (!cur.isAfterLast()) {
			ProjectItem item = new ProjectItem();
			item.id = cur.getLong(0);
			item.name = cur.getString(1);
			item.workspaceId = cur.getLong(2);
			item.following = cur.getInt(3) > 0;
			
			items[i] = item;
			cur.moveToNext();
			++i;
		}
		cur.close();
		
		return items;
	}
	
	/**
	 * Same rows as getProjectArray, keyed by project id for lookups. The HashMap does not keep the
	 * nr order.
	 */
	public synchronized Map getProjectMap(long workspaceId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("projects", new String[] {
			"id", "name", "workspace_id", "following"
		}, "workspace_id=" + workspaceId, null, null, null, "nr");
		
		Map ret = new HashMap();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			ProjectItem item = new ProjectItem();
			item.id = cur.getLong(0);
			item.name = cur.getString(1);
			item.workspaceId = cur.getLong(2);
			item.following = cur.getInt(3) > 0;
			
			ret.put(item.id, item);
			cur.moveToNext();
		}
		cur.close();
		
		return ret;
	}

	/**
	 * Tag counterpart of getProjectArray: nr order, empty array when nothing matches.
	 */
	public synchronized TagItem[] getTagArray(long wid) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("tags", new String[] {
			"id", "name", "workspace_id", "following"
		}, "workspace_id=" + wid, null, null, null, "nr");
		
		TagItem[] items = new TagItem[cur.getCount()];
		cur.moveToFirst();
		int i = 0;
		while (!cur.isAfterLast()) {
			TagItem item = new TagItem();
			item.id = cur.getLong(0);
			item.name = cur.getString(1);
			item.workspaceId = cur.getLong(2);
			item.following = cur.getInt(3) > 0;
			
			items[i] = item;
			cur.moveToNext();
			++i;
		}
		cur.close();
		
		return items;
	}
	
	/**
	 * Tag counterpart of getProjectMap, keyed by tag id with no order kept.
	 */
	public synchronized Map getTagMap(long workspaceId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("tags", new String[] {
			"id", "name", "workspace_id", "following"
		}, "workspace_id=" + workspaceId, null, null, null, "nr");
		
		Map ret = new HashMap();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			TagItem item = new TagItem();
			item.id = cur.getLong(0);
			item.name = cur.getString(1);
			item.workspaceId = cur.getLong(2);
			item.following = cur.getInt(3) > 0;
			
			ret.put(item.id, item);
			cur.moveToNext();
		}
		cur.close();
		
		return ret;
	}
	
	/**
	 * Loads the tasks linked to this workspace through tasks_my.
	 */
	public synchronized Task[] getMyTasks(long workspaceId) {
		SQLiteDatabase db = getReadableDatabase();
		// Get the user's tasks in the workspace with their project and tag lists
		Cursor cur = db.rawQuery("SELECT " +
				"tasks.id,tasks.name,tasks.assignee_id,tasks.assignee_status," +
				"tasks.completed,tasks.due_on,tasks.notes," +
				"tasks.projects_list,tasks.tags_list " +
			"FROM tasks INNER JOIN tasks_my ON tasks.id=tasks_my.task_id " +
			"WHERE tasks_my.workspace_id=" + workspaceId + " " +
			"ORDER BY -tasks.completed,tasks.assignee_status,tasks_my.nr", null);
		
		Task[] ts = new Task[cur.getCount()];
		cur.moveToFirst();
		int i = 0;
		while (!cur.isAfterLast()) {
			Task t = new Task();
			t.id = cur.getLong(0);
			t.name = cur.getString(1);
			t.assigneeId = cur.getLong(2);
			t.assigneeStatus = cur.getInt(3);
			t.completed = cur.getInt(4) > 0;
			t.dueOn = cur.getLong(5);
			t.notes = cur.getString(6);
			// The workspace id is taken from the argument, not from the stored row.
			t.workspaceId = workspaceId;
			t.projectIds = splitIds(cur.getString(7));
			t.tagIds = splitIds(cur.getString(8));
			
			ts[i] = t;
			
			cur.moveToNext();
			++i;
		}
		
		cur.close();
		
		return ts;
	}
	
	/**
	 * Same selection as getMyTasks, with due dates sorted first.
	 */
	public synchronized Task[] getMyTasksByDueDate(long workspaceId) {
		SQLiteDatabase db = getReadableDatabase();
		// Get the user's tasks in the workspace with their project and tag lists
		Cursor cur = db.rawQuery("SELECT " +
				"tasks.id,tasks.name,tasks.assignee_id,tasks.assignee_status," +
				"tasks.completed,tasks.due_on,tasks.notes," +
				"tasks.projects_list,tasks.tags_list " +
			"FROM tasks INNER JOIN tasks_my ON tasks.id=tasks_my.task_id " +
			"WHERE tasks_my.workspace_id=" + workspaceId + " " +
			"ORDER BY tasks.due_on<0,tasks.due_on," +
				"-tasks.completed,tasks.assignee_status,tasks_my.nr", null);
		
		Task[] ts = new Task[cur.getCount()];
		cur.moveToFirst();
		int i = 0;
		while (!cur.isAfterLast()) {
			Task t = new Task();
			t.id = cur.getLong(0);
			t.name = cur.getString(1);
			t.assigneeId = cur.getLong(2);
			t.assigneeStatus = cur.getInt(3);
			t.completed = cur.getInt(4) > 0;
			t.dueOn = cur.getLong(5);
			t.notes = cur.getString(6);
			t.workspaceId = workspaceId;
			t.projectIds = splitIds(cur.getString(7));
			t.tagIds = splitIds(cur.getString(8));
			
			ts[i] = t;
			
			cur.moveToNext();
			++i;
		}
		
		cur.close();
		
		return ts;
	}
	
	/**
	 * The query filters on projectId only. workspaceId is just copied into each Task. Completed
	 * tasks come first, then project list order. applyAddProjectChange gives new links MIN(nr)-1,
	 * so they sort ahead of older ones.
	 */
	public synchronized Task[] getProjectTasks(long workspaceId, long projectId) {
		SQLiteDatabase db = getReadableDatabase();
		// Get the project's tasks with their project and tag lists
		Cursor cur = db.rawQuery("SELECT " +
				"tasks.id,tasks.name,tasks.assignee_id,tasks.assignee_status," +
				"tasks.completed,tasks.due_on,tasks.notes," +
				"tasks.projects_list,tasks.tags_list " +
			"FROM tasks INNER JOIN tasks_projects ON tasks.id=tasks_projects.task_id " +
			"WHERE tasks_projects.project_id=" + projectId + " " +
			"ORDER BY -tasks.completed,tasks_projects.nr", null);
		
		Task[] ts = new Task[cur.getCount()];
		cur.moveToFirst();
		int i = 0;
		while (!cur.isAfterLast()) {
			Task t = new Task();
			t.id = cur.getLong(0);
			t.name = cur.getString(1);
			t.assigneeId = cur.getLong(2);
			t.assigneeStatus = cur.getInt(3);
			t.completed = cur.getInt(4) > 0;
			t.dueOn = cur.getLong(5);
			t.notes = cur.getString(6);
			t.workspaceId = workspaceId;
			t.projectIds = splitIds(cur.getString(7));
			t.tagIds = splitIds(cur.getString(8));
			
			ts[i] = t;
			
			cur.moveToNext();
			++i;
		}
		
		cur.close();
		
		return ts;
	}
	
	
	/**
	 * Project tasks with dated ones first in due_on order and undated (negative) ones last. Ties
	 * are broken as in getProjectTasks.
	 */
	public synchronized Task[] getProjectTasksByDueDate(long workspaceId, long projectId) {
		SQLiteDatabase db = getReadableDatabase();
		// Get the project's tasks with their project and tag lists
		Cursor cur = db.rawQuery("SELECT " +
				"tasks.id,tasks.name,tasks.assignee_id,tasks.assignee_status," +
				"tasks.completed,tasks.due_on,tasks.notes," +
				"tasks.projects_list,tasks.tags_list " +
			"FROM tasks INNER JOIN tasks_projects ON tasks.id=tasks_projects.task_id " +
			"WHERE tasks_projects.project_id=" + projectId + " " +
			"ORDER BY tasks.due_on<0,tasks.due_on," +
				"-tasks.completed,tasks_projects.nr", null);
		
		Task[] ts = new Task[cur.getCount()];
		cur.moveToFirst();
		int i = 0;
		while (!cur.isAfterLast()) {
			Task t = new Task();
			t.id = cur.getLong(0);
			t.name = cur.getString(1);
			t.assigneeId = cur.getLong(2);
			t.assigneeStatus = cur.getInt(3);
			t.completed = cur.getInt(4) > 0;
			t.dueOn = cur.getLong(5);
			t.notes = cur.getString(6);
			t.workspaceId = workspaceId;
			t.projectIds = splitIds(cur.getString(7));
			t.tagIds = splitIds(cur.getString(8));
			
			ts[i] = t;
			
			cur.moveToNext();
			++i;
		}
		
		cur.close();
		
		return ts;
	}
	
	/**
	 * Returns TaskSelection entries for one tag, grouped by project. Tasks with no project come
	 * first under Long.MIN_VALUE, then one group per workspace project in that workspace's nr
	 * order. A task in two projects appears once in each group. Groups whose key is not one of
	 * this workspace's projects are not copied into the result.
	 */
	public synchronized ArrayList getTagTasks(long workspaceId, long tagId) {
		// Calls another synchronized method while already holding the lock. Java monitors are
		// reentrant, so this does not block.
		ProjectItem[] projects = getProjectArray(workspaceId);
		
		SQLiteDatabase db = getReadableDatabase();
		// Get the tag's tasks with their project and tag lists
		Cursor cur = db.rawQuery("SELECT " +
				"tasks.id,tasks.name,tasks.assignee_id,tasks.assignee_status," +
				"tasks.completed,tasks.due_on,tasks.notes," +
				"tasks.projects_list,tasks.tags_list " +
			"FROM tasks INNER JOIN tasks_tags ON tasks.id=tasks_tags.task_id " +
			"WHERE tasks_tags.tag_id=" + tagId + " " +
			"ORDER BY -tasks.completed,tasks_tags.nr", null);
		
		Map tasksMap = new HashMap();
		int count = 0;
		
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			Task t = new Task();
			t.id = cur.getLong(0);
			t.name = cur.getString(1);
			t.assigneeId = cur.getLong(2);
			t.assigneeStatus = cur.getInt(3);
			t.completed = cur.getInt(4) > 0;
			t.dueOn = cur.getLong(5);
			t.notes = cur.getString(6);
			t.workspaceId = workspaceId;
			t.projectIds = splitIds(cur.getString(7));
			t.tagIds = splitIds(cur.getString(8));
			
			// Long.MIN_VALUE stands for no project. It cannot clash with the stored project ids,
			// which saveProjects never writes as that value.
			if (t.projectIds == null || t.projectIds.length == 0) {
				ArrayList list = (ArrayList) tasksMap.get(Long.MIN_VALUE);
				if (list == null) {
					list = new ArrayList();
					tasksMap.put(Long.MIN_VALUE, list);
				}
				list.add(t);
				count++;
			} else {
				for (long pid: t.projectIds) {
					ArrayList list = (ArrayList) tasksMap.get(pid);
					if (list == null) {
						list = new ArrayList();
						tasksMap.put(pid, list);
					}
					list.add(t);
					// count totals entries across groups, not distinct tasks, and only sizes the
					// result list.
					count++;
				}
			}
			
			
			cur.moveToNext();
		}
		
		cur.close();

		// Sort within each project
		for (Iterator i = tasksMap.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			cur = db.query("tasks_projects", new String[] {
					"task_id", "nr"
				}, "project_id=" + e.getKey(), null, null, null, null);

			Map positions = new HashMap();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				positions.put(cur.getLong(0), cur.getInt(1));

				cur.moveToNext();
			}
			cur.close();

			if (positions.size() > 0) {
				Collections.sort((ArrayList) e.getValue(), new TaskComparator(this, positions));
			}
		}

		// The no-project group is added first so it always heads the result.
		ArrayList ret = new ArrayList(count);
		
		ArrayList list = (ArrayList) tasksMap.get(Long.MIN_VALUE);
		if (list != null) {
			for (Object o: list) {
				Task t = (Task) o;
				TaskSelection ts = new TaskSelection();
				ts.projectId = Long.MIN_VALUE;
				ts.task = t;
				ret.add(ts);
			}
		}

		// Walking getProjectArray output instead of the HashMap gives a stable project order by
		// nr.
		for (ProjectItem item: projects) {
			list = (ArrayList) tasksMap.get(item.id);
			if (list != null) {
				for (Object o: list) {
					Task t = (Task) o;
					TaskSelection ts = new TaskSelection();
					ts.projectId = item.id;
					ts.task = t;
					ret.add(ts);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Loads one task by id, with its workspace read from the row. Returns null when the id is
	 * absent, for example a temporary id already replaced by finalizeCreateChange.
	 */
	public synchronized Task getTask(long id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT " +
				"tasks.id,tasks.workspace_id,tasks.name,tasks.assignee_id,tasks.assignee_status," +
				"tasks.completed,tasks.due_on,tasks.notes," +
				"tasks.projects_list,tasks.tags_list " +
			"FROM tasks " +
			"WHERE tasks.id=" + id, null);
		
		Task task = null;
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			task = new Task();
			task.id = cur.getLong(0);
			task.workspaceId = cur.getLong(1);
			task.name = cur.getString(2);
			task.assigneeId = cur.getLong(3);
			task.assigneeStatus = cur.getInt(4);
			task.completed = cur.getInt(5) > 0;
			task.dueOn = cur.getLong(6);
			task.notes = cur.getString(7);
			task.projectIds = splitIds(cur.getString(8));
			task.tagIds = splitIds(cur.getString(9));
		}
		
		cur.close();
		
		return task;
	}

	/**
	 * Returns the tag's name, or an empty string when no tag has that id.
	 */
	public synchronized String getTagName(long id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("tags", new String[] {
				"name"
			}, "id=" + id, null, null, null, null);
		
		String name = "";
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			name = cur.getString(0);
		}
		
		cur.close();
		
		return name;
	}
	
	/**
	 * Returns the project's name, or an empty string when no project has that id.
	 */
	public synchronized String getProjectName(long id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("projects", new String[] {
				"name"
			}, "id=" + id, null, null, null, null);
		
		String name = "";
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			name = cur.getString(0);
		}
		
		cur.close();
		
		return name;
	}
	
	// Changes management

	private void insertCreateChange(SQLiteDatabase db, TaskRow change) {
		ContentValues values = new ContentValues();
		values.put("change_type", 1);
		values.put("task_id", change.getId());
		values.put("other_id", change.task.workspaceId);
		
		if (change.task.name != null) {
			values.put("name", change.task.name);
		}
		
		if (change.task.assigneeId != null) {
			values.put("assignee_id", change.task.assigneeId);
		}
		
		if (change.task.assigneeStatus != null) {
			values.put("assignee_status", change.task.assigneeStatus);
		}
		
		if (change.task.completed != null) {
			values.put("completed", change.task.completed);
		}
		
		if (change.task.dueOn != null) {
			values.put("due_on", change.task.dueOn);
		}
		
		if (change.task.notes != null) {
			values.put("notes", change.task.notes);
		}
		
		db.insertOrThrow("changes", null, values);
	}
	
	/**
	 * Same layout as insertCreateChange but typed 2. Only the non-null fields of the edit are
	 * stored, so a replay changes just those fields.
	 */
	private void insertEditChange(SQLiteDatabase db, TaskHeaderRow change) {
		ContentValues values = new ContentValues();
		values.put("change_type", 2);
		values.put("task_id", change.getId());
		values.put("other_id", change.task.workspaceId);
		
		if (change.task.name != null) {
			values.put("name", change.task.name);
		}
		
		if (change.task.assigneeId != null) {
			values.put("assignee_id", change.task.assigneeId);
		}
		
		if (change.task.assigneeStatus != null) {
			values.put("assignee_status", change.task.assigneeStatus);
		}
		
		if (change.task.completed != null) {
			values.put("completed", change.task.completed);
		}
		
		if (change.task.dueOn != null) {
			values.put("due_on", change.task.dueOn);
		}
		
		if (change.task.notes != null) {
			values.put("notes", change.task.notes);
		}
		
		db.insertOrThrow("changes", null, values);
	}
	
	/**
	 * The type codes 3 (add project), 4 (remove project), 5 (add tag) and 6 (remove tag) must stay
	 * in step with the branches in readChanges and applyChange.
	 */
	private void insertAddProjectChange(SQLiteDatabase db, GroupRow change) {
		ContentValues values = new ContentValues();
		values.put("change_type", 3);
		values.put("task_id", change.getId());
		values.put("other_id", change.projectId);
		db.insertOrThrow("changes", null, values);
	}
	
	/**
	 * Tag link change typed 5, with the tag id carried in other_id.
	 */
	private void insertAddTagChange(SQLiteDatabase db, DateRow change) {
		ContentValues values = new ContentValues();
		values.put("change_type", 5);
		values.put("task_id", change.getId());
		values.put("other_id", change.tagId);
		db.insertOrThrow("changes", null, values);
	}
	
	/**
	 * Project removal typed 4, with the project id in other_id.
	 */
	private void insertRemoveProjectChange(SQLiteDatabase db, FooterRow change) {
		ContentValues values = new ContentValues();
		values.put("change_type", 4);
		values.put("task_id", change.getId());
		values.put("other_id", change.projectId);
		db.insertOrThrow("changes", null, values);
	}
	
	/**
	 * Tag removal typed 6, with the tag id in other_id.
	 */
	private void insertRemoveTagChange(SQLiteDatabase db, SpacerRow change) {
		ContentValues values = new ContentValues();
		values.put("change_type", 6);
		values.put("task_id", change.getId());
		values.put("other_id", change.tagId);
		db.insertOrThrow("changes", null, values);
	}
	
	/**
	 * Tests whether a tasks row with this id exists. The apply methods use it so that changes to a
	 * missing task do nothing.
	 */
	private boolean taskExists(SQLiteDatabase db, long task) {
		Cursor cur = db.query("tasks", new String[] { "id" }, "id=" + String.valueOf(task), null, null, null, null);
		
		boolean exists = true;
		if (cur.getCount() == 0) {
			exists = false;
			cur.close();
		} else {
			cur.close();
		}
		
		return exists;
	}
	
	// Negative ids are temporary; replace them by the real id once it is known
	private long mapTempId(SQLiteDatabase db, long id) {
		// Only negative ids are looked up, and positive ids pass through unchanged. Example: with
		// a tmp_ids row (-3, 1205), -3 becomes 1205. A negative id with no row is returned as
		// given, which also happens once processChanges has emptied tmp_ids.
		if (id < 0) {
			Cursor cur = db.query("tmp_ids", new String[] { "new_id" }, "tmp_id=" + String.valueOf(id), null, null, null, null);
			if (cur.getCount() != 0) {
				cur.moveToFirst();
				id = cur.getLong(0);
			}
			cur.close();
		}
		
		return id;
	}
	
	/**
	 * Returns the current counter and stores counter - 1, so the first call gives -1 and the next
	 * -2. It must run inside the caller's transaction, so a rolled-back create also gives back its
	 * id. When the pairs row is missing it logs and returns Long.MIN_VALUE without changing
	 * anything.
	 */
	private long generateTempId(SQLiteDatabase db) {
		Cursor cur = db.query("pairs", new String[] { "value" }, "key=\"uuid\"", null, null, null, null);
		
		long uuid = Long.MIN_VALUE;
		if (cur.getCount() == 0) {
			cur.close();
			
			Log.wtf("pro.galnetec.myasana.Database", "There is no uuid key in pairs table! The database is messed up! This should have never happened!");
		} else {
			cur.moveToFirst();
			
			uuid = cur.getLong(0);
			
			cur.close();
			
			ContentValues values = new ContentValues();
			values.put("value", uuid - 1);
			db.update("pairs", values, "key=\"uuid\"", null);
		}
		
		return uuid;
	}
	
	/**
	 * Adds the new task locally. When it is assigned to the user it is placed at the end of that
	 * workspace's tasks_my list. Then a tasks row is inserted with defaults for any unset field.
	 * Insert failures throw, otherwise this returns true.
	 */
	private boolean applyCreateChange(SQLiteDatabase db, TaskRow change, User user) {
		// Add to user's tasks
		if (change.task.assigneeId != null && change.task.assigneeId == user.id) {
			long max = 1;
			if (change.task.assigneeId != null && change.task.assigneeId == user.id) {
				Cursor cur = db.rawQuery("SELECT MAX(nr) FROM tasks_my WHERE workspace_id=" + change.task.workspaceId, null);
				// MAX over no rows still gives one row holding NULL. The isNull check keeps nr at
				// 1 for an empty list. Example: existing nr 1..4 gives 5.
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					if (!cur.isNull(0)) {
						max = cur.getLong(0) + 1;
					}
				}
				cur.close();
			}
			
			ContentValues values = new ContentValues();
			values.put("task_id", change.getId());
			values.put("workspace_id", change.task.workspaceId);
			values.put("nr", max);
			db.insertOrThrow("tasks_my", null, values);
		}
		
		ContentValues values = new ContentValues();
		values.put("id", change.getId());
		values.put("workspace_id", change.task.workspaceId);
		if (change.task.name != null) {
			values.put("name", change.task.name);
		} else {
			// Unset fields fall back to defaults: empty name and notes, assignee -1, status 1, not
			// completed, no due date (-1) and empty project and tag lists.
			values.put("name", "");
		}
		if (change.task.assigneeId != null) {
			values.put("assignee_id", change.task.assigneeId);
		} else {
			values.put("assignee_id", -1L);
		}
		if (change.task.assigneeStatus != null) {
			values.put("assignee_status", change.task.assigneeStatus);
		} else {
			values.put("assignee_status", 1);
		}
		if (change.task.completed != null) {
			values.put("completed", change.task.completed ? 1 : 0);
		} else {
			values.put("completed", 0);
		}
		if (change.task.dueOn != null) {
			values.put("due_on", change.task.dueOn);
		} else {
			// -1 makes the task count as undated in the by-due-date queries, which sort negative
			// values last.
			values.put("due_on", -1L);
		}
		if (change.task.notes != null) {
			values.put("notes", change.task.notes);
		} else {
			values.put("notes", "");
		}
		values.put("projects_list", "");
		values.put("tags_list", "");

		db.insertOrThrow("tasks", null, values);
		return true;
	}
	
	/**
	 * Edits an existing task with the non-null fields of change.task, then moves the task into,
	 * within or out of tasks_my. Returns false when the task does not exist, so the add method
	 * that called it rolls back its recorded change. At least one field must be set, because
	 * SQLiteDatabase.update rejects empty values with IllegalArgumentException.
	 */
	private boolean applyEditChange(SQLiteDatabase db, TaskHeaderRow change, User user) {
		boolean ok = false;
		if (taskExists(db, change.getId())) {
			ContentValues values = new ContentValues();
			if (change.task.name != null) {
				values.put("name", change.task.name);
			}
			if (change.task.assigneeId != null) {
				values.put("assignee_id", change.task.assigneeId);
			}
			if (change.task.assigneeStatus != null) {
				values.put("assignee_status", change.task.assigneeStatus);
			}
			if (change.task.completed != null) {
				values.put("completed", change.task.completed ? 1 : 0);
			}
			if (change.task.dueOn != null) {
				values.put("due_on", change.task.dueOn);
			}
			if (change.task.notes != null) {
				values.put("notes", change.task.notes);
			}

			db.update("tasks", values, "id=" + change.getId(), null);
			
			// Update user's tasks (my tasks)
			if (change.task.assigneeId != null || change.task.assigneeStatus != null) {
				// Branches on whether the task is already in the user's list. The cursor is only
				// used for its row count and is closed after both branches.
				Cursor cur = db.rawQuery("SELECT nr FROM tasks_my WHERE task_id=" + change.getId(), null);
				if (cur.getCount() > 0) {
					// Reassigning to someone else removes the task from the user's list. This is
					// checked before the status so it takes priority.
					if (change.task.assigneeId != null && change.task.assigneeId != user.id) {
						db.delete("tasks_my", "task_id=" + change.getId(), null);
					} else if (change.task.assigneeStatus != null && change.task.assigneeStatus != 4) {
						long max = 1;
						// The range comes from change.task.workspaceId, so during a replay this is
						// the workspace id stored in other_id.
						Cursor cur2 = db.rawQuery("SELECT MIN(nr), MAX(nr) FROM tasks_my WHERE workspace_id=" + change.task.workspaceId, null);
						if (cur2.getCount() > 0) {
							cur2.moveToFirst();
							if (!cur2.isNull(0) && !cur2.isNull(1)) {
								if (change.task.assigneeStatus == 3) {
									max = cur2.getLong(0) - 1;
								} else {
									max = cur2.getLong(1) + 1;
								}
							}
						}
						cur2.close();
						
						values = new ContentValues();
						values.put("nr", max);
						db.update("tasks_my", values, "task_id=" + change.getId(), null);
					}
				} else {
					// A task newly assigned to the user joins the list and uses the same
					// start-or-end rule. When the edit has no status, it goes to the end.
					if (change.task.assigneeId != null && change.task.assigneeId == user.id) {
						long max = 1;
						Cursor cur2 = db.rawQuery("SELECT MIN(nr), MAX(nr) FROM tasks_my WHERE workspace_id=" + change.task.workspaceId, null);
						if (cur2.getCount() > 0) {
							cur2.moveToFirst();
							if (!cur2.isNull(0) && !cur2.isNull(1)) {
								if (change.task.assigneeStatus != null && change.task.assigneeStatus == 3) {
									max = cur2.getLong(0) - 1;
								} else {
									max = cur2.getLong(1) + 1;
								}
							}
						}
						cur2.close();
						
						values = new ContentValues();
						values.put("task_id", change.getId());
						values.put("workspace_id", change.task.workspaceId);
						values.put("nr", max);
						db.insertOrThrow("tasks_my", null, values);
					}
				}
				cur.close();
			}
			
			ok = true;
		}
		return ok;
	}
	
	/**
	 * Links the task to a project at the front of that project's list (MIN(nr) - 1, or 1 when
	 * empty) and appends the id to projects_list. An existing link leaves ok false, so
	 * addProjectToTask rolls back and does not keep a duplicate change row.
	 */
	private boolean applyAddProjectChange(SQLiteDatabase db, GroupRow change) {
		boolean ok = false;
		if (taskExists(db, change.getId())) {

			// Check if not already in list
			Cursor cur = db.rawQuery("SELECT task_id FROM tasks_projects WHERE task_id=" + change.getId() + " AND project_id=" + change.projectId, null);
			if (cur.getCount() > 0) {
				cur.close();
				// It's already there
			} else {
				cur.close();
				
				// Place the task before the first one
				long max = 1;
				// Example: the project holds nr 1..3, so the new link gets 0 and sorts first in
				// getProjectTasks.
				cur = db.rawQuery("SELECT MIN(nr) FROM tasks_projects WHERE project_id=" + change.projectId, null);
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					if (!cur.isNull(0)) {
						max = cur.getLong(0) - 1;
					}
				}
				cur.close();

				ContentValues values = new ContentValues();
				values.put("task_id", change.getId());
				values.put("project_id", change.projectId);
				values.put("nr", max);
				db.insertOrThrow("tasks_projects", null, values);
				
				cur = db.rawQuery("SELECT projects_list FROM tasks WHERE id=" + change.getId(), null);
				if (cur.getCount() != 1) {
					Log.wtf("pro.galnetec.myasana.Database", "Task for which we try to add a project does not exist!");
					cur.close();
				} else {
					cur.moveToFirst();
					long[] ids = splitIds(cur.getString(0));
					cur.close();
					
					// The list is rebuilt one element longer. Example: "12" plus project 34
					// becomes "12|34".
					long[] ids2 = new long[ids.length + 1];
					for (int i = 0; i < ids.length; ++i) {
						ids2[i] = ids[i];
					}
					ids2[ids.length] = change.projectId;
					values = new ContentValues();
					values.put("projects_list", joinIds(ids2));
					
					db.update("tasks", values, "id=" + change.getId(), null);
					
					ok = true;
				}
			}
		}
		return ok;
	}
	
	/**
	 * Tag version of applyAddProjectChange: it rejects a duplicate link, places the new one at
	 * MIN(nr) - 1 and appends the tag id to tags_list.
	 */
	private boolean applyAddTagChange(SQLiteDatabase db, DateRow change) {
		boolean ok = false;
		if (taskExists(db, change.getId())) {

			// Check if not already in list
			Cursor cur = db.rawQuery("SELECT task_id FROM tasks_tags WHERE task_id=" + change.getId() + " AND tag_id=" + change.tagId, null);
			if (cur.getCount() > 0) {
				cur.close();
				// It's already there
			} else {
				cur.close();
				
				// Place the task before the first one
				long max = 1;
				cur = db.rawQuery("SELECT MIN(nr) FROM tasks_tags WHERE tag_id=" + change.tagId, null);
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					if (!cur.isNull(0)) {
						max = cur.getLong(0) - 1;
					}
				}
				cur.close();

				ContentValues values = new ContentValues();
				values.put("task_id", change.getId());
				values.put("tag_id", change.tagId);
				values.put("nr", max);
				db.insertOrThrow("tasks_tags", null, values);
				
				cur = db.rawQuery("SELECT tags_list FROM tasks WHERE id=" + change.getId(), null);
				if (cur.getCount() != 1) {
					Log.wtf("pro.galnetec.myasana.Database", "Task for which we try to add a tag does not exist!");
					cur.close();
				} else {
					cur.moveToFirst();
					long[] ids = splitIds(cur.getString(0));
					cur.close();
					
					// Appends the tag id, so "7" plus tag 9 becomes "7|9".
					long[] ids2 = new long[ids.length + 1];
					for (int i = 0; i < ids.length; ++i) {
						ids2[i] = ids[i];
					}
					ids2[ids.length] = change.tagId;
					values = new ContentValues();
					values.put("tags_list", joinIds(ids2));
					
					db.update("tasks", values, "id=" + change.getId(), null);
					
					ok = true;
				}
			}
		}
		return ok;
	}
	
	/**
	 * Deletes the task-project link and removes the project id from projects_list. It succeeds
	 * whenever the task exists, even if the project was never linked, so removing twice is
	 * harmless. Example: "12|34" without 34 gives "12".
	 */
	private boolean applyRemoveProjectChange(SQLiteDatabase db, FooterRow change) {
		boolean ok = false;
		if (taskExists(db, change.getId())) {
			// Delete from DB
			db.delete("tasks_projects", "task_id=" + change.getId() + " AND project_id=" + change.projectId, null);
			
			// Delete from list
			Cursor cur = db.rawQuery("SELECT projects_list FROM tasks WHERE id=" + change.getId(), null);
			if (cur.getCount() != 1) {
				Log.wtf("pro.galnetec.myasana.Database", "Task for which we try to remove a project does not exist!");
				cur.close();
			} else {
				cur.moveToFirst();
				long[] ids = splitIds(cur.getString(0));
				cur.close();
				
				// Scans first so that a project not in the list leaves projects_list untouched.
				boolean found = false;
				for (int i = 0; i < ids.length; ++i) {
					if (ids[i] == change.projectId) {
						found = true;
					}
				}
				
				if (found) {
					long[] ids2 = new long[ids.length - 1];
					int i2 = 0;
					for (int i = 0; i < ids.length; ++i) {
						if (ids[i] != change.projectId) {
							ids2[i2] = ids[i];
							++i2;
						}
					}
					
					ContentValues values = new ContentValues();
					values.put("projects_list", joinIds(ids2));
					
					db.update("tasks", values, "id=" + change.getId(), null);
					
					ok = true;
				} else {
					// The project is not on the task list
					ok = true;
				}
			}
		}
		return ok;
	}
	
	/**
	 * Tag version of applyRemoveProjectChange. Example: tags_list "7|9" without 9 gives "7".
	 */
	private boolean applyRemoveTagChange(SQLiteDatabase db, SpacerRow change) {
		boolean ok = false;
		if (taskExists(db, change.getId())) {
			// Delete from DB
			db.delete("tasks_tags", "task_id=" + change.getId() + " AND tag_id=" + change.tagId, null);
			
			// Delete from list
			Cursor cur = db.rawQuery("SELECT tags_list FROM tasks WHERE id=" + change.getId(), null);
			if (cur.getCount() != 1) {
				Log.wtf("pro.galnetec.myasana.Database", "Task for which we try to remove a tag does not exist!");
				cur.close();
			} else {
				cur.moveToFirst();
				long[] ids = splitIds(cur.getString(0));
				cur.close();
				
				boolean found = false;
				for (int i = 0; i < ids.length; ++i) {
					if (ids[i] == change.tagId) {
						found = true;
					}
				}
				
				if (found) {
					long[] ids2 = new long[ids.length - 1];
					int i2 = 0;
					for (int i = 0; i < ids.length; ++i) {
						if (ids[i] != change.tagId) {
							ids2[i2] = ids[i];
							++i2;
						}
					}
					
					ContentValues values = new ContentValues();
					values.put("tags_list", joinIds(ids2));
					
					db.update("tasks", values, "id=" + change.getId(), null);
					
					ok = true;
				} else {
					// The tag is not on the task list
					ok = true;
				}
			}
		}
		return ok;
	}
	
	/**
	 * Sends a change to the matching apply method by its type code. A type outside 1 to 6 is
	 * ignored and returns false.
	 */
	private boolean applyChange(SQLiteDatabase db, ListRow change, User user) {
		boolean applied = false;
		
		if (change.getType() == 1) {
			applied = applyCreateChange(db, (TaskRow) change, user);
		} else if (change.getType() == 2) {
			applied = applyEditChange(db, (TaskHeaderRow) change, user);
		} else if (change.getType() == 3) {
			applied = applyAddProjectChange(db, (GroupRow) change);
		} else if (change.getType() == 5) {
			applied = applyAddTagChange(db, (DateRow) change);
		} else if (change.getType() == 4) {
			applied = applyRemoveProjectChange(db, (FooterRow) change);
		} else if (change.getType() == 6) {
			applied = applyRemoveTagChange(db, (SpacerRow) change);
		}
		
		return applied;
	}
	
	/**
	 * Order inside one transaction: take a temporary id, log the create, apply it locally, commit.
	 * Returns the negative temporary id, which callers pass to later edits until
	 * finalizeCreateChange supplies the real one. Returns Long.MIN_VALUE, with everything rolled
	 * back, only if the apply step reports failure.
	 */
	public synchronized long addCreateChange(Task task, User user) {
		Log.d("pro.galnetec.myasana.Database", "Adding change: create task");

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			long uuid = generateTempId(db);
			
			TaskRow change = new TaskRow();
			
			change.task = new Task(task);
			change.setId(uuid);
			insertCreateChange(db, change);
			if (!applyCreateChange(db, change, user)) {
				// Returning before setTransactionSuccessful makes endTransaction undo the counter
				// change and the logged row.
				return Long.MIN_VALUE;
			}

			db.setTransactionSuccessful();
			return uuid;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Logs and applies an edit. The id is passed through mapTempId first, so an edit made with a
	 * temporary id after its create was finalized reaches the task under its real id. If the task
	 * is missing, the early return rolls back the logged row too.
	 */
	public synchronized void addEditChange(Task task, User user) {
		Log.d("pro.galnetec.myasana.Database", "Adding change: edit task");

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			long taskId = mapTempId(db, task.id);
			
			TaskHeaderRow change = new TaskHeaderRow();
			
			change.task = new Task(task);
			change.setId(taskId);
			insertEditChange(db, change);
			if (!applyEditChange(db, change, user)) {
				return;
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Logs and applies a project link under the mapped id. When the task is missing or already
	 * linked, nothing is committed.
	 */
	public synchronized void addProjectToTask(long taskId, long projectId) {
		Log.d("pro.galnetec.myasana.Database", "Adding change: add project to task");

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			long tid = mapTempId(db, taskId);
			
			GroupRow change = new GroupRow();
			
			change.setId(tid);
			change.projectId = projectId;
			insertAddProjectChange(db, change);
			if (!applyAddProjectChange(db, change)) {
				return;
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Tag version of addProjectToTask, with the same rollback when the task is missing or already
	 * tagged.
	 */
	public synchronized void addTagToTask(long taskId, long tagId) {
		Log.d("pro.galnetec.myasana.Database", "Adding change: add tag to task");

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			long tid = mapTempId(db, taskId);
			
			DateRow change = new DateRow();
			
			change.setId(tid);
			change.tagId = tagId;
			insertAddTagChange(db, change);
			if (!applyAddTagChange(db, change)) {
				return;
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Logs and applies a project removal. It commits whenever the task exists, even if the link
	 * was already gone.
	 */
	public synchronized void removeProjectFromTask(long taskId, long projectId) {
		Log.d("pro.galnetec.myasana.Database", "Adding change: remove project from task");

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			long tid = mapTempId(db, taskId);
			
			FooterRow change = new FooterRow();
			
			change.setId(tid);
			change.projectId = projectId;
			insertRemoveProjectChange(db, change);
			if (!applyRemoveProjectChange(db, change)) {
				return;
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Tag version of removeProjectFromTask.
	 */
	public synchronized void removeTagFromTask(long taskId, long tagId) {
		Log.d("pro.galnetec.myasana.Database", "Adding change: remove tag from task");

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			long tid = mapTempId(db, taskId);
			
			SpacerRow change = new SpacerRow();
			
			change.setId(tid);
			change.tagId = tagId;
			insertRemoveTagChange(db, change);
			if (!applyRemoveTagChange(db, change)) {
				return;
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns all pending changes in the order they were recorded, each a subclass of ListRow
	 * chosen by its type.
	 */
	public synchronized ListRow[] getChanges() {
		SQLiteDatabase db = getReadableDatabase();
		return readChanges(db);
	}
	
	/**
	 * change_id is an INTEGER PRIMARY KEY, so ordering by it returns changes in the order they
	 * were recorded. Types 1 and 2 restore their fields into task, where NULL columns become null,
	 * meaning "not set". Types 3 to 6 fill id and the project or tag id. An unknown type leaves a
	 * null slot.
	 */
	private ListRow[] readChanges(SQLiteDatabase db) {
		Cursor cur = db.rawQuery("SELECT change_id,change_type,task_id,other_id,name,assignee_id,assignee_status,completed,due_on,notes " +
				"FROM changes ORDER BY change_id", null);

		// Slots follow cursor order, so changes[i] is the i-th recorded change. Unknown types
		// leave their slot null.
		ListRow[] changes = new ListRow[cur.getCount()];
		cur.moveToFirst();
		int i = 0;
		while (!cur.isAfterLast()) {
			int type = cur.getInt(1);
			if (type == 1) {
				TaskRow change = new TaskRow();
				change.changeId = cur.getLong(0);
				change.task = new Task();
				change.task.id = cur.getLong(2);
				change.task.workspaceId = cur.getLong(3);
				if (cur.isNull(4)) {
					change.task.name = null;
				} else {
					change.task.name = cur.getString(4);
				}
				if (cur.isNull(5)) {
					change.task.assigneeId = null;
				} else {
					change.task.assigneeId = cur.getLong(5);
				}
				if (cur.isNull(6)) {
					change.task.assigneeStatus = null;
				} else {
					change.task.assigneeStatus = cur.getInt(6);
				}
				if (cur.isNull(7)) {
					change.task.completed = null;
				} else {
					change.task.completed = cur.getInt(7) > 0;
				}
				if (cur.isNull(8)) {
					change.task.dueOn = null;
				} else {
					change.task.dueOn = cur.getLong(8);
				}
				if (cur.isNull(9)) {
					change.task.notes = null;
				} else {
					change.task.notes = cur.getString(9);
				}

				changes[i] = change;
			} else if (type == 2) {
				TaskHeaderRow change = new TaskHeaderRow();
				change.changeId = cur.getLong(0);
				change.task = new Task();
				change.task.id = cur.getLong(2);
				change.task.workspaceId = cur.getLong(3);
				if (cur.isNull(4)) {
					change.task.name = null;
				} else {
					change.task.name = cur.getString(4);
				}
				if (cur.isNull(5)) {
					change.task.assigneeId = null;
				} else {
					change.task.assigneeId = cur.getLong(5);
				}
				if (cur.isNull(6)) {
					change.task.assigneeStatus = null;
				} else {
					change.task.assigneeStatus = cur.getInt(6);
				}
				if (cur.isNull(7)) {
					change.task.completed = null;
				} else {
					change.task.completed = cur.getInt(7) > 0;
				}
				if (cur.isNull(8)) {
					change.task.dueOn = null;
				} else {
					change.task.dueOn = cur.getLong(8);
				}
				if (cur.isNull(9)) {
					change.task.notes = null;
				} else {
					change.task.notes = cur.getString(9);
				}

				changes[i] = change;
			} else if (type == 3) {
				GroupRow change = new GroupRow();
				change.changeId = cur.getLong(0);
				// Link changes set id directly, while the add methods use setId.
				change.id = cur.getLong(2);
				change.projectId = cur.getLong(3);
				changes[i] = change;
			} else if (type == 5) {
				DateRow change = new DateRow();
				change.changeId = cur.getLong(0);
				change.id = cur.getLong(2);
				change.tagId = cur.getLong(3);
				changes[i] = change;
			} else if (type == 4) {
				FooterRow change = new FooterRow();
				change.changeId = cur.getLong(0);
				change.id = cur.getLong(2);
				change.projectId = cur.getLong(3);
				changes[i] = change;
			} else if (type == 6) {
				SpacerRow change = new SpacerRow();
				change.changeId = cur.getLong(0);
				change.id = cur.getLong(2);
				change.tagId = cur.getLong(3);
				changes[i] = change;
			} else {
				Log.wtf("pro.galnetec.myasana.Database", "Incorrect change type!");
				changes[i] = null;
			}

			++i;
			cur.moveToNext();
		}

		cur.close();
		
		return changes;
	}
	
	/**
	 * Only a create (type 1) needs ids rewritten. Every other confirmed change just has its log
	 * row deleted. For a create, item.newId must be set before this call.
	 */
	public synchronized void finalizeChange(ListRow item) {
		if (item.getType() == 1) {
			finalizeCreateChange((TaskRow) item);
		} else {
			deleteChange(item);
		}
	}

	/**
	 * Swaps a task's temporary negative id for its real id. item.task.id holds the temporary id
	 * and item.newId holds the real one. The pair goes into tmp_ids, so later calls that still
	 * pass the negative id reach the task through mapTempId. The id is then rewritten in changes,
	 * tasks and all three link tables in one transaction, so no row keeps the old id.
	 */
	public synchronized void finalizeCreateChange(TaskRow item) {
		Log.d("pro.galnetec.myasana.Database", "Finalizing change: create task");

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Remove item from changes list
			// Replace the UUID id by real id everywhere in DB

			long uuid = item.task.id;
			long realId = item.newId;

			// The create row is deleted first, so the rewrite below only touches later changes for
			// the same task.
			db.delete("changes", "change_id=" + item.changeId, null);

			ContentValues values = new ContentValues();
			values.put("tmp_id", uuid);
			values.put("new_id", realId);
			// Recording the pair lets mapTempId and getTempIdMap translate the old negative id
			// until processChanges clears tmp_ids.
			db.insert("tmp_ids", null, values);

			values = new ContentValues();
			values.put("task_id", realId);
			// Pending edits and link changes logged under the temporary id now refer to the real
			// id. Once saveTasks stores the task under that id, processChanges can still find it.
			db.update("changes", values, "task_id=" + uuid, null);

			values = new ContentValues();
			values.put("id", realId);
			db.update("tasks", values, "id=" + uuid, null);

			values = new ContentValues();
			values.put("task_id", realId);
			db.update("tasks_my", values, "task_id=" + uuid, null);
			
			values = new ContentValues();
			values.put("task_id", realId);
			db.update("tasks_projects", values, "task_id=" + uuid, null);
			
			values = new ContentValues();
			values.put("task_id", realId);
			db.update("tasks_tags", values, "task_id=" + uuid, null);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Removes one confirmed change by changeId, leaving the local data as it is.
	 */
	public synchronized void deleteChange(ListRow item) {
		Log.d("pro.galnetec.myasana.Database", "Finalizing change: " + item.getClass().getName());

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Remove item from changes list
			db.delete("changes", "change_id=" + item.changeId, null);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Call after a fresh snapshot has been saved. It replays every pending change in recorded
	 * order so local edits not yet confirmed show again. Failed replays are ignored and their rows
	 * stay in the log. It then empties tmp_ids, so read getTempIdMap before this runs.
	 */
	public synchronized void processChanges(User user) {
		Log.d("pro.galnetec.myasana.Database", "Post-update processing of changes.");

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ListRow[] changes = readChanges(db);

			// Re-apply the pending changes on top of the fresh data
			for (ListRow item : changes) {
				applyChange(db, item, user);
			}

			// Remove the unnecessary temporary ids
			db.delete("tmp_ids", null, null);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns the temporary-to-real id pairs as Long to Long. It is empty when no create has been
	 * finalized since the last processChanges.
	 */
	public synchronized Map getTempIdMap() {
		SQLiteDatabase db = getReadableDatabase();
		Map ret = new HashMap();
		Cursor cur = db.query("tmp_ids", new String[] { "tmp_id", "new_id" }, null, null, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			long oldId = cur.getLong(0);
			long newId = cur.getLong(1);
			ret.put(oldId, newId);
			cur.moveToNext();
		}
		cur.close();
		
		return ret;
	}
}
