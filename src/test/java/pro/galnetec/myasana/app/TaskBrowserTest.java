/*
 * Drives TaskBrowserActivity on the synced seed through its adapters, list views, pager and menu,
 * and checks both the stored tasks and what reaches the server. open() signs in, syncs Acme fully
 * and starts the browser on one folder. page() moves the pager to a task and returns that page's
 * TaskRowHolder, and answer() plays out the activity the browser started for a result, then feeds
 * its result back. An Answer pairs the activity class expected with the user's action in it: a
 * click for button(), a folder choice for pick(). Edits are checked in the database right away,
 * and on the server only after a changes-only sync.
 */
package pro.galnetec.myasana.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import asanastub.AsanaServer;

import pro.galnetec.myasana.AppTestCase;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.AsanaApi.ExtendedId;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.TaskScope;
import pro.galnetec.myasana.settings.SettingsActivity;
import pro.galnetec.myasana.ui.AlertDialogActivity;
import pro.galnetec.myasana.ui.DueDatePickerActivity;
import pro.galnetec.myasana.ui.FlowLayout;
import pro.galnetec.myasana.ui.SingleFoldersActivity;

public class TaskBrowserTest extends AppTestCase {

	/** The browser as the widget's home button opens it, on the synced seed. */
	private TaskBrowserActivity open(ExtendedId folder) throws Exception {
		signIn();
		AppPreferences.getInstance(app).setWorkspaceSyncType(ACME, 8);
		runSync(syncIntent(SyncType.SYNC_FULL, null));
		Intent intent = new Intent(app, TaskBrowserActivity.class);
		intent.setAction("pro.galnetec.myasana.ACTION_BROWSE_TASKS");
		intent.putExtra("pro.galnetec.myasana.EXTRA_SELECTED_FOLDER", folder.toBundle());
		TaskBrowserActivity browser = Robolectric.buildActivity(TaskBrowserActivity.class, intent).setup().get();
		// Idles the main looper so posted work has filled the folder and task adapters before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return browser;
	}

	private static List<String> listedTasks(TaskBrowserActivity browser) {
		List<String> names = new ArrayList<String>();
		TaskListAdapter list = browser.tasksAdapter.getModel();
		// Rows for which getTaskAt returns null are skipped, so only task names are collected, in
		// list order.
		for (int i = 0; i < list.getItemCount(); i++)
			if (list.getTaskAt(i) != null)
				names.add(list.getTaskAt(i).name);
		return names;
	}

	private static int rowOf(TaskBrowserActivity browser, long taskId) {
		// Returns -1 when the task is not in the current list, which the edit test relies on once
		// the task leaves Website.
		return browser.tasksAdapter.getModel().indexOfTaskId(taskId);
	}

	@Test
	public void browsesFoldersTasksAndPages() throws Exception {
		TaskBrowserActivity browser = open(new ExtendedId(TaskScope.PROJECT, WEBSITE, ACME));
		List<String> folders = new ArrayList<String>();
		for (int i = 0; i < browser.foldersAdapter.getCount(); i++)
			folders.add(browser.foldersAdapter.getIdAt(i).toString());
		// Folder ids print as a prefix letter and the ids; Website in Acme, for example, is
		// p3001_w2001. containsAll allows the drawer to hold further folders as well.
		assertTrue(folders.containsAll(Arrays.asList("m" + ACME, "p" + WEBSITE + "_w" + ACME, "t" + URGENT + "_w" + ACME)));
		assertEquals("Acme: Website", browser.title);
		assertEquals(Arrays.asList("Old draft", "Write the home page", "Fix the logo"), listedTasks(browser));

		ListView list = browser.tasksListView;
		// populateItems has the ListView create its child rows, so item actions find views to act
		// on.
		shadowOf(list).populateItems();
		int row = rowOf(browser, 5003);
		// Calls the adapter's selection listener as a tap on the row would, and the pager is
		// expected to open on that task.
		browser.tasksAdapter.getModel().selectionListener.onItemAction(row, browser.tasksAdapter.getModel().getTaskAt(row), list);
		assertEquals(5003, browser.pagerAdapter.getTaskId(browser.viewPager.getCurrentItem()));
		assertEquals(View.VISIBLE, browser.viewPager.getVisibility());

		// The link also runs the other way: paging to 5001 moves the list's selection to it.
		browser.viewPager.setCurrentItem(browser.pagerAdapter.indexOfTask(5001));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5001, browser.tasksAdapter.getModel().getSelectedId());

