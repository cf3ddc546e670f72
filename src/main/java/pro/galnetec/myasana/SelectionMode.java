/*
 * Says whether a filter's selected folders are the only ones shown or are hidden.
 */
package pro.galnetec.myasana;

public enum SelectionMode {
	EXCLUDE,
	INCLUDE
}
