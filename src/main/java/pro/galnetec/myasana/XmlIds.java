/*
 * Holds three named int constants with consecutive values 2131034112 to 2131034114, declared in
 * value order.
 */
package pro.galnetec.myasana;

public final class XmlIds {

    public static final int appwidget_info          = 2131034112;
    public static final int preferences_main        = 2131034113;
    public static final int preferences_widget_sync    = 2131034114;
}
