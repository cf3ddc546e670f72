package pro.galnetec.myasana;

/**
 * Boolean resource ids, sorted by name, not by value, so the numbers are not ascending down the
 * list; every value must match the built resources.
 */
public final class BoolResources
{
    // aapt resource value: 0x7f070000
    public static final int abs__action_bar_embed_tabs = 0x7f070000;
    // aapt resource value: 0x7f070002
    public static final int abs__action_bar_expanded_action_views_exclusive = 0x7f070002;
    // aapt resource value: 0x7f070004
    public static final int abs__config_actionMenuItemAllCaps = 0x7f070004;
    // aapt resource value: 0x7f070005
    public static final int abs__config_allowActionMenuItemTextWithIcon = 0x7f070005;
    // aapt resource value: 0x7f070003
    public static final int abs__config_showMenuShortcutsWhenKeyboardPresent = 0x7f070003;
    // aapt resource value: 0x7f070001
    public static final int abs__split_action_bar_is_narrow = 0x7f070001;
    // aapt resource value: 0x7f070007
    public static final int showCalendarView = 0x7f070007;
    // aapt resource value: 0x7f070006
    public static final int test_changelog = 0x7f070006;
}
