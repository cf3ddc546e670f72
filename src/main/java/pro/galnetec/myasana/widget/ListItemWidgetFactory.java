/*
 * Builds a list-backed widget: bindViews points the widget's ListView at WidgetListViewService,
 * which creates one of these factories to supply rows, and sets one broadcast template aimed at
 * the widget provider. Each task or header row only adds a fill-in intent carrying an item action
 * and, for tasks, a task id; the system merges it into that template on click. handleIntent reads
 * the item action back out of the merged broadcast and passes it, with the task id, to
 * handleAction. Rows are reloaded through loadElements when the list is told its data changed,
 * which the static notify methods trigger.
 */
package pro.galnetec.myasana.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import pro.galnetec.myasana.ViewIds;

/**
 * View factory for a widget containing ListView with task items.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class ListItemWidgetFactory extends BaseWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    protected ListItemWidgetFactory(Context context, int appWidgetId) {
        super(context, appWidgetId);
    }

    /**
     * Returns the item action stored by a row's fill-in intent, or an empty string when the
     * broadcast has no extras or no such key, so the caller needs no null check.
     */
    private static String getItemAction(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String action = extras.getString("pro.galnetec.myasana.EXTRA_ITEM_ACTION");
            if (action != null) {
                return action;
            }
        }
        return "";
    }

    @Override
    public boolean handleIntent(Context context, Intent intent) {
        String action = intent.getAction();
        // The broadcast's own action comes from the shared template, since the fill-in intents set
        // none, so the row's specific action is read from the extra instead.
        if (action.equals("pro.galnetec.myasana.ACTION_ITEM_CLICKED")) {
            long id = getTaskId(intent);
            String itemAction = getItemAction(intent);
            // Returns false for other broadcast actions and when handleAction does not handle the
            // item action.
            if (handleAction(context, itemAction, id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindViews(Context context, RemoteViews views) {
        Intent intent = new Intent(context, WidgetListViewService.class);
        // Add the app widget ID to the intent extras.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Setting the data to the intent's own URI form makes intents for different widget ids
        // compare as different, so the system does not reuse one adapter binding for every widget.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(appWidgetId, ViewIds.listView, intent);

        // Set the empty view to be displayed if the collection is empty.
        views.setEmptyView(ViewIds.listView, ViewIds.listEmptyView);

        Intent onClickIntent = new Intent(context, MyAsanaAppWidgetProvider.class);
        onClickIntent.setAction("pro.galnetec.myasana.ACTION_ITEM_CLICKED");
        onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Request code 0 with FLAG_UPDATE_CURRENT is enough here because the per-widget data URI
        // already keeps each widget's template distinct.
        PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context,
                0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(ViewIds.listView, onClickPendingIntent);
    }

    @Override
    protected void bindTaskViews(Context context, RemoteViews views, long taskId) {
        // Setup click on the item to start task view
        Intent clickIntent = new Intent();
        clickIntent.putExtra("pro.galnetec.myasana.EXTRA_TASK_ID", taskId);
        clickIntent.putExtra("pro.galnetec.myasana.EXTRA_ITEM_ACTION", "pro.galnetec.myasana.ACTION_TASK_CLICKED");
        // Only extras differ per row; the template supplies the component, action and widget id.
        views.setOnClickFillInIntent(ViewIds.taskContentLayout, clickIntent);

        // Setup Intent for Mark Complete button
        Intent buttonIntent = new Intent();
        buttonIntent.putExtra("pro.galnetec.myasana.EXTRA_TASK_ID", taskId);
        buttonIntent.putExtra("pro.galnetec.myasana.EXTRA_ITEM_ACTION",
                "pro.galnetec.myasana.ACTION_ITEM_MARK_COMPLETE_BUTTON");
        views.setOnClickFillInIntent(ViewIds.markCompleteButton, buttonIntent);
    }

    @Override
    protected void bindHeaderViews(Context context, RemoteViews views, int viewId, int position) {
        // Setup click on a header to open main app
        Intent headerIntent = new Intent();
        headerIntent.putExtra("pro.galnetec.myasana.EXTRA_ITEM_ACTION", "pro.galnetec.myasana.ACTION_HEADER_CLICKED");
        views.setOnClickFillInIntent(viewId, headerIntent);
    }

    @Override
    protected void bindTaskHeaderViews(Context context, RemoteViews views, long taskId) {
        // Setup click on the item to start task view
        Intent clickIntent = new Intent();
        clickIntent.putExtra("pro.galnetec.myasana.EXTRA_TASK_ID", taskId);
        clickIntent.putExtra("pro.galnetec.myasana.EXTRA_ITEM_ACTION", "pro.galnetec.myasana.ACTION_TASK_CLICKED");
        views.setOnClickFillInIntent(ViewIds.taskHeaderContentLayout, clickIntent);
    }

    // RemoteViewsFactory: the widget's ListView reads its rows from here.

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Reloading here lets getCount and getViewAt see fresh items after
        // notifyAppWidgetViewDataChanged.
        loadElements();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        return createItemView(context, position);
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the system show its default loading row while a row view is being
        // built.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, matching hasStableIds returning false, since a position can
        // hold a different task after a reload.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Notifies the widget's ListView that the underlying data has changed.
     */
    public static void notifyItemsChanged(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, ViewIds.listView);
    }

    /**
     * Sends notification to update all instances.
     */
    public static void notifyAllItemsChanged(Context context) {
        ComponentName thisWidget = new ComponentName(context, MyAsanaAppWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // Every placed instance of the provider is refreshed, each reloading its rows through
        // onDataSetChanged.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, ViewIds.listView);
    }
}
