/*
 * Three due-date states that Utils.getDueStatus chooses between for a date.
 */
package pro.galnetec.myasana;

public enum DueStatus {
	NORMAL,
	PASSED,
	SOON
}
