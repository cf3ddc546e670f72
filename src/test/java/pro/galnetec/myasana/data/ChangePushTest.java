/*
 * Queues local changes in the database after a full sync of Acme and checks what a changes-only
 * sync does with them. A created task and edits to stored ones, including moves between projects
 * and tags, should all reach the server. A change to a task removed on the server should be
 * dropped without holding back the others, and a change that could not be sent should stay queued.
 * syncAcme fills db and me, so each test calls it first.
 */
package pro.galnetec.myasana.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import asanastub.AsanaServer;
import pro.galnetec.myasana.AppTestCase;

public class ChangePushTest extends AppTestCase {

	private DatabaseHelper db;
	private User me;

	private void syncAcme() throws Exception {
		signIn();
		AppPreferences.getInstance(app).setWorkspaceSyncType(ACME, 8);
		runSync(syncIntent(SyncType.SYNC_FULL, null));
		db = DatabaseHelper.getInstance(app);
		me = AppPreferences.getInstance(app).getMeUser();
	}

	/**
	 * A bare Task for one id in Acme; each test sets only the fields it means to change.
	 */
	private Task edit(long id) {
		Task task = new Task();
		task.id = id;
		task.workspaceId = ACME;
		return task;
	}

	@Test
	public void localChangesReachTheServer() throws Exception {
		syncAcme();
		Task created = edit(0);
		created.name = "Made offline";
		created.notes = "";
		created.assigneeId = ANN;
		created.assigneeStatus = 2;
		created.completed = false;
		created.dueOn = -1L;
		created.projectIds = new long[0];
		created.tagIds = new long[0];
		// addCreateChange returns a temporary id, and the project and tag links use it until the
		// push.
		long tempId = db.addCreateChange(created, me);
		db.addProjectToTask(tempId, WEBSITE);
		db.addTagToTask(tempId, URGENT);

		Task changed = edit(5001);
		changed.name = "Write the start page";
		changed.notes = "Shorter";
		changed.completed = true;
		changed.assigneeStatus = 4;
		// GregorianCalendar months count from zero, so month 2 is the third month, matching the 03
		// in the string asserted below.
		changed.dueOn = new java.util.GregorianCalendar(2027, 2, 3).getTimeInMillis();
		db.addEditChange(changed, me);
		db.removeProjectFromTask(5001, WEBSITE);
		db.removeTagFromTask(5001, URGENT);
		db.addProjectToTask(5002, BACKLOG);
		db.addTagToTask(5002, URGENT);

		runSync(syncIntent(SyncType.SYNC_CHANGES_ONLY, null));

		assertEquals(0, db.getChanges().length);
		// After the push the temp id map leads from the temporary id to the server's id, and the
		// task is stored only under the new id.
		Map tempIds = db.getTempIdMap();
		long newId = (Long) tempIds.get(tempId);
		AsanaServer.Task made = server.tasks.get(newId);
		assertEquals("Made offline", made.name);
		// assigneeStatus 2 is sent as today, and 4 further down as later.
		assertEquals("today", made.assigneeStatus);
		assertEquals(Arrays.asList(WEBSITE), made.projects);
		assertEquals(Arrays.asList(URGENT), made.tags);
		assertEquals("Made offline", db.getTask(newId).name);
		assertNull(db.getTask(tempId));

		AsanaServer.Task edited = server.tasks.get(5001L);
		assertEquals("Write the start page", edited.name);
		assertEquals("Shorter", edited.notes);
		assertTrue(edited.completed);
		assertEquals("later", edited.assigneeStatus);
		assertEquals("2027-03-03", edited.dueOn);
		assertTrue(edited.projects.isEmpty());
		assertTrue(edited.tags.isEmpty());
		assertEquals(Arrays.asList(BACKLOG), server.tasks.get(5002L).projects);
		assertEquals(Arrays.asList(URGENT), server.tasks.get(5002L).tags);
	}

	@Test
	public void changeToTaskDeletedOnServerCountsAsPushed() throws Exception {
		syncAcme();
		Task changed = edit(5002);
		changed.name = "Gone meanwhile";
		db.addEditChange(changed, me);
		Task other = edit(5001);
		other.notes = "Still pushed";
		db.addEditChange(other, me);
		// Removed after the change was queued, so the push for 5002 meets a missing task.
		server.tasks.remove(5002L);

		runSync(syncIntent(SyncType.SYNC_CHANGES_ONLY, null));

		assertEquals(0, db.getChanges().length);
		assertEquals("Still pushed", server.tasks.get(5001L).notes);
	}

	@Test
	public void failedPushKeepsTheChangeQueued() throws Exception {
		syncAcme();
		Task changed = edit(5001);
		changed.name = "Not yet";
		db.addEditChange(changed, me);
		// With the server stopped the push fails, and the change stays for a later sync.
		server.stop();

		runSync(syncIntent(SyncType.SYNC_CHANGES_ONLY, null));

		assertEquals(1, db.getChanges().length);
		assertFalse("Not yet".equals(server.tasks.get(5001L).name));
	}
}
