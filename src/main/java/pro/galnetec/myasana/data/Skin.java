/*
 * Maps a skin name to an index into parallel arrays of per-skin resource ids, plus a dark flag
 * that selects between shared dark and light colours. apply must run before the colour getters: it
 * resolves the colours through Resources into fields, which stay 0 until then. The background
 * getters return colour resource ids, not colours, and the icon getters return the same drawables
 * for every skin.
 */
package pro.galnetec.myasana.data;

import android.content.res.Resources;

import pro.galnetec.myasana.ColorResources;
import pro.galnetec.myasana.R;

/**
 * The widget's look: one of five skins, each with its colours and art. The colours are read from
 * the resources by apply; an unknown name gives the first skin.
 */
public class Skin {
	/**
	 * Every array here is indexed by the same skin position, so a new skin needs an entry at the
	 * same index in each of them. NAMES holds the stored names, ENTRIES the labels shown for them.
	 */
	private static final String[] NAMES = { "default", "simple_dark", "simple_light", "smooth_dark", "smooth_light" };
	private static final String[] ENTRIES = { "Default", "Simple dark", "Simple light", "Smooth dark", "Smooth light" };
	/**
	 * apply uses this flag to pick the dark or light variant of the colours that are not defined
	 * per skin.
	 */
	private static final boolean[] DARK = { true, true, false, true, false };
	
	private static final int[] TEXT = { ColorResources.widget_list_task_name_text_default, ColorResources.widget_list_task_name_text_simple_dark,
		ColorResources.widget_list_task_name_text_simple_light, ColorResources.widget_list_task_name_text_smooth_dark, ColorResources.widget_list_task_name_text_smooth_light };
	private static final int[] COMPLETED_TEXT = { ColorResources.widget_list_task_name_completed_text_default, ColorResources.widget_list_task_name_completed_text_simple_dark,
		ColorResources.widget_list_task_name_completed_text_simple_light, ColorResources.widget_list_task_name_completed_text_smooth_dark, ColorResources.widget_list_task_name_completed_text_smooth_light };
	private static final int[] IMPORTANT_TEXT = { ColorResources.widget_list_task_name_important_text_default, ColorResources.widget_list_task_name_important_text_simple_dark,
		ColorResources.widget_list_task_name_important_text_simple_light, ColorResources.widget_list_task_name_important_text_smooth_dark, ColorResources.widget_list_task_name_important_text_smooth_light };
	private static final int[] DUE_TEXT = { ColorResources.widget_list_due_date_text_default, ColorResources.widget_list_due_date_text_simple_dark,
		ColorResources.widget_list_due_date_text_simple_light, ColorResources.widget_list_due_date_text_smooth_dark, ColorResources.widget_list_due_date_text_smooth_light };
	private static final int[] DIVIDER = { ColorResources.widget_list_divider_default, ColorResources.widget_list_divider_simple_dark,
		ColorResources.widget_list_divider_simple_light, ColorResources.widget_list_divider_smooth_dark, ColorResources.widget_list_divider_smooth_light };
	private static final int[] SEPARATOR = { ColorResources.widget_overflow_menu_separator_default, ColorResources.widget_overflow_menu_separator_simple_dark,
		ColorResources.widget_overflow_menu_separator_simple_light, ColorResources.widget_overflow_menu_separator_smooth_dark, ColorResources.widget_overflow_menu_separator_smooth_light };
	/**
	 * These two hold colour resource ids handed out unresolved by the background getters, unlike
	 * the arrays above, which apply resolves.
	 */
	private static final int[] BACKGROUND = { R.color.widget_background_default, R.color.widget_background_simple_dark,
		R.color.widget_background_simple_light, R.color.widget_background_smooth_dark, R.color.widget_background_smooth_light };
	private static final int[] TOOLBAR = { R.color.widget_toolbar_default, R.color.widget_toolbar_simple_dark,
		R.color.widget_toolbar_simple_light, R.color.widget_toolbar_smooth_dark, R.color.widget_toolbar_smooth_light };
	
	/**
	 * Fixed by the constructor; every getter reads its arrays at this position.
	 */
	private final int index;
	/**
	 * Zero until apply has run.
	 */
	private int textColor, hintTextColor, importantTextColor, dueTextColor, dueSoonTextColor, duePassedTextColor;
	private int projectTextColor, tagTextColor, assigneeTextColor, projectsTextColor, tagsTextColor, dividerColor;
	
