/*
 * Lists the four list item layouts: small or large, each in landscape or portrait.
 */
package pro.galnetec.myasana.app;

/**
 * List item types
 */
enum ItemViewType {
    VIEW_SMALL_LANDSCAPE, VIEW_SMALL_PORTRAIT, VIEW_LARGE_LANDSCAPE, VIEW_LARGE_PORTRAIT
}
