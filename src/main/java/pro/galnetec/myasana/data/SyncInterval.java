/*
 * Automatic sync interval choices, stored in preferences by constant name.
 */
package pro.galnetec.myasana.data;

public enum SyncInterval
{
	MANUAL,
	MIN_15,
	MIN_30,
	HOUR_1,
	HOUR_2,
	HOUR_4,
	DAY_1
}