	public Skin(String name) {
		// Every name is compared and the last match wins; a null or unknown name matches none and
		// keeps index 0, the first skin. Example: "smooth_dark" gives index 3.
		int found = 0;
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name))
				found = i;
		}
		index = found;
	}
	
	public static String[] names() {
		// Copies are returned so callers cannot change the shared arrays.
		return NAMES.clone();
	}
	
	public static CharSequence[] getEntries() {
		return ENTRIES.clone();
	}
	
	/**
	 * The values are the skin names, in the same order as getEntries, so the label at each
	 * position belongs to the name at that position.
	 */
	public static CharSequence[] getEntryValues() {
		return NAMES.clone();
	}
	
	public String getName() {
		return NAMES[index];
	}
	
	/**
	 * Reads this skin's colours.
	 */
	public void apply(Resources res) {
		boolean dark = DARK[index];
		textColor = res.getColor(TEXT[index]);
		// The hint colour is the skin's completed-task text colour.
		hintTextColor = res.getColor(COMPLETED_TEXT[index]);
		importantTextColor = res.getColor(IMPORTANT_TEXT[index]);
		dueTextColor = res.getColor(DUE_TEXT[index]);
		dividerColor = res.getColor(DIVIDER[index]);
		// From here on the colours depend only on DARK. Example: simple_light has index 2, DARK[2]
		// is false, so every value below uses its light variant.
		dueSoonTextColor = res.getColor(dark ? ColorResources.widget_list_due_date_soon_text_dark : ColorResources.widget_list_due_date_soon_text_light);
		duePassedTextColor = res.getColor(dark ? ColorResources.widget_list_due_date_passed_text_dark : ColorResources.widget_list_due_date_passed_text_light);
		projectTextColor = res.getColor(dark ? ColorResources.widget_list_project_text_dark : ColorResources.widget_list_project_text_light);
		tagTextColor = res.getColor(dark ? ColorResources.widget_list_tag_text_dark : ColorResources.widget_list_tag_text_light);
		assigneeTextColor = res.getColor(dark ? ColorResources.widget_task_menu_assignee_text_dark : ColorResources.widget_task_menu_assignee_text_light);
		projectsTextColor = res.getColor(dark ? ColorResources.widget_task_menu_project_text_dark : ColorResources.widget_task_menu_project_text_light);
		tagsTextColor = res.getColor(dark ? ColorResources.widget_task_menu_tag_text_dark : ColorResources.widget_task_menu_tag_text_light);
	}
	
	// Colours, valid after apply
	
	public int getTextColor() { return textColor; }
	public int getHintTextColor() { return hintTextColor; }
	public int getImportantTextColor() { return importantTextColor; }
	/**
	 * Header, menu and info text use the same colour as task names.
	 */
	public int getHeaderTextColor() { return textColor; }
	public int getMenuTextColor() { return textColor; }
	public int getInfoTextColor() { return textColor; }
	public int getDueTextColor() { return dueTextColor; }
	public int getDueSoonTextColor() { return dueSoonTextColor; }
	public int getDuePassedTextColor() { return duePassedTextColor; }
	public int getProjectLabelTextColor() { return projectTextColor; }
	public int getTagLabelTextColor() { return tagTextColor; }
	public int getAssigneeTextColor() { return assigneeTextColor; }
	public int getProjectsTextColor() { return projectsTextColor; }
	public int getTagsTextColor() { return tagsTextColor; }
	public int getDividerColor() { return dividerColor; }
	
	// Backgrounds (colour resources)
	
	public int getRootBackground() { return android.R.color.transparent; }
	public int getWidgetBackground() { return BACKGROUND[index]; }
	public int getToolBarBackground() { return TOOLBAR[index]; }
	/**
	 * Most bars and labels share the toolbar colour, and the task menu shares the widget
	 * background.
	 */
	public int getOverflowMenuBackground() { return TOOLBAR[index]; }
	public int getInfoBarBackground() { return TOOLBAR[index]; }
	public int getTaskMenuBackground() { return BACKGROUND[index]; }
	public int getSideBarBackground() { return TOOLBAR[index]; }
	public int getProjectLabelBackground() { return TOOLBAR[index]; }
	public int getTagLabelBackground() { return TOOLBAR[index]; }
	public int getSeparatorBackground() { return SEPARATOR[index]; }
	public int getSideBarSeparatorBackground() { return SEPARATOR[index]; }
	
	// Icons (drawables)
	
	public int getNextFolderIcon() { return R.drawable.ic_widget_next; }
	public int getPrevFolderIcon() { return R.drawable.ic_widget_prev; }
	public int getNextPageButtonImage() { return R.drawable.ic_widget_next; }
	public int getPrevPageButtonImage() { return R.drawable.ic_widget_prev; }
	public int getHomeBackIcon() { return R.drawable.ic_widget_back; }
	public int getDeleteTaskIcon() { return R.drawable.ic_widget_delete; }
	public int getOverflowIcon() { return R.drawable.ic_widget_overflow; }
	public int getShowCompletedOnIcon() { return R.drawable.ic_widget_option_on; }
	public int getShowCompletedOffIcon() { return R.drawable.ic_widget_option_off; }
	public int getSortByDateOnIcon() { return R.drawable.ic_widget_option_on; }
	public int getSortByDateOffIcon() { return R.drawable.ic_widget_option_off; }
	public int getSortByPriorityOnIcon() { return R.drawable.ic_widget_option_on; }
	public int getSortByPriorityOffIcon() { return R.drawable.ic_widget_option_off; }
	public int getSyncIcon() { return R.drawable.ic_widget_sync; }
	public int getSettingsIcon() { return R.drawable.ic_widget_settings; }
	public int getEditNotesIcon() { return R.drawable.ic_widget_edit; }
	public int getAssignIcon() { return R.drawable.ic_widget_assign; }
	public int getDueDateIcon() { return R.drawable.ic_widget_due_date; }
	public int getProjectsIcon() { return R.drawable.ic_item_project_light; }
	public int getTagsIcon() { return R.drawable.ic_item_tag_light; }
}
