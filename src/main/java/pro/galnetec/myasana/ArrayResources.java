package pro.galnetec.myasana;

/**
 * Ids come in entries and values pairs with consecutive numbers, e.g. preference_skin_entries
 * 0x7f0d0008 and preference_skin_values 0x7f0d0009. Constants are sorted by name, not by value,
 * and every value must match the built resources.
 */
public final class ArrayResources
{
    // aapt resource value: 0x7f0d0004
    public static final int preference_automatic_sync_entries = 0x7f0d0004;
    // aapt resource value: 0x7f0d0005
    public static final int preference_automatic_sync_values = 0x7f0d0005;
    // aapt resource value: 0x7f0d0006
    public static final int preference_font_size_entries = 0x7f0d0006;
    // aapt resource value: 0x7f0d0007
    public static final int preference_font_size_values = 0x7f0d0007;
    // aapt resource value: 0x7f0d0008
    public static final int preference_skin_entries = 0x7f0d0008;
    // aapt resource value: 0x7f0d0009
    public static final int preference_skin_values = 0x7f0d0009;
    // aapt resource value: 0x7f0d0002
    public static final int preference_workspace_personal_sync_entries = 0x7f0d0002;
    // aapt resource value: 0x7f0d0003
    public static final int preference_workspace_personal_sync_values = 0x7f0d0003;
    // aapt resource value: 0x7f0d0000
    public static final int preference_workspace_sync_entries = 0x7f0d0000;
    // aapt resource value: 0x7f0d0001
    public static final int preference_workspace_sync_values = 0x7f0d0001;
}
