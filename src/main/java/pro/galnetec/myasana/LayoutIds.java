/*
 * Holds the integer IDs of layout resources as public static final int constants, first the app's
 * own layouts and then a block of names with the abs__ or sherlock_ prefix. Each initializer is a
 * constant expression, so the compiler copies the number into every class that reads it, and the
 * field can serve as a switch case label. A value changed here reaches a caller only when that
 * caller is recompiled.
 */
package pro.galnetec.myasana;

/**
 * Layout resource IDs of the app.
 *
 */
public final class LayoutIds {
    /**
     * The 49 values in this class fill 2130903040 through 2130903088 with no gap and no repeat.
     * They rise in alphabetical order of the names across both groups, which is why this group
     * starts at 2130903063, one above the last abs__ value.
     */
    public static final int alert_dialog_activity = 2130903063;
    public static final int apikey_activity = 2130903064;
    public static final int asana_web_view_activity = 2130903065;
    public static final int button_bar_double = 2130903066;
    public static final int button_bar_single = 2130903067;
    public static final int due_date_picker_activity = 2130903068;
    public static final int item_folder = 2130903069;
    public static final int item_folder_checkbox = 2130903070;
    public static final int item_status_header = 2130903071;
    public static final int item_task = 2130903072;
    public static final int item_task_header = 2130903073;
    public static final int item_text_header = 2130903074;
    public static final int item_workspace_header = 2130903075;
    public static final int list = 2130903076;
    public static final int multiple_folders_activity = 2130903077;
    public static final int rotate_sync_icon_layout = 2130903078;
    public static final int seek_bar_preference = 2130903079;
    public static final int settings_activity = 2130903080;
    /**
     * The value jumps from 2130903080 to 2130903083 here because 2130903081 and 2130903082 belong
     * to the two sherlock_ constants near the end, whose names sort between settings_activity and
     * single_folders_activity.
     */
    public static final int single_folders_activity = 2130903083;
    public static final int task_browser_activity = 2130903084;
    public static final int welcome_activity = 2130903085;
    public static final int whats_new_activity = 2130903086;
    public static final int widget = 2130903087;
    public static final int workspace_sync_settings_activity = 2130903088;
    
    
    public static final int abs__action_bar_home = 2130903040;
    public static final int abs__action_bar_tab = 2130903041;
    public static final int abs__action_bar_tab_bar_view = 2130903042;
    public static final int abs__action_bar_title_item = 2130903043;
    public static final int abs__action_menu_item_layout = 2130903044;
    public static final int abs__action_menu_layout = 2130903045;
    /**
     * ViewIds also has a constant named abs__action_mode_bar, with the value 2131099690, so the
     * class that qualifies the name decides whether a layout ID or a view ID is used.
     */
    public static final int abs__action_mode_bar = 2130903046;
    public static final int abs__action_mode_close_item = 2130903047;
    public static final int abs__activity_chooser_view = 2130903048;
    public static final int abs__activity_chooser_view_list_item = 2130903049;
    public static final int abs__dialog_title_holo = 2130903050;
    public static final int abs__list_menu_item_checkbox = 2130903051;
    public static final int abs__list_menu_item_icon = 2130903052;
    public static final int abs__list_menu_item_layout = 2130903053;
    public static final int abs__list_menu_item_radio = 2130903054;
    public static final int abs__popup_menu_item_layout = 2130903055;
    public static final int abs__screen_action_bar = 2130903056;
    public static final int abs__screen_action_bar_overlay = 2130903057;
    public static final int abs__screen_simple = 2130903058;
    public static final int abs__screen_simple_overlay_action_mode = 2130903059;
    public static final int abs__search_dropdown_item_icons_2line = 2130903060;
    public static final int abs__search_view = 2130903061;
    public static final int abs__simple_dropdown_hint = 2130903062;
    public static final int sherlock_spinner_dropdown_item = 2130903081;
    public static final int sherlock_spinner_item = 2130903082;

}
