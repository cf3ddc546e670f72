/*
 * Places widgets through Robolectric's AppWidgetManager shadow and checks what they show and what
 * taps on them do. Most tests start with placeWidget. It signs in, picks folders in
 * MultipleFoldersActivity from the widget's configure screen, creates the widget and runs any sync
 * started by that. widgetId ties every later helper to that one widget, its preferences and its
 * view. List rows come from a WidgetListViewService factory built fresh for each read, so they
 * show the database as it is at that moment. The toolbar and menus are read from the view the
 * shadow holds, after the main looper has delivered any pending updates.
 */
package pro.galnetec.myasana.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import pro.galnetec.myasana.AppTestCase;
import pro.galnetec.myasana.ColorResources;
import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.UpdateService;
import pro.galnetec.myasana.settings.SettingsActivity;
import pro.galnetec.myasana.ui.AlertDialogActivity;
import pro.galnetec.myasana.ui.MultipleFoldersActivity;

public class WidgetTest extends AppTestCase {

	/**
	 * Set by placeWidget, or directly in widgetExplainsWhatIsMissing. Every helper below reads it,
	 * so it must be set before any of them runs.
	 */
	private int widgetId;

	/** Places a widget and configures it, as the launcher does, with the folders named. */
	private void placeWidget(String... folders) throws Exception {
		signIn();
		// createWidget gives the provider the new id and inflates its first view from the widget
		// layout.
		widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyAsanaAppWidgetProvider.class, LayoutIds.widget);
		// Opened with the configure action and this id, SettingsActivity acts as the new widget's
		// configuration screen.
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, configure).setup();
		android.preference.Preference contents = settings.get().findPreference("widget_contents");
		contents.getOnPreferenceClickListener().onPreferenceClick(contents);
		IntentForResult pick = shadowOf(settings.get()).getNextStartedActivityForResult();
		MultipleFoldersActivity picker = Robolectric.buildActivity(MultipleFoldersActivity.class, pick.intent).setup().get();
		ListView list = (ListView) picker.findViewById(ViewIds.foldersListView);
		// Makes the list build its row views, so the loop can find each folder's name and
		// checkbox.
		shadowOf(list).populateItems();
		// Rows are matched by the folder name they show. Views without a folder name text are
		// skipped, and names that match no row tick nothing.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(ViewIds.folderText);
			for (String folder : folders)
				if (name != null && folder.equals(name.getText().toString()))
					((CheckBox) row.findViewById(ViewIds.checkBox)).setChecked(true);
		}
		picker.findViewById(ViewIds.positiveButton).performClick();
		// Hands the picked folders back to the settings screen, since separately built activities
		// do not pass results.
		shadowOf(settings.get()).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settings.get().findViewById(ViewIds.buttonCreateWidget).performClick();
		// The create button and the teardown of the screen may start services, which are only run
		// by the next line, so the widget has its folders' tasks.
		settings.pause().stop().destroy();
		runStartedServices();
	}

	/** The names of the task rows that the widget's list view gets from its service. */
	private List<String> listedTasks() {
		Intent intent = new Intent(app, WidgetListViewService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// A new service and factory are built for each call. onCreate and onDataSetChanged load
		// the rows before getCount is read.
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetListViewService.class).create().get().onGetViewFactory(intent);
		factory.onCreate();
		factory.onDataSetChanged();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < factory.getCount(); i++) {
			// Each RemoteViews is inflated into a throwaway parent just to read its task name.
			// Rows without a task name view are left out.
			View row = factory.getViewAt(i).apply(app, new FrameLayout(app));
			TextView name = (TextView) row.findViewById(ViewIds.taskNameText);
			if (name != null)
				names.add(name.getText().toString());
		}
		return names;
	}

	private View widgetView() {
		// Idling first lets any update posted to the main looper reach the shadow before its
		// current view is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
	}

	@Test
	public void configuredWidgetListsTheTasksOfItsFolders() throws Exception {
		placeWidget("Website");

		// The project's order, completed tasks first.
		assertEquals(Arrays.asList("Old draft", "Write the home page", "Fix the logo"), listedTasks());
		// The widget's title shows the folder that is currently selected, the only one picked
		// here.
		assertEquals("Website", ((TextView) widgetView().findViewById(ViewIds.folderNameTextView)).getText().toString());
	}

	/** What a tap on one of the widget's views sends. */
	private void tap(int viewId) {
		// Clicking the applied view sends the PendingIntent the provider set on it, and idling
		// then delivers the resulting broadcast to the provider.
		widgetView().findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a tap on a row of the widget's list sends: the list's template filled in by the row. */
	private void tapRow(long taskId, String itemAction) {
		// Rows of a collection widget carry only fill-in extras for the list's template, so this
		// builds the merged intent that the provider would receive and sends it directly.
		Intent intent = new Intent(app, MyAsanaAppWidgetProvider.class);
		intent.setAction("pro.galnetec.myasana.ACTION_ITEM_CLICKED");
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.putExtra("pro.galnetec.myasana.EXTRA_TASK_ID", taskId);
		intent.putExtra("pro.galnetec.myasana.EXTRA_ITEM_ACTION", itemAction);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Like visible below, this rereads widgetView each time, so it sees the latest update of the
	 * widget.
	 */
	private String text(int viewId) {
		return ((TextView) widgetView().findViewById(viewId)).getText().toString();
	}

	private boolean visible(int viewId) {
		return widgetView().findViewById(viewId).getVisibility() == View.VISIBLE;
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void appearanceSettingsRedrawTheWidget() throws Exception {
		// Opened without the configure action, the settings screen edits the existing widget with
		// this id.
		placeWidget("Website");
		Intent configure = new Intent(app, SettingsActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, configure).setup();
		// Each change goes through the preference's own listener, as a user's pick would.
		change(settings.get(), "skin", "simple_light");
		change(settings.get(), "background_alpha", 40);
		change(settings.get(), "widget_font_size", "1.2");
		settings.pause().stop().destroy();

		ImageView background = (ImageView) widgetView().findViewById(ViewIds.widgetBackground);
		// Only the colour bits are compared, because transparency is checked through the image
		// alpha. 153 equals 255 × (100 − 40) / 100.
		assertEquals(0xFFFFFF, ((ColorDrawable) background.getDrawable()).getColor() & 0xFFFFFF);
		assertEquals(153, background.getImageAlpha());
		View row = taskRow("Write the home page");
		TextView name = (TextView) row.findViewById(ViewIds.taskNameText);
		// The row of "Write the home page" takes the light skin's important-text colour.
		assertEquals(app.getResources().getColor(ColorResources.widget_list_task_name_important_text_simple_light), name.getCurrentTextColor());
		// 16 px, taken as sp: 48 px at density 3, scaled by the setting.
		assertEquals(1.2f * 48, name.getTextSize(), 0.01);
	}

	/**
	 * Calls the change listener directly with the new value, as picking it on the screen would.
	 */
	private static void change(SettingsActivity settings, String key, Object value) {
		android.preference.Preference preference = settings.findPreference(key);
		preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	private View taskRow(String name) {
		// Builds its own factory as listedTasks does and returns the first inflated row whose name
		// matches. If none matches, the test fails.
		Intent intent = new Intent(app, WidgetListViewService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetListViewService.class).create().get().onGetViewFactory(intent);
		factory.onDataSetChanged();
		for (int i = 0; i < factory.getCount(); i++) {
			View row = factory.getViewAt(i).apply(app, new FrameLayout(app));
			TextView text = (TextView) row.findViewById(ViewIds.taskNameText);
			if (text != null && name.equals(text.getText().toString()))
				return row;
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void toolbarAndOverflowMenuBrowseTheFolders() throws Exception {
		placeWidget("Website", "urgent");
		assertEquals("Website", text(ViewIds.folderNameTextView));
		// Next and previous step through the picked folders, in the order they appear in the
		// picker.
		tap(ViewIds.nextFolderButton);
		assertEquals("urgent", text(ViewIds.folderNameTextView));
		assertEquals(Arrays.asList("Old draft", "Write the home page"), listedTasks());
		tap(ViewIds.prevFolderButton);
		assertEquals("Website", text(ViewIds.folderNameTextView));

		tap(ViewIds.overflowButton);
		assertTrue(visible(ViewIds.overflowMenuLayout));
		// Each label on one line, over a background as large as the menu.
		View widget = widgetView();
		// Measures and lays out the widget at a fixed 320 by 400 px, so that line counts and sizes
		// are real values.
		widget.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, 320, 400);
		for (int label : new int[] { ViewIds.showCompletedButtonText, ViewIds.sortByPriorityButtonText, ViewIds.sortByDateButtonText })
			assertEquals(1, ((TextView) widget.findViewById(label)).getLineCount());
		View menu = widget.findViewById(ViewIds.overflowMenuLayout), menuBackground = widget.findViewById(ViewIds.overflowMenuBackgroundLayout);
		assertEquals(menu.getWidth(), menuBackground.getWidth());
		assertEquals(menu.getHeight(), menuBackground.getHeight());
		// Completed tasks were shown up to now, so this toggle hides "Old draft".
		tap(ViewIds.showCompletedButton);
		assertEquals(Arrays.asList("Write the home page", "Fix the logo"), listedTasks());
		// The overflow menu is opened again before each further choice.
		tap(ViewIds.overflowButton);
		tap(ViewIds.sortByDateButton);
		assertEquals(Arrays.asList("Write the home page", "Fix the logo"), listedTasks());
		// The sort order is stored per widget and per selected folder, and sorting by date stores
		// 2.
		assertEquals(2, AppPreferences.getInstance(app, widgetId).getWidgetSortOrder(AppPreferences.getInstance(app, widgetId).getSelectedFolder()));

		tap(ViewIds.overflowButton);
		tap(ViewIds.syncButton);
		// The sync button only queues the start of UpdateService; no sync is run here.
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		tap(ViewIds.overflowButton);
		tap(ViewIds.settingsButton);
		assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void taskMenuChangesTheSelectedTask() throws Exception {
		placeWidget("Website");
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		// Tapping the row body opens the task menu for task 5001.
		tapRow(5001, "pro.galnetec.myasana.ACTION_TASK_CLICKED");
		assertTrue(visible(ViewIds.taskMenuLayout));
		assertEquals("Write the home page", text(ViewIds.taskMenuTaskNameText));

		// Each menu button changes the local database at once. Upcoming, later and today store 3,
		// 4 and 2 as the assignee status.
		tap(ViewIds.markCompleteButton);
		assertTrue(db.getTask(5001).completed);
		tap(ViewIds.taskMenuUpcomingButton);
		assertEquals(3, db.getTask(5001).assigneeStatus.intValue());
		tap(ViewIds.taskMenuLaterButton);
		assertEquals(4, db.getTask(5001).assigneeStatus.intValue());
		tap(ViewIds.taskMenuTodayButton);
		assertEquals(2, db.getTask(5001).assigneeStatus.intValue());

		// Delete asks for confirmation through AlertDialogActivity. Confirming takes the task out
		// of all its projects, so the Website list drops it.
		tap(ViewIds.deleteTaskButton);
		Intent confirm = shadowOf(app).getNextStartedActivity();
		AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, confirm).setup().get();
		dialog.findViewById(ViewIds.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, db.getTask(5001).projectIds.length);
		assertFalse(listedTasks().contains("Write the home page"));
		// One change is recorded for each action above: complete, the three status changes and
		// delete.
		assertTrue(db.getChanges().length >= 5);

		// The row's own complete button uses the same broadcast, but with a different item action.
		tapRow(5003, "pro.galnetec.myasana.ACTION_ITEM_MARK_COMPLETE_BUTTON");
		assertTrue(db.getTask(5003).completed);
		// The home button opens the task browser for this widget, identified by the id extra.
		tap(ViewIds.homeButton);
		Intent browse = shadowOf(app).getNextStartedActivity();
		assertEquals("pro.galnetec.myasana.ACTION_BROWSE_TASKS", browse.getAction());
		assertEquals(widgetId, browse.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	@Test
	public void widgetExplainsWhatIsMissing() throws Exception {
		// Without placeWidget no key is stored yet, so the widget shows the missing-key text as
		// soon as it is created.
		widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyAsanaAppWidgetProvider.class, LayoutIds.widget);
		assertEquals(app.getString(StringIds.widget_no_api_key), text(ViewIds.noContentWidgetText));

		signIn();
		// After signIn, with no folders picked, a refresh replaces that text with the
		// missing-contents one.
		MyAsanaAppWidgetProvider.refreshWidget(app, widgetId);
		assertEquals(app.getString(StringIds.widget_no_contents), text(ViewIds.noContentWidgetText));
		// The app's own package is not the beta one, so the lock text stays hidden.
		assertFalse(visible(ViewIds.betaLockedWidgetText));
	}
}
