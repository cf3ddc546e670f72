/*
 * Builds a widget that shows tasks as rows added directly to a layout and moved through with next
 * and previous page buttons. bindViews wires both buttons and each row's clickable parts to
 * explicit broadcasts to the widget provider, applies theme images, then adds rows from pageOffset
 * onward. handleIntent gives each broadcast first to handleAction, then to the page buttons, which
 * shift pageOffset and ask the provider to update this widget. pageOffset is held only in this
 * instance and is not saved anywhere here.
 */
package pro.galnetec.myasana.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import pro.galnetec.myasana.ViewIds;

/**
 * View factory for the list of task items arranged in pages.
 */
class PagedWidgetFactory extends BaseWidgetFactory {

    /**
     * Index of the first task row shown; changed only by nextPage and prevPage, and never below
     * zero.
     */
    private int pageOffset = 0;

    protected PagedWidgetFactory(Context context, int appWidgetId) {
        super(context, appWidgetId);
    }

    @Override
    public void bindViews(Context context, RemoteViews views) {

        // Set up page navigation buttons
        Intent buttonIntent = new Intent(context, MyAsanaAppWidgetProvider.class);
        buttonIntent.setAction("pro.galnetec.myasana.ACTION_NEXT_PAGE_BUTTON");
        buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Use Data field to make intents different for each widget
        buttonIntent.setData(Uri.parse(buttonIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // Request code 0 is shared by these broadcasts; the distinct action and per-widget data
        // URI keep the pending intents from replacing each other under FLAG_UPDATE_CURRENT.
        views.setOnClickPendingIntent(ViewIds.nextPageButton,
                PendingIntent.getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        buttonIntent = new Intent(context, MyAsanaAppWidgetProvider.class);
        buttonIntent.setAction("pro.galnetec.myasana.ACTION_PREV_PAGE_BUTTON");
        buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        buttonIntent.setData(Uri.parse(buttonIntent.toUri(Intent.URI_INTENT_SCHEME)));

        views.setOnClickPendingIntent(ViewIds.prevPageButton,
                PendingIntent.getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Apply theme resources
        views.setInt(ViewIds.nextPageButton, "setImageResource", theme.getNextPageButtonImage());
        views.setInt(ViewIds.prevPageButton, "setImageResource", theme.getPrevPageButtonImage());
        views.setInt(ViewIds.listSideBarLayout, "setBackgroundResource", theme.getSideBarBackground());
        views.setInt(ViewIds.listSideBarSeparatorLayout, "setBackgroundResource", theme.getSideBarSeparatorBackground());

        // Add task items
        views.removeAllViews(ViewIds.listLayout);
        // Adds every item from pageOffset to the end, not just five.
        for (int i = pageOffset; i < getItemCount(); i++) {
            views.addView(ViewIds.listLayout, createItemView(context, i));
        }
    }

    @Override
    public boolean handleIntent(Context context, Intent intent) {
        String action = intent.getAction();
        long id = getTaskId(intent);
        // Item actions are tried before the page buttons, so handleAction sees every broadcast
        // first.
        if (handleAction(context, action, id)) {
            return true;
        }
        else if (action.equals("pro.galnetec.myasana.ACTION_NEXT_PAGE_BUTTON")) {
            nextPage(context);
            return true;
        }
        else if (action.equals("pro.galnetec.myasana.ACTION_PREV_PAGE_BUTTON")) {
            prevPage(context);
            return true;
        }
        return false;
    }

    @Override
    protected void bindTaskViews(Context context, RemoteViews views, long taskId) {
        // The URI combines widget id and task id so each row's pending intents differ from those
        // of other rows and other widgets; with equal data, FLAG_UPDATE_CURRENT would make rows
        // share one intent carrying the last task id.
        Uri uri = Uri.withAppendedPath(Uri.parse("http://widget/task/"), String.valueOf(appWidgetId));
        uri = Uri.withAppendedPath(uri, String.valueOf(taskId));

        // Setup Intent for Mark Complete button
        Intent buttonIntent = new Intent(context, MyAsanaAppWidgetProvider.class);
        buttonIntent.setData(uri);
        buttonIntent.setAction("pro.galnetec.myasana.ACTION_ITEM_MARK_COMPLETE_BUTTON");
        buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        buttonIntent.putExtra("pro.galnetec.myasana.EXTRA_TASK_ID", taskId);

        views.setOnClickPendingIntent(ViewIds.markCompleteButton,
                PendingIntent.getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Set up Intent for click on the item
        Intent clickIntent = new Intent(context, MyAsanaAppWidgetProvider.class);
        clickIntent.setData(uri);
        clickIntent.setAction("pro.galnetec.myasana.ACTION_TASK_CLICKED");
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        clickIntent.putExtra("pro.galnetec.myasana.EXTRA_TASK_ID", taskId);

        views.setOnClickPendingIntent(ViewIds.taskContentLayout,
                PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    protected void bindHeaderViews(Context context, RemoteViews views, int viewId, int position) {
        // The same per-widget URI, with the row's position, keeps header intents apart from each
        // other.
        Uri uri = Uri.withAppendedPath(Uri.parse("http://widget/task/"), String.valueOf(appWidgetId));
        uri = Uri.withAppendedPath(uri, String.valueOf(position));

        // Setup click on a header to open main app
        Intent headerIntent = new Intent(context, MyAsanaAppWidgetProvider.class);
        headerIntent.setData(uri);
        headerIntent.setAction("pro.galnetec.myasana.ACTION_HEADER_CLICKED");
        headerIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        views.setOnClickPendingIntent(viewId,
                PendingIntent.getBroadcast(context, 0, headerIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    protected void bindTaskHeaderViews(Context context, RemoteViews views, long taskId) {
        Uri uri = Uri.withAppendedPath(Uri.parse("http://widget/task/"), String.valueOf(appWidgetId));
        uri = Uri.withAppendedPath(uri, String.valueOf(taskId));

        // Open task when header is clicked
        Intent clickIntent = new Intent(context, MyAsanaAppWidgetProvider.class);
        clickIntent.setData(uri);
        clickIntent.setAction("pro.galnetec.myasana.ACTION_TASK_CLICKED");
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        clickIntent.putExtra("pro.galnetec.myasana.EXTRA_TASK_ID", taskId);

        views.setOnClickPendingIntent(ViewIds.taskHeaderContentLayout,
                PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Goes to the next task page.
     */
    private void nextPage(Context context) {
        // Pages move by 5 items
        int step = 5;
        // maxOffset counts the items beyond a full page of five from the current offset; when five
        // or fewer remain, the step shrinks to that count so the last page starts five items from
        // the end. With 12 items: 0 goes to 5 (maxOffset 7), then 5 goes to 7 (maxOffset 2), then
        // stays at 7 (maxOffset 0). A negative maxOffset, as with 3 items, leaves the offset
        // unchanged.
        int maxOffset = getItemCount() - pageOffset - 5;
        if (maxOffset <= 5) {
            step = maxOffset;
        }
        pageOffset += (step>=0) ? step : 0;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        MyAsanaAppWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Goes to to the previous task page.
     */
    private void prevPage(Context context) {
        // Moves back a full five even after a shortened forward step, clamping at zero: from 7
        // with 12 items it returns to 2, not 5.
        pageOffset -= 5;
        if (pageOffset < 0) pageOffset = 0;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        MyAsanaAppWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId);
    }
}
