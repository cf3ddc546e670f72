/*
 * Works on DatabaseHelper alone, with the plain runner, no server and no static reset from
 * AppTestCase. It first checks that the pinned StringIds and LayoutIds numbers resolve to the
 * expected resources. It then stores a workspace and one task, edits the task's name, and expects
 * the edit both applied to the stored task and queued as a single change of type 2 until
 * finalizeChange removes it.
 */
package pro.galnetec.myasana.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import pro.galnetec.myasana.AppTestRunner;
import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.StringIds;

@RunWith(AppTestRunner.class)
public class ChangeQueueTest {

	@Test
	public void pinnedResourceNumbersResolve() {
		assertEquals("Asana Tasks", RuntimeEnvironment.getApplication().getString(StringIds.app_name));
		assertEquals("widget", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(LayoutIds.widget));
	}

	@Test
	public void editOfStoredTaskIsAppliedAndQueued() {
		DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		User me = new User();
		me.id = 7;
		Project workspace = new Project();
		workspace.id = 100;
		workspace.name = "Work";
		db.saveWorkspaces(new Project[] { workspace });
		Task task = new Task();
		task.id = 5;
		task.workspaceId = 100;
		task.name = "Old name";
		task.notes = "";
		task.assigneeId = 7L;
		task.assigneeStatus = 1;
		task.completed = false;
		task.dueOn = -1L;
		task.projectIds = new long[0];
		task.tagIds = new long[0];
		Map mine = new HashMap();
		mine.put(100L, new Task[] { task });
		// saveTasks takes three maps keyed by workspace id; only the first is filled here.
		db.saveTasks(mine, new HashMap(), new HashMap());

		Task edit = new Task();
		edit.id = 5;
		edit.workspaceId = 100;
		edit.name = "New name";
		db.addEditChange(edit, me);

		assertEquals("New name", db.getTask(5).name);
		ListRow[] changes = db.getChanges();
		assertEquals(1, changes.length);
		assertEquals(2, changes[0].getType());
		assertEquals(5, changes[0].getId());
		assertEquals("New name", ((TaskHeaderRow) changes[0]).task.name);

		// finalizeChange takes the change off the queue, so the queue is empty afterwards.
		db.finalizeChange(changes[0]);
		assertEquals(0, db.getChanges().length);
	}
}
