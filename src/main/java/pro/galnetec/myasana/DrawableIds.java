/*
 * Gives the app and widget code named int constants for the drawables they draw: each field copies
 * the R.drawable id of the same name, so callers use DrawableIds instead of R directly.
 */
package pro.galnetec.myasana;

/**
 * Drawable ids that app/ and widget/ use. Unlike the other *Ids classes these are not pinned:
 * they are read from the generated R.
 */
public final class DrawableIds {
    /**
     * The app_ ids are the backgrounds of the browser's buttons, list headers and project and tag
     * rows; a drawable renamed or removed in the resources makes the matching line here fail to
     * compile.
     */
    public static final int app_btn_assignee_bg = R.drawable.app_btn_assignee_bg;
    public static final int app_btn_bg = R.drawable.app_btn_bg;
    public static final int app_btn_project_bg = R.drawable.app_btn_project_bg;
    public static final int app_btn_tag_bg = R.drawable.app_btn_tag_bg;
    public static final int app_list_header_bg = R.drawable.app_list_header_bg;
    public static final int app_list_project_bg = R.drawable.app_list_project_bg;
    public static final int app_list_tag_bg = R.drawable.app_list_tag_bg;
    public static final int ic_btn_add_light = R.drawable.ic_btn_add_light;
    /**
     * The check and due-shortcut icons come in pairs, one id for the plain state and one for the
     * on or selected state; code that switches between them needs both.
     */
    public static final int ic_btn_check_off = R.drawable.ic_btn_check_off;
    public static final int ic_btn_check_on = R.drawable.ic_btn_check_on;
    public static final int ic_btn_later = R.drawable.ic_btn_later;
    public static final int ic_btn_later_selected = R.drawable.ic_btn_later_selected;
    public static final int ic_btn_remove_light = R.drawable.ic_btn_remove_light;
    public static final int ic_btn_today = R.drawable.ic_btn_today;
    public static final int ic_btn_today_selected = R.drawable.ic_btn_today_selected;
    public static final int ic_btn_upcoming = R.drawable.ic_btn_upcoming;
    public static final int ic_btn_upcoming_selected = R.drawable.ic_btn_upcoming_selected;
    public static final int ic_header_inbox = R.drawable.ic_header_inbox;
    public static final int ic_header_later = R.drawable.ic_header_later;
    public static final int ic_header_today = R.drawable.ic_header_today;
    public static final int ic_header_upcoming = R.drawable.ic_header_upcoming;
    public static final int list_item_bg_pressed = R.drawable.list_item_bg_pressed;
}