		ListView drawer = browser.foldersListView;
		int urgent = browser.foldersAdapter.indexOfId(new ExtendedId(TaskScope.TAG, URGENT, ACME));
		// performItemClick with a null view reaches the drawer's click listener by position, and
		// the list narrows to the tag's tasks, so Fix the logo is no longer shown.
		drawer.performItemClick(null, urgent, 0);
		assertEquals("Acme: urgent", browser.title);
		assertEquals(Arrays.asList("Old draft", "Write the home page"), listedTasks(browser));
	}

	private TaskRowHolder page(TaskBrowserActivity browser, long taskId) {
		shadowOf(Looper.getMainLooper()).idle();
		// false skips the scroll animation; idling before and after lets the pager settle and
		// create the page whose view tag holds the holder.
		browser.viewPager.setCurrentItem(browser.pagerAdapter.indexOfTask(taskId), false);
		shadowOf(Looper.getMainLooper()).idle();
		return (TaskRowHolder) browser.pagerAdapter.findPage(browser.viewPager, taskId).getTag();
	}

	/** Finishes the activity that the browser started for a result the way the user would, and hands the result back. */
	private void answer(TaskBrowserActivity browser, Answer answer) {
		// Only the next unconsumed start is taken, so each click that opens a dialog has to be
		// answered before the next such click.
		IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
		Activity dialog = Robolectric.buildActivity(answer.type(), request.intent).setup().get();
		answer.give(dialog);
		// The shadows do not route results, so the dialog's code and intent are handed back with
		// the same request intent.
		shadowOf(browser).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private interface Answer {
		Class<? extends Activity> type();
		void give(Activity dialog);
	}

	private static Answer button(final Class<? extends Activity> type, final int buttonId) {
		return new Answer() {
			public Class<? extends Activity> type() { return type; }
			public void give(Activity dialog) { dialog.findViewById(buttonId).performClick(); }
		};
	}

	/**
	 * Clicks every row whose folderText matches the name exactly; rows without that view are
	 * skipped.
	 */
	private static Answer pick(final String folderName) {
		return new Answer() {
			public Class<? extends Activity> type() { return SingleFoldersActivity.class; }
			public void give(Activity dialog) {
				ListView list = (ListView) dialog.findViewById(ViewIds.foldersListView);
				shadowOf(list).populateItems();
				for (int i = 0; i < list.getCount(); i++) {
					TextView name = (TextView) list.getChildAt(i).findViewById(ViewIds.folderText);
					if (name != null && folderName.equals(name.getText().toString()))
						list.performItemClick(list.getChildAt(i), i, 0);
				}
			}
		};
	}

	/**
	 * Focus is gained before the text is set and dropped afterwards, as typing would do, so
	 * focus-change handling runs.
	 */
	private static void edit(EditText field, String text) {
		field.requestFocus();
		field.setText(text);
		field.clearFocus();
	}

	private void menu(TaskBrowserActivity browser, int itemId) {
		// Builds an ActionMenuItem that carries only the item id and passes it to the handler, as
		// tapping that menu entry would.
		browser.onOptionsItemSelected(new ActionMenuItem(browser, 0, itemId, 0, 0, ""));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editsOnTaskPageReachTheServer() throws Exception {
		TaskBrowserActivity browser = open(new ExtendedId(TaskScope.PROJECT, WEBSITE, ACME));
		DatabaseHelper db = DatabaseHelper.getInstance(app);

		edit(page(browser, 5001).nameText, "Write the start page");
		edit(page(browser, 5001).notesText, "Shorter intro");
		page(browser, 5001).upcomingButton.performClick();
		// The upcoming button stores assigneeStatus 3 right away, before any sync.
		assertEquals(3, db.getTask(5001).assigneeStatus.intValue());
		page(browser, 5001).dueDateButton.performClick();
		answer(browser, new Answer() {
			public Class<? extends Activity> type() { return DueDatePickerActivity.class; }
			public void give(Activity dialog) {
				((DatePicker) dialog.findViewById(ViewIds.dueDatePicker)).updateDate(2027, 3, 5);
				dialog.findViewById(ViewIds.positiveButton).performClick();
			}
		});
		assertEquals(new GregorianCalendar(2027, 3, 5).getTimeInMillis(), db.getTask(5001).dueOn.longValue());
		page(browser, 5001).dueDateButton.performClick();
		// The negative button clears the due date, which is stored as a negative value.
		answer(browser, button(DueDatePickerActivity.class, ViewIds.negativeButton));
		assertTrue(db.getTask(5001).dueOn < 0);

		page(browser, 5001).assigneeButton.performClick();
		// The positive button of this dialog leaves the task unassigned, stored as -1.
		answer(browser, button(AlertDialogActivity.class, ViewIds.positiveButton));
		assertEquals(-1, db.getTask(5001).assigneeId.longValue());
		page(browser, 5001).assignToMeButton.performClick();
		assertEquals(ANN, db.getTask(5001).assigneeId.longValue());

		page(browser, 5001).addProjectButton.performClick();
		answer(browser, pick("Backlog"));
		page(browser, 5001).addTagButton.performClick();
		answer(browser, pick("someday"));
		// With Backlog added the task now has two projects.
		assertEquals(2, db.getTask(5001).projectIds.length);
		// The tag first: without Website the task leaves this list.
		FlowLayout tags = page(browser, 5001).tagsPicker;
		for (int i = 0; i < tags.getChildCount(); i++)
			if (((Button) tags.getChildAt(i)).getText().toString().equals("urgent"))
				tags.getChildAt(i).performClick();
		// Removing a tag or a project first asks for confirmation, answered here with the positive
		// button.
		answer(browser, button(AlertDialogActivity.class, ViewIds.positiveButton));
		FlowLayout projects = page(browser, 5001).projectsPicker;
		for (int i = 0; i < projects.getChildCount(); i++)
			if (((Button) projects.getChildAt(i)).getText().toString().equals("Website"))
				projects.getChildAt(i).performClick();
		answer(browser, button(AlertDialogActivity.class, ViewIds.positiveButton));
		assertEquals(-1, browser.tasksAdapter.getModel().indexOfTaskId(5001));

		browser = open2(browser);
		TaskListAdapter list = browser.tasksAdapter.getModel();
		// The toggle listener completes the task through the list row, without opening its page.
		list.toggleListener.onItemAction(list.indexOfTaskId(5002), db.getTask(5002), browser.tasksListView);
		assertTrue(db.getTask(5002).completed);

		// One changes-only sync pushes every edit queued above, from both the pages and the list.
		runSync(syncIntent(SyncType.SYNC_CHANGES_ONLY, null));
		AsanaServer.Task pushed = server.tasks.get(5001L);
		assertEquals("Write the start page", pushed.name);
		assertEquals("Shorter intro", pushed.notes);
		assertEquals("inbox", pushed.assigneeStatus); // assigning again resets the status
		assertNull(pushed.dueOn);
		assertEquals(Long.valueOf(ANN), pushed.assignee);
		// Only Backlog and tag 4002 remain once Website and urgent have been removed.
		assertEquals(Arrays.asList(BACKLOG), pushed.projects);
		assertEquals(Arrays.asList(4002L), pushed.tags);
		assertTrue(server.tasks.get(5002L).completed);
	}

	/** The browser on Ann's own tasks, where 5002 is. */
	private TaskBrowserActivity open2(TaskBrowserActivity browser) {
		int mine = browser.foldersAdapter.indexOfId(new ExtendedId(ACME));
		browser.foldersListView.performItemClick(null, mine, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return browser;
	}

	@Test
	public void menuCreatesTasksAndChangesTheList() throws Exception {
		TaskBrowserActivity browser = open(new ExtendedId(TaskScope.PROJECT, WEBSITE, ACME));
		// After item 4, Old draft is no longer listed.
		menu(browser, 4);
		assertEquals(Arrays.asList("Write the home page", "Fix the logo"), listedTasks(browser));
		// Item 3 stores sort order 2 for this folder while the two names keep their order.
		menu(browser, 3);
		assertEquals(2, AppPreferences.getInstance(app).getBrowserSortOrder(new ExtendedId(TaskScope.PROJECT, WEBSITE, ACME)));
		assertEquals(Arrays.asList("Write the home page", "Fix the logo"), listedTasks(browser));

		menu(browser, 2);
		// The new task has a negative temporary id and is selected, so its page can be found by
		// that id.
		long tempId = browser.tasksAdapter.getModel().getSelectedId();
		assertTrue(tempId < 0);
		edit(page(browser, tempId).nameText, "Made in the browser");

		// Item 1, with the started services then run, pushes the new task, and the server gives it
		// its own id.
		menu(browser, 1);
		runStartedServices();
		AsanaServer.Task made = null;
		// The task is found by name because its server id is not known in advance; if nothing
		// matches, made stays null and the next line throws.
		for (AsanaServer.Task task : server.tasks.values())
			if (task.name.equals("Made in the browser"))
				made = task;
		assertEquals(Arrays.asList(WEBSITE), made.projects);
		// The local copy is stored under the server's id after the push.
		assertEquals("Made in the browser", DatabaseHelper.getInstance(app).getTask(made.id).name);

		menu(browser, 5);
		// Item 5 starts SettingsActivity.
		assertEquals(SettingsActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
	}
}
