package pro.galnetec.myasana;

/**
 * Font sizes come in normal, small and tiny for both app_list and widget; padding ids rise from
 * tiny 0x7f090011 to large 0x7f090014. Constants are sorted by name, not by value; every value
 * must match the built resources.
 */
public final class DimenResources
{
    // aapt resource value: 0x7f090001
    public static final int abs__action_bar_default_height = 0x7f090001;
    // aapt resource value: 0x7f090002
    public static final int abs__action_bar_icon_vertical_padding = 0x7f090002;
    // aapt resource value: 0x7f090006
    public static final int abs__action_bar_subtitle_bottom_margin = 0x7f090006;
    // aapt resource value: 0x7f090004
    public static final int abs__action_bar_subtitle_text_size = 0x7f090004;
    // aapt resource value: 0x7f090005
    public static final int abs__action_bar_subtitle_top_margin = 0x7f090005;
    // aapt resource value: 0x7f090003
    public static final int abs__action_bar_title_text_size = 0x7f090003;
    // aapt resource value: 0x7f090007
    public static final int abs__action_button_min_width = 0x7f090007;
    // aapt resource value: 0x7f090008
    public static final int abs__alert_dialog_title_height = 0x7f090008;
    // aapt resource value: 0x7f090000
    public static final int abs__config_prefDialogWidth = 0x7f090000;
    // aapt resource value: 0x7f090009
    public static final int abs__dialog_min_width_major = 0x7f090009;
    // aapt resource value: 0x7f09000a
    public static final int abs__dialog_min_width_minor = 0x7f09000a;
    // aapt resource value: 0x7f09000d
    public static final int abs__dropdownitem_icon_width = 0x7f09000d;
    // aapt resource value: 0x7f09000b
    public static final int abs__dropdownitem_text_padding_left = 0x7f09000b;
    // aapt resource value: 0x7f09000c
    public static final int abs__dropdownitem_text_padding_right = 0x7f09000c;
    // aapt resource value: 0x7f09000f
    public static final int abs__search_view_preferred_width = 0x7f09000f;
    // aapt resource value: 0x7f09000e
    public static final int abs__search_view_text_min_width = 0x7f09000e;
    // aapt resource value: 0x7f090010
    public static final int action_button_min_width = 0x7f090010;
    // aapt resource value: 0x7f09001a
    public static final int app_list_font_size_normal = 0x7f09001a;
    // aapt resource value: 0x7f09001b
    public static final int app_list_font_size_small = 0x7f09001b;
    // aapt resource value: 0x7f09001c
    public static final int app_list_font_size_tiny = 0x7f09001c;
    // aapt resource value: 0x7f090014
    public static final int padding_large = 0x7f090014;
    // aapt resource value: 0x7f090013
    public static final int padding_medium = 0x7f090013;
    // aapt resource value: 0x7f090012
    public static final int padding_small = 0x7f090012;
    // aapt resource value: 0x7f090011
    public static final int padding_tiny = 0x7f090011;
    // aapt resource value: 0x7f090016
    public static final int preference_left_padding = 0x7f090016;
    // aapt resource value: 0x7f090017
    public static final int widget_font_size_normal = 0x7f090017;
    // aapt resource value: 0x7f090018
    public static final int widget_font_size_small = 0x7f090018;
    // aapt resource value: 0x7f090019
    public static final int widget_font_size_tiny = 0x7f090019;
    // aapt resource value: 0x7f090015
    public static final int widget_margin = 0x7f090015;
}
