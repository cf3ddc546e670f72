package pro.galnetec.myasana.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Date;

import pro.galnetec.myasana.DimenResources;
import pro.galnetec.myasana.DrawableIds;
import pro.galnetec.myasana.LayoutIds;
import pro.galnetec.myasana.ListElement;
import pro.galnetec.myasana.TaskListBase;
import pro.galnetec.myasana.Utils;
import pro.galnetec.myasana.ViewIds;
import pro.galnetec.myasana.data.AppPreferences;
import pro.galnetec.myasana.data.AsanaApi;
import pro.galnetec.myasana.data.Skin;
import pro.galnetec.myasana.data.Task;

/**
 * The task list of one widget, built as RemoteViews rows. The widget's folder, sort order, filter,
 * skin and font size come from its preferences. Subclasses bind the rows' clicks: a ListView
 * (ListItemWidgetFactory) or, before API 11, pages of rows (PagedWidgetFactory).
 */
public abstract class BaseWidgetFactory extends TaskListBase {
	
	private static final SparseArray<BaseWidgetFactory> instances = new SparseArray<BaseWidgetFactory>();
	
	protected final Context context;
	protected final int appWidgetId;
	protected final AppPreferences preferences;
	protected Skin theme;
	private float fontSizeNormal, fontSizeSmall, fontSizeTiny;
	
	protected BaseWidgetFactory(Context context, int appWidgetId) {
		super(context);
		this.context = context;
		this.appWidgetId = appWidgetId;
		this.preferences = AppPreferences.getInstance(context, appWidgetId);
		loadElements();
	}
	
