/*
 * Empty final class with no members, so it declares no resource ids.
 */
package pro.galnetec.myasana;

public final class ResourceAttr
{
}
