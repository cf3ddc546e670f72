/*
 * Builds and drives a home-screen app widget that shows a task list for a chosen folder, with a
 * toolbar, an overflow menu, a task menu for one selected task and a sync progress bar. Every
 * drawing pass starts from a fresh RemoteViews: the per-widget BaseWidgetFactory binds the list,
 * bindWidgetViews sets toolbar, menus and labels, and each button gets a broadcast PendingIntent
 * that points back at this class with the widget id as an extra. onReceive first offers each such
 * broadcast to the factory, then dispatches by action to a handler. Most handlers change task data
 * through DatabaseHelper or per-widget settings through AppPreferences, adjust the static
 * per-widget state, and then redraw with updateWidget. That state is the overflow-menu flag, the
 * selected task id (Long.MIN_VALUE meaning none) and the sync progress values. The static sync and
 * task-change callbacks let other parts of the app report progress, swap temporary negative task
 * ids for real ones and trigger refreshes.
 */
package pro.galnetec.myasana.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pro.galnetec.myasana.DimenResources;
import pro.galnetec.myasana.DrawableIds;
import pro.galnetec.myasana.DueStatus;
import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.NotificationSender;
import pro.galnetec.myasana.StringIds;
import pro.galnetec.myasana.Utils;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.app.TaskBrowserActivity;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.AsanaApi.ExtendedId;
import pro.galnetec.myasana.data.DatabaseHelper;
import pro.galnetec.myasana.data.Skin;
import pro.galnetec.myasana.data.SyncResult;
import pro.galnetec.myasana.data.SyncType;
import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.TaskScope;
import pro.galnetec.myasana.data.UpdateService;
import pro.galnetec.myasana.data.User;
import pro.galnetec.myasana.settings.SettingsActivity;
import pro.galnetec.myasana.ui.AlertDialogActivity;

/**
 * This class listens to the appwidget broadcasts, intercepts all widget
 * reloading and all widget action events (button clicks).
 */
public class MyAsanaAppWidgetProvider extends AppWidgetProvider {

    // ---------------------------------------------------------------------------------------------
    // Attributes
    // ---------------------------------------------------------------------------------------------

    private static SparseBooleanArray overflowMenuOpen = new SparseBooleanArray();
    /**
     * Selected task per widget id, read with Long.MIN_VALUE as the default and written back as
     * Long.MIN_VALUE to mean no selection. A selected task opens the task menu, and next/previous
     * then step through tasks instead of folders. Like the other static fields, this lives only in
     * this process's memory and is not saved.
     */
    private static SparseArray<Long> selectedTaskIds = new SparseArray<Long>();
    /**
     * Per-widget flag telling bindWidgetViews whether to show the info bar. onSyncProgress sets it
     * true on a progress report and false when aMax is negative.
     */
    private static SparseBooleanArray syncInProgress = new SparseBooleanArray();
    /**
     * Progress bound for the info bar. This field and the next two are single values shared by
     * every widget, and the last onSyncProgress call overwrites them.
     */
    private static int syncMax;
    /**
     * Current progress step for the info bar, passed with syncMax to setProgressBar.
     */
    private static int syncProgress;
    /**
     * Text shown in the info bar. It is rebuilt on each progress report and emptied when the sync
     * ends.
     */
    private static String syncStatus = new String();

    // ---------------------------------------------------------------------------------------------
    // AppWidgetProvider Public Methods
    // ---------------------------------------------------------------------------------------------

    /**
     * This method is called on when widgets are updated. It refreshes all
     * widgets.
     */
    @Override
    public void onUpdate(Context aContext, AppWidgetManager aAppWidgetManager, int[] aAppWidgetIds) {
        // Each id is redrawn on its own, so one widget's settings and selection never affect
        // another's drawing.
        for (int appWidgetId : aAppWidgetIds) {
            updateWidget(aContext, aAppWidgetManager, appWidgetId);
        }
    }