	/**
	 * One factory per widget, kept for the life of the process.
	 */
	public static synchronized BaseWidgetFactory getInstance(Context context, int appWidgetId) {
		BaseWidgetFactory factory = instances.get(appWidgetId);
		if (factory == null) {
			Context appContext = context.getApplicationContext();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				factory = new ListItemWidgetFactory(appContext, appWidgetId);
			} else {
				factory = new PagedWidgetFactory(appContext, appWidgetId);
			}
			instances.put(appWidgetId, factory);
		}
		return factory;
	}
	
	/**
	 * Reloads the widget's tasks; its list view reloads its rows too.
	 */
	public static synchronized void refresh(Context context, int appWidgetId) {
		getInstance(context, appWidgetId).loadElements();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ListItemWidgetFactory.notifyItemsChanged(context, appWidgetId);
		}
	}
	
	public static synchronized void refreshAll(Context context) {
		for (int i = 0; i < instances.size(); i++) {
			instances.valueAt(i).loadElements();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ListItemWidgetFactory.notifyAllItemsChanged(context);
		}
	}
	
	/**
	 * Long.MIN_VALUE when the intent names no task.
	 */
	protected static long getTaskId(Intent intent) {
		return intent.getLongExtra("pro.galnetec.myasana.EXTRA_TASK_ID", Long.MIN_VALUE);
	}
	
	/**
	 * The row actions shared by both kinds of list; false for any other action.
	 */
	protected boolean handleAction(Context context, String action, long taskId) {
		if (action.equals("pro.galnetec.myasana.ACTION_TASK_CLICKED")) {
			MyAsanaAppWidgetProvider.selectTask(context, appWidgetId, taskId);
			return true;
		} else if (action.equals("pro.galnetec.myasana.ACTION_ITEM_MARK_COMPLETE_BUTTON")) {
			MyAsanaAppWidgetProvider.toggleTaskComplete(context, appWidgetId, taskId);
			return true;
		} else if (action.equals("pro.galnetec.myasana.ACTION_HEADER_CLICKED")) {
			// A header does what the home button does.
			Intent homeIntent = new Intent(context, MyAsanaAppWidgetProvider.class);
			homeIntent.setAction("pro.galnetec.myasana.ACTION_HOME_BUTTON");
			homeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			context.sendBroadcast(homeIntent);
			return true;
		}
		return false;
	}
	
	public abstract void bindViews(Context context, RemoteViews views);
	
	public abstract boolean handleIntent(Context context, Intent intent);
	
	protected abstract void bindTaskViews(Context context, RemoteViews views, long taskId);
	
	protected abstract void bindHeaderViews(Context context, RemoteViews views, int viewId, int position);
	
	protected abstract void bindTaskHeaderViews(Context context, RemoteViews views, long taskId);
	
	@Override
	protected AsanaApi.ExtendedId getCurrentId() {
		return preferences.getSelectedFolder();
	}
	
	@Override
	protected int getGroupingMode() {
		return preferences.getWidgetSortOrder(getCurrentId());
	}
	
	@Override
	protected boolean isShowCompleted() {
		return preferences.isWidgetShowCompleted(getCurrentId());
	}
	
	/**
	 * Skin and font size are read again with each load, so their changes show after a refresh.
	 */
	@Override
	protected void onBeforeLoad() {
		theme = preferences.getSkin();
		Resources resources = context.getResources();
		float fontScale = preferences.getWidgetFontScale();
		fontSizeNormal = fontScale * resources.getDimensionPixelSize(DimenResources.widget_font_size_normal);
		fontSizeSmall = fontScale * resources.getDimensionPixelSize(DimenResources.widget_font_size_small);
		fontSizeTiny = fontScale * resources.getDimensionPixelSize(DimenResources.widget_font_size_tiny);
	}
	
	@Override
	protected void onAfterLoad() {
	}
	
	/**
	 * The row at position, in one of four layouts: status header, text header, task header
	 * (a section) or task.
	 */
	public RemoteViews createItemView(Context context, int position) {
		ListElement element = (ListElement) elements.get(position);
		RemoteViews views;
		switch (element.type) {
		case ELEMENT_STATUS_HEADER_INBOX:
			views = createStatusHeader(context, position, DrawableIds.ic_header_inbox, inbox);
			break;
		case ELEMENT_STATUS_HEADER_TODAY:
			views = createStatusHeader(context, position, DrawableIds.ic_header_today, today);
			break;
		case ELEMENT_STATUS_HEADER_UPCOMING:
			views = createStatusHeader(context, position, DrawableIds.ic_header_upcoming, upcoming);
			break;
		case ELEMENT_STATUS_HEADER_LATER:
			views = createStatusHeader(context, position, DrawableIds.ic_header_later, later);
			break;
		case ELEMENT_TEXT_HEADER_LEFT:
		case ELEMENT_TEXT_HEADER_CENTER:
			boolean centered = element.type == pro.galnetec.myasana.ElementType.ELEMENT_TEXT_HEADER_CENTER;
			views = new RemoteViews(context.getPackageName(), LayoutIds.item_text_header);
			int shown = centered ? ViewIds.textHeaderTextCenter : ViewIds.textHeaderTextLeft;
			views.setViewVisibility(ViewIds.textHeaderTextCenter, centered ? View.VISIBLE : View.GONE);
			views.setViewVisibility(ViewIds.textHeaderTextLeft, centered ? View.GONE : View.VISIBLE);
			views.setTextViewText(shown, element.headerText);
			views.setTextColor(shown, theme.getHeaderTextColor());
			views.setFloat(shown, "setTextSize", fontSizeSmall);
			views.setInt(ViewIds.headerDividerLayout, "setBackgroundColor", theme.getDividerColor());
			bindHeaderViews(context, views, ViewIds.textHeaderBackgroundLayout, position);
			break;
		case ELEMENT_TASK_HEADER:
			views = new RemoteViews(context.getPackageName(), LayoutIds.item_task_header);
			views.setTextViewText(ViewIds.taskHeaderText, element.task.name);
			views.setTextColor(ViewIds.taskHeaderText, theme.getHeaderTextColor());
			views.setFloat(ViewIds.taskHeaderText, "setTextSize", fontSizeSmall);
			setDueDate(views, element.task);
			views.setInt(ViewIds.headerDividerLayout, "setBackgroundColor", theme.getDividerColor());
			bindTaskHeaderViews(context, views, element.task.id);
			break;
		case ELEMENT_TASK:
		default:
			views = createTask(context, element.task, element.projectNames, element.tagNames);
			break;
		}
		return views;
	}
	
	private RemoteViews createStatusHeader(Context context, int position, int imageId, String text) {
		RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.item_status_header);
		views.setImageViewResource(ViewIds.statusHeaderImage, imageId);
		views.setTextViewText(ViewIds.statusHeaderText, text);
		views.setTextColor(ViewIds.statusHeaderText, theme.getHeaderTextColor());
		views.setFloat(ViewIds.statusHeaderText, "setTextSize", fontSizeSmall);
		views.setInt(ViewIds.headerDividerLayout, "setBackgroundColor", theme.getDividerColor());
		bindHeaderViews(context, views, ViewIds.statusHeaderBackgroundLayout, position);
		return views;
	}
	
	/**
	 * Like the task browser's rows: the name coloured by state, two project or tag labels and an
	 * ellipsis when there are more, and the due date.
	 */
	private RemoteViews createTask(Context context, Task task, ArrayList projects, ArrayList tags) {
		RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.item_task);
		views.setTextViewText(ViewIds.taskNameText, task.name);
		views.setFloat(ViewIds.taskNameText, "setTextSize", fontSizeNormal);
		if (task.completed) {
			views.setTextColor(ViewIds.taskNameText, theme.getHintTextColor());
		} else if (task.assigneeStatus == 2 || task.assigneeStatus == 1) {
			views.setTextColor(ViewIds.taskNameText, theme.getImportantTextColor());
		} else {
			views.setTextColor(ViewIds.taskNameText, theme.getTextColor());
		}
		views.setImageViewResource(ViewIds.markCompleteButton, task.completed ? DrawableIds.ic_btn_check_on : DrawableIds.ic_btn_check_off);
		
		ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (Object name : projects) {
			labels.add((CharSequence) name);
			colors.add(theme.getProjectLabelTextColor());
		}
		for (Object name : tags) {
			labels.add((CharSequence) name);
			colors.add(theme.getTagLabelTextColor());
		}
		int[] slots = { ViewIds.projectTagText1, ViewIds.projectTagText2 };
		for (int i = 0; i < slots.length; i++) {
			if (i < labels.size()) {
				views.setViewVisibility(slots[i], View.VISIBLE);
				views.setTextViewText(slots[i], labels.get(i));
				views.setTextColor(slots[i], colors.get(i));
				views.setFloat(slots[i], "setTextSize", fontSizeTiny);
			} else {
				views.setViewVisibility(slots[i], View.GONE);
			}
		}
		views.setViewVisibility(ViewIds.projectTagTextEllipse, labels.size() > slots.length ? View.VISIBLE : View.GONE);
		if (labels.size() > slots.length)
			views.setTextColor(ViewIds.projectTagTextEllipse, colors.get(slots.length));
		
		setDueDate(views, task);
		views.setInt(ViewIds.taskDividerLayout, "setBackgroundColor", theme.getDividerColor());
		bindTaskViews(context, views, task.id);
		return views;
	}
	
	private void setDueDate(RemoteViews views, Task task) {
		if (task.dueOn > 0) {
			Date due = new Date(task.dueOn);
			views.setViewVisibility(ViewIds.dueDateText, View.VISIBLE);
			views.setTextViewText(ViewIds.dueDateText, Utils.getDateFormatWithoutYear().format(due));
			views.setFloat(ViewIds.dueDateText, "setTextSize", fontSizeTiny);
			switch (Utils.getDueStatus(due)) {
			case PASSED:
				views.setTextColor(ViewIds.dueDateText, theme.getDuePassedTextColor());
				break;
			case SOON:
				views.setTextColor(ViewIds.dueDateText, theme.getDueSoonTextColor());
				break;
			default:
				views.setTextColor(ViewIds.dueDateText, theme.getDueTextColor());
				break;
			}
		} else {
			views.setViewVisibility(ViewIds.dueDateText, View.INVISIBLE);
		}
	}
}
