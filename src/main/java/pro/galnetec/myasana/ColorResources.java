package pro.galnetec.myasana;

/**
 * Widget colors exist per skin variant: default, and simple and smooth each in dark and light. Not
 * every color has all of them: widget_list_project_text and widget_list_tag_text have only dark
 * and light, so a lookup must build a suffix that exists. App list colors have a single variant.
 * Constants are sorted by name; every value must match the built resources.
 */
public final class ColorResources
{
    // aapt resource value: 0x7f080000
    public static final int abs__background_holo_dark = 0x7f080000;
    // aapt resource value: 0x7f080001
    public static final int abs__background_holo_light = 0x7f080001;
    // aapt resource value: 0x7f080004
    public static final int abs__bright_foreground_disabled_holo_dark = 0x7f080004;
    // aapt resource value: 0x7f080005
    public static final int abs__bright_foreground_disabled_holo_light = 0x7f080005;
    // aapt resource value: 0x7f080002
    public static final int abs__bright_foreground_holo_dark = 0x7f080002;
    // aapt resource value: 0x7f080003
    public static final int abs__bright_foreground_holo_light = 0x7f080003;
    // aapt resource value: 0x7f080006
    public static final int abs__bright_foreground_inverse_holo_dark = 0x7f080006;
    // aapt resource value: 0x7f080007
    public static final int abs__bright_foreground_inverse_holo_light = 0x7f080007;
    // aapt resource value: 0x7f080008
    public static final int abs__holo_blue_light = 0x7f080008;
    // aapt resource value: 0x7f08004a
    public static final int abs__primary_text_disable_only_holo_dark = 0x7f08004a;
    // aapt resource value: 0x7f08004b
    public static final int abs__primary_text_disable_only_holo_light = 0x7f08004b;
    // aapt resource value: 0x7f08004c
    public static final int abs__primary_text_holo_dark = 0x7f08004c;
    // aapt resource value: 0x7f08004d
    public static final int abs__primary_text_holo_light = 0x7f08004d;
    // aapt resource value: 0x7f080045
    public static final int app_list_due_date_passed_text = 0x7f080045;
    // aapt resource value: 0x7f080044
    public static final int app_list_due_date_soon_text = 0x7f080044;
    // aapt resource value: 0x7f080043
    public static final int app_list_due_date_text = 0x7f080043;
    // aapt resource value: 0x7f080048
    public static final int app_list_folder_text = 0x7f080048;
    // aapt resource value: 0x7f080049
    public static final int app_list_folder_text_menudrawer = 0x7f080049;
    // aapt resource value: 0x7f080047
    public static final int app_list_project_text = 0x7f080047;
    // aapt resource value: 0x7f080046
    public static final int app_list_tag_text = 0x7f080046;
    // aapt resource value: 0x7f080040
    public static final int app_list_task_name_completed_text = 0x7f080040;
    // aapt resource value: 0x7f080041
    public static final int app_list_task_name_important_text = 0x7f080041;
    // aapt resource value: 0x7f08003f
    public static final int app_list_task_name_text = 0x7f08003f;
    // aapt resource value: 0x7f080042
    public static final int app_separator = 0x7f080042;
    // aapt resource value: 0x7f08000f
    public static final int asana_blue = 0x7f08000f;
    // aapt resource value: 0x7f080010
    public static final int holo_blue_light = 0x7f080010;
    // aapt resource value: 0x7f08000c
    public static final int holo_dark_disabled = 0x7f08000c;
    // aapt resource value: 0x7f08000b
    public static final int holo_dark_normal = 0x7f08000b;
    // aapt resource value: 0x7f08000e
    public static final int holo_light_disabled = 0x7f08000e;
    // aapt resource value: 0x7f08000d
    public static final int holo_light_normal = 0x7f08000d;
    // aapt resource value: 0x7f080009
    public static final int md__defaultBackground = 0x7f080009;
    // aapt resource value: 0x7f08000a
    public static final int white = 0x7f08000a;
    // aapt resource value: 0x7f080025
    public static final int widget_list_divider_default = 0x7f080025;
    // aapt resource value: 0x7f080027
    public static final int widget_list_divider_simple_dark = 0x7f080027;
    // aapt resource value: 0x7f080026
    public static final int widget_list_divider_simple_light = 0x7f080026;
    // aapt resource value: 0x7f080029
    public static final int widget_list_divider_smooth_dark = 0x7f080029;
    // aapt resource value: 0x7f080028
    public static final int widget_list_divider_smooth_light = 0x7f080028;
    // aapt resource value: 0x7f080036
    public static final int widget_list_due_date_passed_text_dark = 0x7f080036;
    // aapt resource value: 0x7f080035
    public static final int widget_list_due_date_passed_text_light = 0x7f080035;
    // aapt resource value: 0x7f080034
    public static final int widget_list_due_date_soon_text_dark = 0x7f080034;
    // aapt resource value: 0x7f080033
    public static final int widget_list_due_date_soon_text_light = 0x7f080033;
    // aapt resource value: 0x7f08002e
    public static final int widget_list_due_date_text_default = 0x7f08002e;
    // aapt resource value: 0x7f080030
    public static final int widget_list_due_date_text_simple_dark = 0x7f080030;
    // aapt resource value: 0x7f08002f
    public static final int widget_list_due_date_text_simple_light = 0x7f08002f;
    // aapt resource value: 0x7f080032
    public static final int widget_list_due_date_text_smooth_dark = 0x7f080032;
    // aapt resource value: 0x7f080031
    public static final int widget_list_due_date_text_smooth_light = 0x7f080031;
    // aapt resource value: 0x7f08002d
    public static final int widget_list_project_text_dark = 0x7f08002d;
    // aapt resource value: 0x7f08002c
    public static final int widget_list_project_text_light = 0x7f08002c;
    // aapt resource value: 0x7f08002b
    public static final int widget_list_tag_text_dark = 0x7f08002b;
    // aapt resource value: 0x7f08002a
    public static final int widget_list_tag_text_light = 0x7f08002a;
    // aapt resource value: 0x7f080017
    public static final int widget_list_task_name_completed_text_default = 0x7f080017;
    // aapt resource value: 0x7f08001d
    public static final int widget_list_task_name_completed_text_simple_dark = 0x7f08001d;
    // aapt resource value: 0x7f08001a
    public static final int widget_list_task_name_completed_text_simple_light = 0x7f08001a;
    // aapt resource value: 0x7f080023
    public static final int widget_list_task_name_completed_text_smooth_dark = 0x7f080023;
    // aapt resource value: 0x7f080020
    public static final int widget_list_task_name_completed_text_smooth_light = 0x7f080020;
    // aapt resource value: 0x7f080018
    public static final int widget_list_task_name_important_text_default = 0x7f080018;
    // aapt resource value: 0x7f08001e
    public static final int widget_list_task_name_important_text_simple_dark = 0x7f08001e;
    // aapt resource value: 0x7f08001b
    public static final int widget_list_task_name_important_text_simple_light = 0x7f08001b;
    // aapt resource value: 0x7f080024
    public static final int widget_list_task_name_important_text_smooth_dark = 0x7f080024;
    // aapt resource value: 0x7f080021
    public static final int widget_list_task_name_important_text_smooth_light = 0x7f080021;
    // aapt resource value: 0x7f080016
    public static final int widget_list_task_name_text_default = 0x7f080016;
    // aapt resource value: 0x7f08001c
    public static final int widget_list_task_name_text_simple_dark = 0x7f08001c;
    // aapt resource value: 0x7f080019
    public static final int widget_list_task_name_text_simple_light = 0x7f080019;
    // aapt resource value: 0x7f080022
    public static final int widget_list_task_name_text_smooth_dark = 0x7f080022;
    // aapt resource value: 0x7f08001f
    public static final int widget_list_task_name_text_smooth_light = 0x7f08001f;
    // aapt resource value: 0x7f080037
    public static final int widget_loading_bg_color = 0x7f080037;
    // aapt resource value: 0x7f080038
    public static final int widget_loading_text_color = 0x7f080038;
    // aapt resource value: 0x7f080011
    public static final int widget_overflow_menu_separator_default = 0x7f080011;
    // aapt resource value: 0x7f080013
    public static final int widget_overflow_menu_separator_simple_dark = 0x7f080013;
    // aapt resource value: 0x7f080012
    public static final int widget_overflow_menu_separator_simple_light = 0x7f080012;
    // aapt resource value: 0x7f080015
    public static final int widget_overflow_menu_separator_smooth_dark = 0x7f080015;
    // aapt resource value: 0x7f080014
    public static final int widget_overflow_menu_separator_smooth_light = 0x7f080014;
    // aapt resource value: 0x7f08003a
    public static final int widget_task_menu_assignee_text_dark = 0x7f08003a;
    // aapt resource value: 0x7f080039
    public static final int widget_task_menu_assignee_text_light = 0x7f080039;
    // aapt resource value: 0x7f08003c
    public static final int widget_task_menu_project_text_dark = 0x7f08003c;
    // aapt resource value: 0x7f08003b
    public static final int widget_task_menu_project_text_light = 0x7f08003b;
    // aapt resource value: 0x7f08003e
    public static final int widget_task_menu_tag_text_dark = 0x7f08003e;
    // aapt resource value: 0x7f08003d
    public static final int widget_task_menu_tag_text_light = 0x7f08003d;
}
