package pro.galnetec.myasana;

/**
 * Holds a single animation id; its value must match the built resources.
 */
public final class DrawableResources
{
    // aapt resource value: 0x7f040000
    public static final int rotate_sync_icon = 0x7f040000;
}