    /**
     * Refreshes all widgets.
     * 
     * @param aContext The calling context
     * @param aAppWidgetManager The AppWidgetManager
     */
    static void updateAllWidgets(Context aContext, AppWidgetManager aAppWidgetManager) {
        // Looks up every placed instance of this provider so that all of them can be redrawn,
        // whichever one triggered the change.
        ComponentName componentName = new ComponentName(aContext, MyAsanaAppWidgetProvider.class);
        int[] appWidgetIds = aAppWidgetManager.getAppWidgetIds(componentName);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(aContext, aAppWidgetManager, appWidgetId);
        }
    }

    /**
     * This method reloads the widget and binds the click intents of all
     * buttons.
     * 
     * @param aContext The calling context
     * @param aAppWidgetManager The AppWidgetManager
     * @param aAppWidgetId The ID of the intercepted widget
     */
    public static void updateWidget(Context aContext, AppWidgetManager aAppWidgetManager,
            int aAppWidgetId) {
        // Each call rebuilds the whole widget, so this log line appears once per redraw of each
        // widget.
        Log.d("pro.galnetec.myasana.MyAsanaAppWidgetProvider", "Updating AppWidget appWidgetId=" + aAppWidgetId);
        // A new RemoteViews holds no earlier state, so every visibility and image has to be set
        // again on each pass. This is why bindWidgetViews sets both the shown and the hidden case
        // of each view.
        RemoteViews remoteViews = new RemoteViews(aContext.getPackageName(), LayoutIds.widget);

        // Create the list factory and bind it to the list view
        BaseWidgetFactory widgetFactory = BaseWidgetFactory.getInstance(aContext, aAppWidgetId);
        // The factory binds the task list first, and bindWidgetViews then draws everything around
        // it from the current preferences and static state.
        widgetFactory.bindViews(aContext, remoteViews);
        bindWidgetViews(remoteViews, aContext, aAppWidgetId);

        // Match the intervening intents with the correct widget
        Uri uri = Uri.withAppendedPath(Uri.parse("http://widget/id/"), String.valueOf(aAppWidgetId));

        // Bind button to notify application widget of onReceive
        Intent overflowButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        // Same pattern for every button: the widget URI, a distinct action, and the widget id
        // extra that getWidgetId reads back in onReceive.
        overflowButtonIntent.setData(uri);
        overflowButtonIntent.setAction("pro.galnetec.myasana.ACTION_OVERFLOW_BUTTON");
        // Without this extra, getWidgetId returns INVALID_APPWIDGET_ID and onReceive drops the
        // click.
        overflowButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.overflowButton, PendingIntent.getBroadcast(
                aContext, 0, overflowButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // The delete button does not delete. onReceive routes it to showDeleteConfirm, which opens
        // a confirmation dialog first.
        Intent deleteTaskButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        deleteTaskButtonIntent.setData(uri);
        deleteTaskButtonIntent.setAction("pro.galnetec.myasana.ACTION_DELETE_TASK_BUTTON");
        deleteTaskButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.deleteTaskButton, PendingIntent.getBroadcast(
                aContext, 0, deleteTaskButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Leads to toggleTaskComplete for the currently selected task. When nothing is selected,
        // the id is Long.MIN_VALUE and the handler does nothing.
        Intent markCompleteButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        markCompleteButtonIntent.setData(uri);
        markCompleteButtonIntent.setAction("pro.galnetec.myasana.ACTION_MARK_COMPLETE_BUTTON");
        markCompleteButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.markCompleteButton, PendingIntent
                .getBroadcast(aContext, 0, markCompleteButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Task menu buttons
        Intent taskMenuTodayButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        // The three status buttons set assigneeStatus to 2, 3 or 4 on the selected task.
        // bindTaskMenu shows them only for tasks assigned to the current user.
        taskMenuTodayButtonIntent.setData(uri);
        taskMenuTodayButtonIntent.setAction("pro.galnetec.myasana.ACTION_TODAY_BUTTON");
        taskMenuTodayButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.taskMenuTodayButton, PendingIntent
                .getBroadcast(aContext, 0, taskMenuTodayButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent taskMenuUpcomingButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        taskMenuUpcomingButtonIntent.setData(uri);
        taskMenuUpcomingButtonIntent.setAction("pro.galnetec.myasana.ACTION_UPCOMING_BUTTON");
        taskMenuUpcomingButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.taskMenuUpcomingButton, PendingIntent
                .getBroadcast(aContext, 0, taskMenuUpcomingButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent taskMenuLaterButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        taskMenuLaterButtonIntent.setData(uri);
        taskMenuLaterButtonIntent.setAction("pro.galnetec.myasana.ACTION_LATER_BUTTON");
        taskMenuLaterButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.taskMenuLaterButton, PendingIntent
                .getBroadcast(aContext, 0, taskMenuLaterButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Opens SettingsActivity through openSettings, which also resets the menu and selection
        // state.
        Intent settingsButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        settingsButtonIntent.setData(uri);
        settingsButtonIntent.setAction("pro.galnetec.myasana.ACTION_SETTINGS_BUTTON");
        settingsButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.settingsButton, PendingIntent.getBroadcast(
                aContext, 0, settingsButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // No contents opens settings, beta locked opens the beta intent
        Intent noContentWidgetIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        // The placeholder text reuses the settings action with the same URI and component, so it
        // resolves to the same PendingIntent as the settings button.
        noContentWidgetIntent.setData(uri);
        noContentWidgetIntent.setAction("pro.galnetec.myasana.ACTION_SETTINGS_BUTTON");
        noContentWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.noContentWidgetText, PendingIntent.getBroadcast(
                aContext, 0, noContentWidgetIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // This is the only binding that starts an activity directly rather than broadcasting back
        // to this class.
        remoteViews.setOnClickPendingIntent(ViewIds.betaLockedWidgetText, PendingIntent.getActivity(
                aContext, 0, Utils.getFinalMarketIntent(), PendingIntent.FLAG_UPDATE_CURRENT));

        // Clicking on the task menu background will reset widget state
        Intent taskMenuClickedIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        // Tapping the task menu background runs openTaskMenu, which closes the overflow menu and
        // clears the selected task, so the task menu disappears.
        taskMenuClickedIntent.setData(uri);
        taskMenuClickedIntent.setAction("pro.galnetec.myasana.ACTION_TASK_MENU_CLICKED");
        taskMenuClickedIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.taskMenuBackgroundLayout, PendingIntent
                .getBroadcast(aContext, 0, taskMenuClickedIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Clicking on the sync button will perform a sync
        Intent syncButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        // syncWidget starts a manual sync and redraws every widget, not just this one.
        syncButtonIntent.setData(uri);
        syncButtonIntent.setAction("pro.galnetec.myasana.ACTION_SYNC_BUTTON");
        syncButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.syncButton, PendingIntent
                .getBroadcast(aContext, 0, syncButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Clicking on the home button will open the Task browser
        Intent homeButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        // With no task selected this opens the task browser; with a task selected it only closes
        // the task menu (see openTaskBrowser).
        homeButtonIntent.setData(uri);
        homeButtonIntent.setAction("pro.galnetec.myasana.ACTION_HOME_BUTTON");
        homeButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.homeButton, PendingIntent
                .getBroadcast(aContext, 0, homeButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Clicking on next/previous buttons will switch folders
        Intent nextFolderButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        // Next and previous either step through the folder list or through the tasks of the open
        // folder, depending on whether a task is selected.
        nextFolderButtonIntent.setData(uri);
        nextFolderButtonIntent.setAction("pro.galnetec.myasana.ACTION_NEXT_FOLDER_BUTTON");
        nextFolderButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.nextFolderButton, PendingIntent
                .getBroadcast(aContext, 0, nextFolderButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent prevFolderButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        prevFolderButtonIntent.setData(uri);
        prevFolderButtonIntent.setAction("pro.galnetec.myasana.ACTION_PREV_FOLDER_BUTTON");
        prevFolderButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.prevFolderButton, PendingIntent
                .getBroadcast(aContext, 0, prevFolderButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Overflow menu buttons
        Intent sortPriorityButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        // The sort buttons store a sort code for the selected folder: 1 for priority and 2 for
        // date.
        sortPriorityButtonIntent.setData(uri);
        sortPriorityButtonIntent.setAction("pro.galnetec.myasana.ACTION_SORT_PRIORITY_BUTTON");
        sortPriorityButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.sortByPriorityButton, PendingIntent
                .getBroadcast(aContext, 0, sortPriorityButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent sortDateButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        sortDateButtonIntent.setData(uri);
        sortDateButtonIntent.setAction("pro.galnetec.myasana.ACTION_SORT_DATE_BUTTON");
        sortDateButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.sortByDateButton, PendingIntent
                .getBroadcast(aContext, 0, sortDateButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Flips the per-folder show-completed setting, then reloads the list.
        Intent showCompletedButtonIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
        showCompletedButtonIntent.setData(uri);
        showCompletedButtonIntent.setAction("pro.galnetec.myasana.ACTION_SHOW_COMPLETED_BUTTON");
        showCompletedButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        remoteViews.setOnClickPendingIntent(ViewIds.showCompletedButton, PendingIntent
                .getBroadcast(aContext, 0, showCompletedButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Pushing the complete RemoteViews replaces whatever the widget showed before.
        aAppWidgetManager.updateAppWidget(aAppWidgetId, remoteViews);
    }

    /**
     * Gets the widget ID from a given intent.
     * 
     * @param aIntent The intent
     * @return The widget ID or INVALID_APPWIDGET_ID if none present
     */
    public static int getWidgetId(Intent aIntent) {
        // Stays INVALID_APPWIDGET_ID when the intent has no extras or no single-widget id.
        // Standard update broadcasts carry the plural ids extra, so they also return INVALID here.
        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = aIntent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        return widgetId;
    }

    /**
     * Gets the task extra from a given intent.
     * 
     * @param aIntent The intent
     * @return A new task instance or null if none present
     */
    public static Task getTaskExtra(Intent aIntent) {
        // Reads the task bundle under the same key that showDeleteConfirm uses when it puts the
        // task on the dialog intent.
        Task task = null;
        Bundle extras = aIntent.getExtras();
        if (extras != null) {
            Bundle taskExtra = extras.getBundle("pro.galnetec.myasana.EXTRA_EXTRA");
            if (taskExtra != null) {
                // Builds a detached Task from the bundle values. getSelectedTaskForDelete uses
                // only its id and reloads the stored task.
                task = new Task(taskExtra);
            }
        }
        return task;
    }

    /**
     * This method receives intervening broadcasts from Intents. It is the most
     * important method of this class, all plumbing resides here.
     */
    @Override
    public void onReceive(Context aContext, Intent aIntent) {
        // The base class must run first so that standard widget broadcasts still reach onUpdate
        // and the other AppWidgetProvider callbacks.
        super.onReceive(aContext, aIntent);
        final String action = aIntent.getAction();
        int appWidgetId = getWidgetId(aIntent);

        // Broadcasts without a widget id are left to super.onReceive alone.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            Log.d("pro.galnetec.myasana.MyAsanaAppWidgetProvider",
                    "Received " + aIntent.getAction() + " for appWidgetID=" + appWidgetId);
            // The factory gets the first chance at every click. If handleIntent returns true, none
            // of the handlers below run.
            BaseWidgetFactory widgetFactory = BaseWidgetFactory.getInstance(aContext, appWidgetId);
            // A null factory also falls through to the handlers below. Any action not listed there
            // is ignored.
            if (widgetFactory == null || !widgetFactory.handleIntent(aContext, aIntent)) {
                if (action.equals("pro.galnetec.myasana.ACTION_OVERFLOW_BUTTON")) {
                    toggleOverflowMenu(aContext, appWidgetId);
                } else if (action.equals("pro.galnetec.myasana.ACTION_CREATE_TASK_BUTTON")) {
                    createTask(aContext, appWidgetId);
                } else if (action.equals("pro.galnetec.myasana.ACTION_DELETE_TASK_BUTTON")) {
                    // Handlers that take a selected id receive Long.MIN_VALUE when nothing is
                    // selected, and each of them checks for it before touching the database.
                    showDeleteConfirm(aContext, appWidgetId, selectedTaskIds.get(appWidgetId,
                            Long.MIN_VALUE));
                } else if (action.equals("pro.galnetec.myasana.ACTION_DELETE_TASK")) {
                    // This action comes from the dialog's positive button. The task is deleted
                    // only if the task in the intent is still the widget's selection.
                    deleteTask(aContext, appWidgetId, getSelectedTaskForDelete(aContext, appWidgetId, aIntent));
                } else if (action.equals("pro.galnetec.myasana.ACTION_MARK_COMPLETE_BUTTON")) {
                    toggleTaskComplete(aContext, appWidgetId,
                            selectedTaskIds.get(appWidgetId, Long.MIN_VALUE));
                } else if (action.equals("pro.galnetec.myasana.ACTION_TODAY_BUTTON")) {
                    setTaskToday(aContext, appWidgetId,
                            selectedTaskIds.get(appWidgetId, Long.MIN_VALUE));
                } else if (action.equals("pro.galnetec.myasana.ACTION_UPCOMING_BUTTON")) {
                    setTaskUpcoming(aContext, appWidgetId,
                            selectedTaskIds.get(appWidgetId, Long.MIN_VALUE));
                } else if (action.equals("pro.galnetec.myasana.ACTION_LATER_BUTTON")) {
                    setTaskLater(aContext, appWidgetId,
                            selectedTaskIds.get(appWidgetId, Long.MIN_VALUE));
                } else if (action.equals("pro.galnetec.myasana.ACTION_SETTINGS_BUTTON")) {
                    openSettings(aContext, appWidgetId);
                } else if (action.equals("pro.galnetec.myasana.ACTION_TASK_MENU_CLICKED")) {
                    openTaskMenu(aContext, appWidgetId);
                } else if (action.equals("pro.galnetec.myasana.ACTION_SYNC_BUTTON")) {
                    syncWidget(aContext, appWidgetId);
                } else if (action.equals("pro.galnetec.myasana.ACTION_HOME_BUTTON")) {
                    openTaskBrowser(aContext, appWidgetId);
                } else if (action.equals("pro.galnetec.myasana.ACTION_NEXT_FOLDER_BUTTON")) {
                    showNextFolder(aContext, appWidgetId);
                } else if (action.equals("pro.galnetec.myasana.ACTION_PREV_FOLDER_BUTTON")) {
                    showPrevFolder(aContext, appWidgetId);
                } else if (action.equals("pro.galnetec.myasana.ACTION_SORT_PRIORITY_BUTTON")) {
                    sortByPriority(aContext, appWidgetId);
                } else if (action.equals("pro.galnetec.myasana.ACTION_SORT_DATE_BUTTON")) {
                    sortByDate(aContext, appWidgetId);
                } else if (action.equals("pro.galnetec.myasana.ACTION_SHOW_COMPLETED_BUTTON")) {
                    toggleShowCompleted(aContext, appWidgetId);
                }
            }
        }
    }

    /**
     * Returns the stored task selected in the widget if the intent refers to it.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     * @param aIntent The intent carrying the task extra
     * @return The stored task instance or null if it does not match the selection
     */
    private static Task getSelectedTaskForDelete(Context aContext, int aAppWidgetId, Intent aIntent) {
        // Example: selection 42 and a dialog task with id 42 return the stored task 42. If the
        // selection changed to 43 or was cleared meanwhile, or the intent carries no task, the
        // result is null and deleteTask does nothing.
        Task requested = getTaskExtra(aIntent);
        long selectedId = selectedTaskIds.get(aAppWidgetId, Long.MIN_VALUE);
        if (requested == null || selectedId == Long.MIN_VALUE
                || !Long.valueOf(selectedId).equals(requested.id)) {
            return null;
        }
        // Returns the database copy rather than the bundled one, so deleteTask sees the current
        // project, tag and assignee values.
        return DatabaseHelper.getInstance(aContext).getTask(selectedId);
    }

    /**
     * Toggles the overflow menu state and updates the widget.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void toggleOverflowMenu(Context aContext, int aAppWidgetId) {
        // SparseBooleanArray returns false for ids never stored, so the first tap on a new widget
        // opens the menu.
        if (overflowMenuOpen.get(aAppWidgetId)) {
            overflowMenuOpen.put(aAppWidgetId, false);
        } else {
            overflowMenuOpen.put(aAppWidgetId, true);
        }
        // Clearing the selection keeps the overflow menu and the task menu from both being open at
        // once.
        selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);
    }

    /**
     * Launches this app's settings activity.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void openSettings(Context aContext, int aAppWidgetId) {
        // Closes the menus and redraws before the activity opens, so the widget is in its plain
        // state when the user returns.
        overflowMenuOpen.put(aAppWidgetId, false);
        selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);

        Intent settingsIntent = new Intent(aContext, SettingsActivity.class);
        settingsIntent.setAction("pro.galnetec.myasana.ACTION_WIDGET_SETTINGS");
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
        // Required because a broadcast receiver's context is not an activity and cannot start one
        // into an existing task.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        aContext.startActivity(settingsIntent);
    }

    /**
     * Closes the overflow menu, clears the selected task and updates the widget.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void createTask(Context aContext, int aAppWidgetId) {
        // Only resets the overflow menu and selection, then redraws.
        overflowMenuOpen.put(aAppWidgetId, false);
        selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);
    }

    /**
     * Internally closes the overflow menu and clears the selected task.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void openTaskMenu(Context aContext, int aAppWidgetId) {
        // Runs when the task menu background is tapped, which dismisses the task menu by clearing
        // the selection.
        overflowMenuOpen.put(aAppWidgetId, false);
        selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);
    }

    /**
     * Internally opens the task menu for the selected task.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     * @param aId The task to select
     */
    public static void selectTask(Context aContext, int aAppWidgetId, long aId) {
        // Selects aId only when no task is selected yet. Example: with nothing selected, selecting
        // 7 stores 7; if 7 is already selected, selecting 9 keeps 7 and only redraws.
        overflowMenuOpen.put(aAppWidgetId, false);
        long selectedId = selectedTaskIds.get(aAppWidgetId, Long.MIN_VALUE);
        if (selectedId == Long.MIN_VALUE) {
            selectedTaskIds.put(aAppWidgetId, aId);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);
    }

    /**
     * Starts a manual sync.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void syncWidget(Context aContext, int aAppWidgetId) {
        // Clears this widget's state but redraws all widgets, since a running sync changes what
        // every widget shows.
        overflowMenuOpen.put(aAppWidgetId, false);
        selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateAllWidgets(aContext, appWidgetManager);

        // The sync is performed in the background; the return code carries
        // the appwidget id offset by 5
        Intent intent = new Intent(aContext, UpdateService.class);
        // Example: widget 12 sends return code 17. onSyncProgress accepts codes of 5 and above and
        // subtracts 5 to get widget 12 back.
        intent.putExtra("pro.galnetec.myasana.EXTRA_MANUAL_SYNC", true);
        intent.putExtra("pro.galnetec.myasana.EXTRA_RETURN_CODE", aAppWidgetId + 5);
        intent.putExtra("pro.galnetec.myasana.EXTRA_SYNC_TYPE", SyncType.SYNC_NORMAL.toString());
        // The sync runs in UpdateService. Progress comes back through onSyncProgress and the end
        // through onSyncFinished.
        aContext.startService(intent);
    }

    /**
     * Opens the task browser view.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void openTaskBrowser(Context aContext, int aAppWidgetId) {
        // Launch the list view only if a task is not selected
        boolean taskSelected = selectedTaskIds.get(aAppWidgetId, Long.MIN_VALUE) != Long.MIN_VALUE;

        // taskSelected was read before the selection is cleared here, so pressing home while a
        // task is selected only closes the task menu and starts no activity.
        overflowMenuOpen.put(aAppWidgetId, false);
        selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);

        if (!taskSelected) {
            // The browser opens on the folder this widget currently shows, passed as a bundle.
            AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
            ExtendedId selectedFolder = appPreferences.getSelectedFolder();

            Intent intent = new Intent(aContext, TaskBrowserActivity.class);
            intent.setAction("pro.galnetec.myasana.ACTION_BROWSE_TASKS");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
            intent.putExtra("pro.galnetec.myasana.EXTRA_SELECTED_FOLDER", selectedFolder.toBundle());
            // Needed to start an activity from a receiver context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aContext.startActivity(intent);
        }
    }

    /**
     * Opens the next folder in the folders list, or selects the next task if a
     * task is selected.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void showNextFolder(Context aContext, int aAppWidgetId) {
        // With a task selected, next moves the selection to the factory's next task.
        // Long.MIN_VALUE from the factory means there is none, and the selection stays.
        long selectedId = selectedTaskIds.get(aAppWidgetId, Long.MIN_VALUE);
        if (selectedId != Long.MIN_VALUE) {
            long newId = BaseWidgetFactory.getInstance(aContext, aAppWidgetId).getNextTaskId(selectedId);
            if (newId != Long.MIN_VALUE) {
                selectedTaskIds.put(aAppWidgetId, newId);
            }
        }
        else {
            // Stays 0 when the selected folder is not in the list, so next then lands on the
            // second item, or on the first if the list has only one.
            int index = 0;
            AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
            ExtendedId[] widgetItems = appPreferences.getWidgetItems();
            ExtendedId selectedFolder = appPreferences.getSelectedFolder();

            overflowMenuOpen.put(aAppWidgetId, false);
            selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);

            if (widgetItems.length != 0) {
                // Example: items [A, B, C]. Selected B gives index 1, then 2, which is C. Selected
                // C gives 3, which wraps to A. The loop keeps the last match if a folder appears
                // twice.
                for (int i = 0; i < widgetItems.length; i++) {
                    if (widgetItems[i].equals(selectedFolder)) {
                        index = i;
                    }
                }
                index++;
                appPreferences.setSelectedFolder(widgetItems[index < widgetItems.length ? index : 0]);
            }
            else {
                // With no configured items, the selection becomes an empty ExtendedId.
                appPreferences.setSelectedFolder(new ExtendedId());
            }

            // The factory is refreshed before the redraw below, so the list loads the new folder's
            // tasks.
            BaseWidgetFactory.refresh(aContext, aAppWidgetId);
        }

        // Both branches end here; after a task step the redraw updates the task menu to the newly
        // selected task.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);
    }

    /**
     * Goes back to the previous folder in the folders list, or selects the
     * previous task if a task is selected.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void showPrevFolder(Context aContext, int aAppWidgetId) {
        long selectedId = selectedTaskIds.get(aAppWidgetId, Long.MIN_VALUE);
        if (selectedId != Long.MIN_VALUE) {
            // Same as next, in the other direction: Long.MIN_VALUE from the factory means there is
            // no earlier task, and the selection stays.
            long newId = BaseWidgetFactory.getInstance(aContext, aAppWidgetId).getPreviousTaskId(selectedId);
            if (newId != Long.MIN_VALUE) {
                selectedTaskIds.put(aAppWidgetId, newId);
            }
        }
        else {
            // Example: items [A, B, C]. Selected A gives index 0, then -1, which wraps to C. An
            // unknown folder also leaves index 0 and so also lands on C.
            int index = 0;
            AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
            ExtendedId[] widgetItems = appPreferences.getWidgetItems();
            ExtendedId selectedFolder = appPreferences.getSelectedFolder();

            overflowMenuOpen.put(aAppWidgetId, false);
            selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);

            if (widgetItems.length != 0) {
                for (int i = 0; i < widgetItems.length; i++) {
                    if (widgetItems[i].equals(selectedFolder)) {
                        index = i;
                    }
                }
                index--;
                appPreferences.setSelectedFolder(widgetItems[index < 0 ? widgetItems.length - 1 : index]);
            }
            else {
                // An empty list clears the selected folder, just as in showNextFolder.
                appPreferences.setSelectedFolder(new ExtendedId());
            }

            // Reloads the list for the newly chosen folder before the redraw.
            BaseWidgetFactory.refresh(aContext, aAppWidgetId);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);
    }

    /**
     * Sorts the task list by priority.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void sortByPriority(Context aContext, int aAppWidgetId) {
        // The sort order is stored per folder, so each folder keeps its own choice. Code 1 makes
        // bindWidgetViews mark priority as the active sort.
        AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
        ExtendedId selectedFolder = appPreferences.getSelectedFolder();
        appPreferences.setWidgetSortOrder(selectedFolder, 1);
        overflowMenuOpen.put(aAppWidgetId, false);
        selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);
        BaseWidgetFactory.refresh(aContext, aAppWidgetId);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);
    }

    /**
     * Sorts the task list by date.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void sortByDate(Context aContext, int aAppWidgetId) {
        // Code 2 is the date sort. bindWidgetViews shows date as active for any code other than 1.
        AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
        ExtendedId selectedFolder = appPreferences.getSelectedFolder();
        appPreferences.setWidgetSortOrder(selectedFolder, 2);
        overflowMenuOpen.put(aAppWidgetId, false);
        selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);
        BaseWidgetFactory.refresh(aContext, aAppWidgetId);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);
    }

    /**
     * Toggles whether to show completed tasks in the list.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     */
    private void toggleShowCompleted(Context aContext, int aAppWidgetId) {
        AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
        ExtendedId selectedFolder = appPreferences.getSelectedFolder();
        // Reads and flips the flag for the current folder only; other folders keep their own
        // setting.
        boolean showCompleted = !appPreferences.isWidgetShowCompleted(selectedFolder);
        appPreferences.setWidgetShowCompleted(selectedFolder, showCompleted);
        overflowMenuOpen.put(aAppWidgetId, false);
        selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);
        // Refreshes the factory so the list adds or drops completed tasks, then redraws.
        BaseWidgetFactory.refresh(aContext, aAppWidgetId);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        updateWidget(aContext, appWidgetManager, aAppWidgetId);
    }

    /**
     * Toggles the completed status of a task.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     * @param aId ID of the task to toggle
     */
    public static void toggleTaskComplete(Context aContext, int aAppWidgetId, long aId) {
        // Long.MIN_VALUE means no selection, and a task missing from the database is skipped too.
        if (aId != Long.MIN_VALUE) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(aContext);
            Task task = databaseHelper.getTask(aId);

            if (task != null) {
                AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
                User meUser = appPreferences.getMeUser();
                // The Task handed to addEditChange has only id, workspaceId and the flipped
                // completed value set, the fields this change is about.
                Task newTask = new Task();
                newTask.id = task.id;
                newTask.workspaceId = task.workspaceId;
                newTask.completed = !task.completed;
                databaseHelper.addEditChange(newTask, meUser);

                // Receives both the old task and the partial new one, so the notification code can
                // compare them.
                NotificationSender.sendTaskMovedBetweenFolders(aContext, task, newTask, meUser);
            }
        }
    }

    /**
     * Displays a confirmation dialog before deleting a task.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     * @param aId The task to delete
     */
    public static void showDeleteConfirm(Context aContext, int aAppWidgetId, long aId) {
        // No dialog opens when nothing is selected or the task no longer exists in the database.
        if (aId != Long.MIN_VALUE) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(aContext);
            Task task = databaseHelper.getTask(aId);
            if (task != null) {
                Intent intent = new Intent(aContext, AlertDialogActivity.class);
                intent.setAction("pro.galnetec.myasana.ACTION_ALERT_DIALOG");
                intent.putExtra("pro.galnetec.myasana.EXTRA_NEGATIVE_BUTTON", aContext.getString(android.R.string.no));
                intent.putExtra("pro.galnetec.myasana.EXTRA_POSITIVE_BUTTON", aContext.getString(android.R.string.yes));
                // An empty task name is replaced by the name-hint string in the question, so the
                // message never contains a blank name.
                intent.putExtra("pro.galnetec.myasana.EXTRA_MESSAGE",
                        aContext.getString(StringIds.delete_task, task.name.length() > 0 ? task.name
                                : aContext.getString(StringIds.task_name_hint)));

                // Built with the same widget URI and extra as the toolbar buttons, so onReceive
                // gets a valid widget id from the dialog's confirmation.
                Intent deleteIntent = new Intent(aContext, MyAsanaAppWidgetProvider.class);
                deleteIntent.setData(Uri.withAppendedPath(Uri.parse("http://widget/id/"), String
                        .valueOf(aAppWidgetId)));
                deleteIntent.setAction("pro.galnetec.myasana.ACTION_DELETE_TASK");
                deleteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aAppWidgetId);
                // The dialog fires this broadcast when the positive button is pressed, which leads
                // onReceive to ACTION_DELETE_TASK.
                intent.putExtra("pro.galnetec.myasana.EXTRA_POSITIVE_PENDING_INTENT", PendingIntent.getBroadcast(aContext, 0,
                        deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                // The task bundle travels with the dialog, and getSelectedTaskForDelete compares
                // its id with the current selection.
                intent.putExtra("pro.galnetec.myasana.EXTRA_EXTRA", task.toBundle());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                aContext.startActivity(intent);
            }
        }
    }

    /**
     * Deletes a task.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     * @param aTask The task instance to delete
     */
    public static void deleteTask(Context aContext, int aAppWidgetId, Task aTask) {
        // A null task, as returned by getSelectedTaskForDelete on a mismatch, makes this a no-op.
        if (aTask != null) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(aContext);
            AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
            User meUser = appPreferences.getMeUser();

            // Project and tag links are removed one by one through DatabaseHelper. Null id arrays
            // are skipped.
            if (aTask.projectIds != null) {
                for (long projectId : aTask.projectIds) {
                    databaseHelper.removeProjectFromTask(aTask.id, projectId);
                }
            }

            if (aTask.tagIds != null) {
                for (long tagId : aTask.tagIds) {
                    databaseHelper.removeTagFromTask(aTask.id, tagId);
                }
            }

            Task newTask = new Task();
            newTask.id = aTask.id;
            newTask.workspaceId = aTask.workspaceId;
            // -1 is the unassigned marker, which bindTaskMenu also tests.
            newTask.assigneeId = -1L;
            // A change is recorded only when the task is currently assigned. Example: assignee 55
            // records an edit to -1, while an already unassigned task gets no edit.
            if (aTask.assigneeId.longValue() != -1L) {
                databaseHelper.addEditChange(newTask, meUser);
            }

            // Clears the selection so the next redraw does not show a menu for the removed task.
            selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);

            // Sent even when no edit was recorded, with the old task and the unassigned copy.
            NotificationSender.sendTaskMovedBetweenFolders(aContext, aTask, newTask, meUser);
        }
    }

    /**
     * Sets a task's "today" status.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     * @param aId The task to update
     */
    public static void setTaskToday(Context aContext, int aAppWidgetId, long aId) {
        // Status 2 is what bindTaskMenu highlights as the today button. A task already at 2 is
        // left alone, so repeated taps record no duplicate edit.
        if (aId != Long.MIN_VALUE) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(aContext);
            Task task = databaseHelper.getTask(aId);

            if (task != null && task.assigneeStatus.intValue() != 2) {
                AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
                User meUser = appPreferences.getMeUser();
                Task newTask = new Task();
                newTask.id = task.id;
                newTask.workspaceId = task.workspaceId;
                // Only the status changes on the partial task; the other fields keep their
                // defaults.
                newTask.assigneeStatus = 2;
                databaseHelper.addEditChange(newTask, meUser);

                NotificationSender.sendTaskMovedBetweenFolders(aContext, task, newTask, meUser);
            }
        }
    }

    /**
     * Sets a task's "upcoming" status.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     * @param aId The task to update
     */
    public static void setTaskUpcoming(Context aContext, int aAppWidgetId, long aId) {
        // Same as setTaskToday with status 3, which bindTaskMenu highlights as the upcoming
        // button.
        if (aId != Long.MIN_VALUE) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(aContext);
            Task task = databaseHelper.getTask(aId);

            if (task != null && task.assigneeStatus.intValue() != 3) {
                AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
                User meUser = appPreferences.getMeUser();
                Task newTask = new Task();
                newTask.id = task.id;
                newTask.workspaceId = task.workspaceId;
                newTask.assigneeStatus = 3;
                databaseHelper.addEditChange(newTask, meUser);

                NotificationSender.sendTaskMovedBetweenFolders(aContext, task, newTask, meUser);
            }
        }
    }

    /**
     * Sets a task's "later" status.
     * 
     * @param aContext The calling context
     * @param aAppWidgetId The ID of the intercepted widget
     * @param aId The task to update
     */
    public static void setTaskLater(Context aContext, int aAppWidgetId, long aId) {
        // Same as setTaskToday with status 4, which bindTaskMenu highlights as the later button.
        if (aId != Long.MIN_VALUE) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(aContext);
            Task task = databaseHelper.getTask(aId);

            if (task != null && task.assigneeStatus.intValue() != 4) {
                AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
                User meUser = appPreferences.getMeUser();
                Task newTask = new Task();
                newTask.id = task.id;
                newTask.workspaceId = task.workspaceId;
                newTask.assigneeStatus = 4;
                databaseHelper.addEditChange(newTask, meUser);

                NotificationSender.sendTaskMovedBetweenFolders(aContext, task, newTask, meUser);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    private static void bindWidgetViews(RemoteViews aRemoteViews, Context aContext, int aAppWidgetId) {
        // Draws everything except the task list, using per-widget preferences, the static menu,
        // selection and sync state, and the skin's resources. Three checks gate most of it: an API
        // key is present, a folder is selected, and the app is not locked. When any of them fails,
        // the folder controls and task menu are hidden and a placeholder text is shown instead.
        AppPreferences appPreferences = AppPreferences.getInstance(aContext, aAppWidgetId);
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(aContext);

        Skin skin = appPreferences.getSkin();
        User meUser = appPreferences.getMeUser();
        ExtendedId selectedFolder = appPreferences.getSelectedFolder();
        int sortOrder = appPreferences.getWidgetSortOrder(selectedFolder);
        boolean showCompleted = appPreferences.isWidgetShowCompleted(selectedFolder);
        // A folder counts as chosen only when its type is not TaskScope.UNKNOWN.
        boolean folderSelected = selectedFolder.type != TaskScope.UNKNOWN;
        boolean apiKeyEntered = Utils.isValidId(appPreferences.getApiKey());
        boolean betaLocked = Utils.isLocked(aContext);

        // Get selected task if present
        long selectedId = selectedTaskIds.get(aAppWidgetId, Long.MIN_VALUE);
        // The stored selection is loaded from the database and then validated against the current
        // folder.
        Task selectedTask = null;
        if (selectedId != Long.MIN_VALUE) {
            selectedTask = databaseHelper.getTask(selectedId);
        }
        // A task that no longer matches the folder, for example one removed from the shown
        // project, drops out of the selection.
        if (selectedTask != null && !selectedTask.matches(selectedFolder, meUser)) {
            selectedTask = null;
        }
        if (selectedTask == null) {
            // The cleared selection is written back so the click handlers see the same state this
            // drawing shows.
            selectedTaskIds.put(aAppWidgetId, Long.MIN_VALUE);
        }

        // Get font sizes
        Resources resources = aContext.getResources();
        float fontScale = appPreferences.getWidgetFontScale();
        // Example: a font scale of 1.2 and a 14 px dimension give 16.8 for the normal size; the
        // small and tiny sizes are scaled the same way.
        float fontSizeNormal = fontScale
                * resources.getDimensionPixelSize(DimenResources.widget_font_size_normal);
        float fontSizeSmall = fontScale
                * resources.getDimensionPixelSize(DimenResources.widget_font_size_small);
        float fontSizeTiny = fontScale
                * resources.getDimensionPixelSize(DimenResources.widget_font_size_tiny);

        // set Layout
        aRemoteViews.setViewVisibility(ViewIds.widgetOverlay, View.GONE);
        // Background, alpha, separator and toolbar come from the skin on every pass, since the
        // RemoteViews starts empty.
        aRemoteViews.setInt(ViewIds.rootLayout, "setBackgroundResource", skin.getRootBackground());
        aRemoteViews.setInt(ViewIds.widgetBackground, "setImageResource", skin.getWidgetBackground());
        aRemoteViews.setInt(ViewIds.widgetBackground, "setAlpha", appPreferences.getBackgroundAlpha());
        aRemoteViews.setInt(ViewIds.overflowMenuSeparator, "setBackgroundResource", skin.getSeparatorBackground());
        aRemoteViews.setInt(ViewIds.toolBarLayout, "setBackgroundResource", skin.getToolBarBackground());

        // Folder navigation appears only when the widget is fully usable; otherwise the else
        // branch hides it.
        if (apiKeyEntered && folderSelected && !betaLocked) {
            aRemoteViews.setInt(ViewIds.nextFolderButton, "setImageResource", skin.getNextFolderIcon());
            aRemoteViews.setInt(ViewIds.prevFolderButton, "setImageResource", skin.getPrevFolderIcon());
            aRemoteViews.setViewVisibility(ViewIds.nextFolderButton, View.VISIBLE);
            aRemoteViews.setViewVisibility(ViewIds.prevFolderButton, View.VISIBLE);
            // A selected task turns the toolbar into task mode: back image, complete toggle and
            // delete shown, overflow button hidden.
            if (selectedTask != null) {
                aRemoteViews.setInt(ViewIds.homeBackImage, "setImageResource", skin.getHomeBackIcon());
                // The check icon shows the task's current completed state, so tapping it toggles
                // from what is drawn.
                if (selectedTask.completed) {
                    aRemoteViews.setInt(ViewIds.markCompleteButton, "setImageResource", DrawableIds.ic_btn_check_on);
                } else {
                    aRemoteViews.setInt(ViewIds.markCompleteButton, "setImageResource", DrawableIds.ic_btn_check_off);
                }
                aRemoteViews.setInt(ViewIds.deleteTaskButton, "setImageResource", skin.getDeleteTaskIcon());
                aRemoteViews.setViewVisibility(ViewIds.homeBackImage, View.VISIBLE);
                aRemoteViews.setViewVisibility(ViewIds.markCompleteButton, View.VISIBLE);
                aRemoteViews.setViewVisibility(ViewIds.deleteTaskButton, View.VISIBLE);
                aRemoteViews.setViewVisibility(ViewIds.overflowButton, View.GONE);
            } else {
                // Without a selection, the overflow button is shown and the task controls are
                // hidden.
                aRemoteViews.setInt(ViewIds.overflowButton, "setImageResource", skin.getOverflowIcon());
                aRemoteViews.setViewVisibility(ViewIds.homeBackImage, View.GONE);
                aRemoteViews.setViewVisibility(ViewIds.markCompleteButton, View.GONE);
                aRemoteViews.setViewVisibility(ViewIds.deleteTaskButton, View.GONE);
                aRemoteViews.setViewVisibility(ViewIds.overflowButton, View.VISIBLE);
            }
        } else {
            // An unusable widget still shows the overflow button so settings stay reachable,
            // unless it is locked.
            aRemoteViews.setInt(ViewIds.overflowButton, "setImageResource", skin.getOverflowIcon());
            aRemoteViews.setViewVisibility(ViewIds.homeBackImage, View.GONE);
            aRemoteViews.setViewVisibility(ViewIds.nextFolderButton, View.GONE);
            aRemoteViews.setViewVisibility(ViewIds.prevFolderButton, View.GONE);
            aRemoteViews.setViewVisibility(ViewIds.markCompleteButton, View.GONE);
            aRemoteViews.setViewVisibility(ViewIds.deleteTaskButton, View.GONE);
            if (betaLocked) {
                aRemoteViews.setViewVisibility(ViewIds.overflowButton, View.GONE);
            }
            else {
                aRemoteViews.setViewVisibility(ViewIds.overflowButton, View.VISIBLE);
            }
        }

        // Set workspace/folder labels
        boolean overflowShowCompleted = false;
        // These flags decide below which overflow items are shown. They stay false unless a known
        // folder type is drawn.
        boolean overflowSort = false;
        if (apiKeyEntered && folderSelected && !betaLocked) {
            aRemoteViews.setTextColor(ViewIds.workspaceNameTextView, skin.getHeaderTextColor());
            aRemoteViews.setTextColor(ViewIds.folderNameTextView, skin.getHeaderTextColor());
            aRemoteViews.setFloat(ViewIds.workspaceNameTextView, "setTextSize", fontSizeNormal);
            aRemoteViews.setFloat(ViewIds.folderNameTextView, "setTextSize", fontSizeSmall);
            // Each folder type sets the header labels. My Tasks and projects enable both
            // show-completed and sorting; tags enable only show-completed. Any other type leaves
            // the labels as they were and both flags false.
            switch (selectedFolder.type) {
                case MY_TASKS: {
                    aRemoteViews.setTextViewText(ViewIds.workspaceNameTextView,
                            databaseHelper.getWorkspace(selectedFolder.workspaceId).name);
                    // The My Tasks label is a fixed text with a transparent background, unlike the
                    // colored project and tag labels.
                    aRemoteViews.setTextViewText(ViewIds.folderNameTextView, "My Tasks");
                    aRemoteViews.setTextColor(ViewIds.folderNameTextView, skin.getHeaderTextColor());
                    aRemoteViews.setInt(ViewIds.folderNameTextView, "setBackgroundResource", android.R.color.transparent);
                    aRemoteViews.setViewVisibility(ViewIds.folderNameTextView, View.VISIBLE);
                    aRemoteViews.setViewVisibility(ViewIds.workspaceNameTextView, View.VISIBLE);
                    overflowShowCompleted = true;
                    overflowSort = true;
                    break;
                }
                case PROJECT: {
                    aRemoteViews.setTextViewText(ViewIds.workspaceNameTextView,
                            databaseHelper.getWorkspace(selectedFolder.workspaceId).name);
                    aRemoteViews.setTextViewText(ViewIds.folderNameTextView,
                            databaseHelper.getProjectName(selectedFolder.id));
                    aRemoteViews.setTextColor(ViewIds.folderNameTextView, skin.getProjectLabelTextColor());
                    aRemoteViews.setInt(ViewIds.folderNameTextView, "setBackgroundResource", skin.getProjectLabelBackground());
                    aRemoteViews.setViewVisibility(ViewIds.folderNameTextView, View.VISIBLE);
                    aRemoteViews.setViewVisibility(ViewIds.workspaceNameTextView, View.VISIBLE);
                    overflowShowCompleted = true;
                    overflowSort = true;
                    break;
                }
                case TAG: {
                    aRemoteViews.setTextViewText(ViewIds.workspaceNameTextView,
                            databaseHelper.getWorkspace(selectedFolder.workspaceId).name);
                    aRemoteViews.setTextViewText(ViewIds.folderNameTextView,
                            databaseHelper.getTagName(selectedFolder.id));
                    aRemoteViews.setTextColor(ViewIds.folderNameTextView, skin.getTagLabelTextColor());
                    aRemoteViews.setInt(ViewIds.folderNameTextView, "setBackgroundResource", skin.getTagLabelBackground());
                    aRemoteViews.setViewVisibility(ViewIds.folderNameTextView, View.VISIBLE);
                    aRemoteViews.setViewVisibility(ViewIds.workspaceNameTextView, View.VISIBLE);
                    overflowShowCompleted = true;
                }
                default: {
                    break;
                }
            }
        } else {
            // INVISIBLE keeps the header's space in the layout while hiding the text.
            aRemoteViews.setViewVisibility(ViewIds.folderNameTextView, View.INVISIBLE);
            aRemoteViews.setViewVisibility(ViewIds.workspaceNameTextView, View.INVISIBLE);
        }

        // Set overflow menu visibility
        if (overflowMenuOpen.get(aAppWidgetId) && !betaLocked) {
            // The menu opens only when its flag is set for this widget and the app is not locked.
            aRemoteViews.setViewVisibility(ViewIds.overflowMenuLayout, View.VISIBLE);
            aRemoteViews.setViewVisibility(ViewIds.overflowMenuBackgroundLayout, View.VISIBLE);
            aRemoteViews.setInt(ViewIds.overflowMenuBackgroundLayout, "setImageResource", skin.getOverflowMenuBackground());

            // Set Show Completed button
            if (overflowShowCompleted) {
                aRemoteViews.setViewVisibility(ViewIds.showCompletedButton, View.VISIBLE);
                aRemoteViews.setTextColor(ViewIds.showCompletedButtonText, skin.getMenuTextColor());
                aRemoteViews.setFloat(ViewIds.showCompletedButtonText, "setTextSize", fontSizeNormal);
                // The icon shows the current per-folder show-completed setting.
                aRemoteViews.setInt(ViewIds.showCompletedButtonIcon, "setImageResource", showCompleted ? skin
                        .getShowCompletedOnIcon() : skin.getShowCompletedOffIcon());
            } else {
                aRemoteViews.setViewVisibility(ViewIds.showCompletedButton, View.GONE);
            }

            // Set Sort Date/Priority buttons
            if (overflowSort) {
                aRemoteViews.setViewVisibility(ViewIds.sortByDateButton, View.VISIBLE);
                aRemoteViews.setViewVisibility(ViewIds.sortByPriorityButton, View.VISIBLE);
                aRemoteViews.setTextColor(ViewIds.sortByDateButtonText, skin.getMenuTextColor());
                aRemoteViews.setTextColor(ViewIds.sortByPriorityButtonText, skin.getMenuTextColor());
                aRemoteViews.setFloat(ViewIds.sortByDateButtonText, "setTextSize", fontSizeNormal);
                aRemoteViews.setFloat(ViewIds.sortByPriorityButtonText, "setTextSize", fontSizeNormal);
                // Example: sort code 1 shows priority on and date off. Code 2, or any other value,
                // shows date on and priority off.
                aRemoteViews.setInt(ViewIds.sortByDateButtonIcon, "setImageResource",
                        sortOrder == 1 ? skin.getSortByDateOffIcon() : skin.getSortByDateOnIcon());
                aRemoteViews.setInt(ViewIds.sortByPriorityButtonIcon, "setImageResource",
                        sortOrder == 1 ? skin.getSortByPriorityOnIcon() : skin.getSortByPriorityOffIcon());
            } else {
                aRemoteViews.setViewVisibility(ViewIds.sortByDateButton, View.GONE);
                aRemoteViews.setViewVisibility(ViewIds.sortByPriorityButton, View.GONE);
            }

            // The separator is hidden when neither the sort items nor the show-completed item are
            // visible.
            if (!overflowShowCompleted && !overflowSort) {
                aRemoteViews.setViewVisibility(ViewIds.overflowMenuSeparator, View.GONE);
            }
            else {
                aRemoteViews.setViewVisibility(ViewIds.overflowMenuSeparator, View.VISIBLE);
            }

            // Set sync button
            if (apiKeyEntered && folderSelected && !betaLocked && !UpdateService.isSyncRunning()) {
                // The sync item is hidden while UpdateService reports a sync running, which
                // prevents starting a second one from the menu.
                aRemoteViews.setInt(ViewIds.syncButtonIcon, "setImageResource", skin.getSyncIcon());
                aRemoteViews.setViewVisibility(ViewIds.syncButton, View.VISIBLE);
            } else {
                aRemoteViews.setViewVisibility(ViewIds.syncButton, View.GONE);
            }

            // Set settings button
            aRemoteViews.setInt(ViewIds.settingsButtonIcon, "setImageResource", skin.getSettingsIcon());
        }
        else {
            // Closed or locked: both menu layers are hidden.
            aRemoteViews.setViewVisibility(ViewIds.overflowMenuLayout, View.GONE);
            aRemoteViews.setViewVisibility(ViewIds.overflowMenuBackgroundLayout, View.GONE);
        }

        // Set sync progress
        if (syncInProgress.get(aAppWidgetId)) {
            // The info bar shows the shared sync values. With two widgets syncing, both show the
            // latest report.
            aRemoteViews.setViewVisibility(ViewIds.infoBarLayout, View.VISIBLE);
            aRemoteViews.setViewVisibility(ViewIds.infoBarBackgroundLayout, View.VISIBLE);
            aRemoteViews.setTextColor(ViewIds.syncStatus, skin.getInfoTextColor());
            aRemoteViews.setFloat(ViewIds.syncStatus, "setTextSize", fontSizeTiny);
            aRemoteViews.setTextViewText(ViewIds.syncStatus, syncStatus);
            // false makes the bar determinate, showing syncProgress out of syncMax.
            aRemoteViews.setProgressBar(ViewIds.syncProgressBar, syncMax, syncProgress, false);
            aRemoteViews.setInt(ViewIds.infoBarBackgroundLayout, "setImageResource", skin.getInfoBarBackground());
        } else {
            aRemoteViews.setViewVisibility(ViewIds.infoBarLayout, View.GONE);
            aRemoteViews.setViewVisibility(ViewIds.infoBarBackgroundLayout, View.GONE);
        }

        // Set menu or error
        if (!folderSelected || !apiKeyEntered || betaLocked) {
            // The task menu background stays visible as a backdrop for the placeholder text.
            aRemoteViews.setViewVisibility(ViewIds.taskMenuLayout, View.GONE);
            aRemoteViews.setViewVisibility(ViewIds.taskMenuBackgroundLayout, View.VISIBLE);
            aRemoteViews.setInt(ViewIds.taskMenuBackgroundLayout, "setImageResource", skin.getTaskMenuBackground());
            // Locked state wins over the other errors and shows its own explanation text.
            if (betaLocked) {
                aRemoteViews.setViewVisibility(ViewIds.noContentWidgetText, View.GONE);
                aRemoteViews.setViewVisibility(ViewIds.betaLockedWidgetText, View.VISIBLE);
                aRemoteViews.setTextColor(ViewIds.betaLockedWidgetText, skin.getTextColor());
                aRemoteViews.setTextViewText(ViewIds.betaLockedWidgetText, Html
                        .fromHtml(aContext.getString(StringIds.beta_locked_explanation)));
            }
            else {
                aRemoteViews.setViewVisibility(ViewIds.noContentWidgetText, View.VISIBLE);
                aRemoteViews.setViewVisibility(ViewIds.betaLockedWidgetText, View.GONE);
                aRemoteViews.setTextColor(ViewIds.noContentWidgetText, skin.getTextColor());
                // A missing API key is reported before a missing folder. Example: no key but a
                // folder chosen still shows the no-key text.
                if (!apiKeyEntered) {
                    aRemoteViews.setTextViewText(ViewIds.noContentWidgetText, Html
                            .fromHtml(aContext.getString(StringIds.widget_no_api_key)));
                } else {
                    aRemoteViews.setTextViewText(ViewIds.noContentWidgetText, Html
                            .fromHtml(aContext.getString(StringIds.widget_no_contents)));
                }
            }
        } else {
            // Set task menu
            aRemoteViews.setViewVisibility(ViewIds.noContentWidgetText, View.GONE);
            aRemoteViews.setViewVisibility(ViewIds.betaLockedWidgetText, View.GONE);
            if (selectedTask != null) {
                // Reached only when usable; with a valid selection the task menu is filled.
                bindTaskMenu(aRemoteViews, aContext, databaseHelper, appPreferences, skin, fontSizeSmall,
                        fontSizeNormal, meUser, selectedTask);
            } else {
                // No selection means both task menu layers are hidden, leaving the list visible.
                aRemoteViews.setViewVisibility(ViewIds.taskMenuLayout, View.GONE);
                aRemoteViews.setViewVisibility(ViewIds.taskMenuBackgroundLayout, View.GONE);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    private static void bindTaskMenu(RemoteViews aRemoteViews, Context aContext,
            DatabaseHelper aDatabaseHelper, AppPreferences aAppPreferences, Skin aSkin,
            float aFontSizeSmall, float aFontSizeNormal, User aMeUser, Task aTask) {
        // -1 marks an unassigned task. Example: with assignee 55 and the current user 55 the task
        // counts as mine; with 60 it counts as assigned to someone else.
        boolean isAssigned = aTask.assigneeId.longValue() != -1L;
        boolean isMine = aTask.assigneeId.longValue() == aMeUser.id;

        // Both task menu layers are made visible here, since bindWidgetViews may have hidden them
        // on an earlier pass.
        aRemoteViews.setViewVisibility(ViewIds.taskMenuLayout, View.VISIBLE);
        aRemoteViews.setViewVisibility(ViewIds.taskMenuBackgroundLayout, View.VISIBLE);
        aRemoteViews.setInt(ViewIds.taskMenuBackgroundLayout, "setImageResource", aSkin.getTaskMenuBackground());

        // Set task name
        aRemoteViews.setFloat(ViewIds.taskMenuTaskNameText, "setTextSize", aFontSizeNormal);
        // An empty name shows the hint in the hint color rather than a blank bold line.
        if (aTask.name.length() == 0) {
            aRemoteViews.setTextViewText(ViewIds.taskMenuTaskNameText, aContext
                    .getString(StringIds.task_name_hint));
            aRemoteViews.setTextColor(ViewIds.taskMenuTaskNameText, aSkin.getHintTextColor());
        } else {
            // The name is HTML-escaped before it is wrapped in bold, so a name such as a<b shows
            // literally instead of being read as markup.
            aRemoteViews.setTextViewText(ViewIds.taskMenuTaskNameText, Html.fromHtml("<b>"
                    + TextUtils.htmlEncode(aTask.name) + "</b>"));
            aRemoteViews.setTextColor(ViewIds.taskMenuTaskNameText, aSkin.getTextColor());
        }
        aRemoteViews.setInt(ViewIds.taskMenuEditNotesButton, "setImageResource", aSkin.getEditNotesIcon());

        // Set task description
        aRemoteViews.setFloat(ViewIds.taskMenuTaskNotesText, "setTextSize", aFontSizeSmall);
        // Empty notes show a hint in the hint color; otherwise the notes are shown as plain text.
        if (aTask.notes.length() == 0) {
            aRemoteViews.setTextViewText(ViewIds.taskMenuTaskNotesText, aContext
                    .getString(StringIds.widget_task_notes_hint));
            aRemoteViews.setTextColor(ViewIds.taskMenuTaskNotesText, aSkin.getHintTextColor());
        } else {
            aRemoteViews.setTextViewText(ViewIds.taskMenuTaskNotesText, aTask.notes);
            aRemoteViews.setTextColor(ViewIds.taskMenuTaskNotesText, aSkin.getTextColor());
        }

        // Set task assignee
        aRemoteViews.setInt(ViewIds.taskMenuAssignButton, "setImageResource", aSkin.getAssignIcon());
        // Only the user's own tasks get the status buttons, because the today, upcoming and later
        // handlers act on that user's status.
        if (isMine) {
            aRemoteViews.setTextColor(ViewIds.taskMenuAssigneeText, aSkin.getAssigneeTextColor());
            aRemoteViews.setTextViewText(ViewIds.taskMenuAssigneeText, aMeUser.name);
            aRemoteViews.setViewVisibility(ViewIds.taskMenuTodayButton, View.VISIBLE);
            aRemoteViews.setViewVisibility(ViewIds.taskMenuUpcomingButton, View.VISIBLE);
            aRemoteViews.setViewVisibility(ViewIds.taskMenuLaterButton, View.VISIBLE);
            // Exactly one of the three buttons can look selected, matching status 2, 3 or 4. Any
            // other status leaves all three plain.
            if (aTask.assigneeStatus.intValue() == 2) {
                aRemoteViews.setInt(ViewIds.taskMenuTodayButton, "setImageResource",
                        DrawableIds.ic_btn_today_selected);
            } else {
                aRemoteViews.setInt(ViewIds.taskMenuTodayButton, "setImageResource", DrawableIds.ic_btn_today);
            }
            if (aTask.assigneeStatus.intValue() == 3) {
                aRemoteViews.setInt(ViewIds.taskMenuUpcomingButton, "setImageResource",
                        DrawableIds.ic_btn_upcoming_selected);
            } else {
                aRemoteViews.setInt(ViewIds.taskMenuUpcomingButton, "setImageResource",
                        DrawableIds.ic_btn_upcoming);
            }
            if (aTask.assigneeStatus.intValue() == 4) {
                aRemoteViews.setInt(ViewIds.taskMenuLaterButton, "setImageResource",
                        DrawableIds.ic_btn_later_selected);
            } else {
                aRemoteViews.setInt(ViewIds.taskMenuLaterButton, "setImageResource", DrawableIds.ic_btn_later);
            }
        } else {
            // Tasks of others or unassigned tasks hide the status buttons and show a generic
            // assignee text.
            aRemoteViews.setViewVisibility(ViewIds.taskMenuTodayButton, View.GONE);
            aRemoteViews.setViewVisibility(ViewIds.taskMenuUpcomingButton, View.GONE);
            aRemoteViews.setViewVisibility(ViewIds.taskMenuLaterButton, View.GONE);
            if (isAssigned) {
                aRemoteViews.setTextColor(ViewIds.taskMenuAssigneeText, aSkin.getAssigneeTextColor());
                aRemoteViews.setTextViewText(ViewIds.taskMenuAssigneeText, aContext
                        .getString(StringIds.someone));
            } else {
                aRemoteViews.setTextColor(ViewIds.taskMenuAssigneeText, aSkin.getHintTextColor());
                aRemoteViews.setTextViewText(ViewIds.taskMenuAssigneeText, aContext
                        .getString(StringIds.widget_unassigned));
            }
        }

        // Set task due date
        aRemoteViews.setInt(ViewIds.taskMenuDueDateButton, "setImageResource", aSkin.getDueDateIcon());
        // A due time of 0 or less counts as no due date. A positive value is read as milliseconds
        // for Date.
        if (aTask.dueOn > 0L) {
            Date due = new Date(aTask.dueOn.longValue());
            String dueString = Utils.getDateFormatWithoutYear().format(due);
            aRemoteViews.setTextViewText(ViewIds.taskMenuDueDateText, dueString);
            // PASSED and SOON get their own colors; any other status uses the plain due color.
            DueStatus dueStatus = Utils.getDueStatus(due);
            if (dueStatus == DueStatus.PASSED) {
                aRemoteViews.setTextColor(ViewIds.taskMenuDueDateText, aSkin.getDuePassedTextColor());
            } else if (dueStatus == DueStatus.SOON) {
                aRemoteViews.setTextColor(ViewIds.taskMenuDueDateText, aSkin.getDueSoonTextColor());
            } else {
                aRemoteViews.setTextColor(ViewIds.taskMenuDueDateText, aSkin.getDueTextColor());
            }
        } else {
            aRemoteViews.setTextViewText(ViewIds.taskMenuDueDateText, aContext
                    .getString(StringIds.widget_no_due_date));
            aRemoteViews.setTextColor(ViewIds.taskMenuDueDateText, aSkin.getHintTextColor());
        }

        // Set task projects
        aRemoteViews.setInt(ViewIds.taskMenuProjectsButton, "setImageResource", aSkin.getProjectsIcon());
        // A null or empty project array shows the not-in-projects hint.
        if (aTask.projectIds != null && aTask.projectIds.length > 0) {
            aRemoteViews.setTextColor(ViewIds.taskMenuProjectsText, aSkin.getProjectsTextColor());
            List<String> array = new ArrayList<String>(aTask.projectIds.length);
            for (long projectId : aTask.projectIds) {
                // Projects whose name lookup returns null are skipped, so the list can be shorter
                // than the id array.
                String name = aDatabaseHelper.getProjectName(projectId);
                if (name != null) {
                    array.add(name);
                }
            }
            // Example: names Web and App sort to App, Web, joined with a comma and space.
            Collections.sort(array);
            String projectString = "";
            // The first name is added alone and each later one is prefixed with a comma and space.
            for (int i = 0; i < array.size(); i++) {
                if (i > 0) {
                    projectString += ", " + array.get(i);
                } else {
                    projectString += array.get(i);
                }
            }
            aRemoteViews.setTextViewText(ViewIds.taskMenuProjectsText, projectString);
        } else {
            aRemoteViews.setTextViewText(ViewIds.taskMenuProjectsText, aContext
                    .getString(StringIds.widget_not_in_projects));
            aRemoteViews.setTextColor(ViewIds.taskMenuProjectsText, aSkin.getHintTextColor());
        }

        // Set task tags
        aRemoteViews.setInt(ViewIds.taskMenuTagsButton, "setImageResource", aSkin.getTagsIcon());
        // Tags follow the same steps as projects: look up names, skip nulls, sort, join with
        // commas.
        if (aTask.tagIds != null && aTask.tagIds.length > 0) {
            aRemoteViews.setTextColor(ViewIds.taskMenuTagsText, aSkin.getTagsTextColor());
            List<String> array = new ArrayList<String>(aTask.tagIds.length);
            for (long tagId : aTask.tagIds) {
                String name = aDatabaseHelper.getTagName(tagId);
                if (name != null) {
                    array.add(name);
                }
            }
            // Sorting makes the order independent of how the tag ids were stored.
            Collections.sort(array);
            String tagsString = "";
            for (int i = 0; i < array.size(); i++) {
                if (i > 0) {
                    tagsString += ", " + array.get(i);
                } else {
                    tagsString += array.get(i);
                }
            }
            aRemoteViews.setTextViewText(ViewIds.taskMenuTagsText, tagsString);
        } else {
            aRemoteViews.setTextViewText(ViewIds.taskMenuTagsText, aContext
                    .getString(StringIds.widget_no_tags));
            aRemoteViews.setTextColor(ViewIds.taskMenuTagsText, aSkin.getHintTextColor());
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static void refreshWidget(Context aContext, int aAppWidgetId) {
        // No widget id means every widget: all factories are refreshed and all widgets are redrawn.
        if (aAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // INVALID_APPWIDGET_ID selects every widget: all factories reload, then all widgets
            // redraw.
            BaseWidgetFactory.refreshAll(aContext);
            updateAllWidgets(aContext, AppWidgetManager.getInstance(aContext));
        } else {
            // The factory reloads its data before the redraw, so the list and the toolbar reflect
            // the same state.
            BaseWidgetFactory.refresh(aContext, aAppWidgetId);
            updateWidget(aContext, AppWidgetManager.getInstance(aContext), aAppWidgetId);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Sync callbacks
    // ---------------------------------------------------------------------------------------------

    public static void onSyncStart(Context aContext, SyncType aType, int aRequestCode) {

        // No action required
    }

    /**
     * Request codes below 5 are not widget codes and are ignored. A negative aMax ends the
     * progress display. Example: code 17 with aMax 40 and aProgress 10 shows 10/40 on widget 12;
     * aMax 0 shows the no-progress text instead.
     */
    public static void onSyncProgress(Context aContext, SyncType aType, int aRequestCode,
            int aMax, int aProgress) {
        if (aRequestCode >= 5) {
            int appWidgetId = aRequestCode - 5;
            if (aMax >= 0) { 
                syncInProgress.put(appWidgetId, true);
                // The values are shared, so the latest report replaces any other widget's numbers.
                syncMax = aMax;
                syncProgress = aProgress;
                if (aMax == 0) {
                    syncStatus = aContext.getString(StringIds.syncing_no_progress);
                } else {
                    syncStatus = aContext.getString(StringIds.syncing_progress) + " " + aProgress + "/"
                            + aMax;
                }
            } else {
                // Only the flag for this widget is cleared; the shared max and progress keep their
                // last values.
                syncInProgress.put(appWidgetId, false);
                syncStatus = "";
            }
            // Redraws the widget that started the sync, so the info bar appears, changes or
            // disappears.
            updateWidget(aContext, AppWidgetManager.getInstance(aContext), appWidgetId);
        }
    }

    /**
     * A SYNC_CHANGES_ONLY sync leaves the widgets untouched. Other types remap temporary ids and
     * then reload and redraw every widget.
     */
    public static void onSyncFinished(Context aContext, SyncType aType, int aRequestCode, SyncResult aResult,
            String aApiKey, Map aTempIdsMap) {

        // If results have changed, update the widgets
        if (aType != SyncType.SYNC_CHANGES_ONLY) {

            // Replace temp IDs
            if (aTempIdsMap != null) {
                // Negative selected ids are temporary and get looked up in the map. Long.MIN_VALUE
                // is negative too, but it stays unless the map holds that key.
                for (int i = 0; i < selectedTaskIds.size(); i++) {
                    long selectedId = selectedTaskIds.valueAt(i);
                    if (selectedId < 0) {
                        // The long is boxed to a Long for the lookup. Example: selection -3 with
                        // an entry mapping -3 to 1234 becomes 1234.
                        Long newId = (Long)aTempIdsMap.get(selectedId);
                        if (newId != null) {
                            // setValueAt keeps the widget id key and replaces only the selected
                            // id.
                            selectedTaskIds.setValueAt(i, newId); 
                        }
                    }
                }
            }

            // Update the data
            BaseWidgetFactory.refreshAll(aContext);
            // All widgets redraw after the factories reload, since the sync may change any folder.
            updateAllWidgets(aContext, AppWidgetManager.getInstance(aContext));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Task change callbacks
    // ---------------------------------------------------------------------------------------------

    public static void onTasksChanged(Context aContext, ArrayList<ExtendedId> aFolders, long aSelectedId) {
        // Only widgets whose selected folder is in aFolders are remapped, refreshed and redrawn;
        // the others are left as they are.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(aContext);
        ComponentName componentName = new ComponentName(aContext, MyAsanaAppWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // The temporary id map is loaded at most once per call and only if some widget has a
        // negative selection.
        Map tempIdMap = null;
        for (int appWidgetId : appWidgetIds) {
            AppPreferences appPreferences = AppPreferences.getInstance(aContext, appWidgetId);
            ExtendedId selectedFolder = appPreferences.getSelectedFolder();
            // contains relies on ExtendedId.equals to match the widget's folder against the
            // changed folders.
            if (aFolders.contains(selectedFolder)) {

                // If the currently selected task has been given a real ID, remap it
                Long selectedId = selectedTaskIds.get(appWidgetId, Long.MIN_VALUE);
                // Long.MIN_VALUE is excluded first, because it is negative but means no selection.
                if (selectedId != Long.MIN_VALUE && selectedId < 0) {
                    if (tempIdMap == null) {
                        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(aContext);
                        tempIdMap = databaseHelper.getTempIdMap();
                    }
                    // An id that is absent from the map leaves the selection unchanged.
                    Long newId = (Long)tempIdMap.get(selectedId);
                    if (newId != null) {
                        selectedTaskIds.put(appWidgetId, newId);
                    }
                }

                // Reloads this widget's list, then redraws it with the possibly remapped
                // selection.
                BaseWidgetFactory.refresh(aContext, appWidgetId);
                updateWidget(aContext, appWidgetManager, appWidgetId);
            }
        }
    }
}
