/*
 * Four scope constants, MY_TASKS, PROJECT, TAG and UNKNOWN, with no fields or behavior.
 */
package pro.galnetec.myasana.data;

public enum TaskScope
{
  MY_TASKS, PROJECT, TAG, UNKNOWN;

  private TaskScope() {
  }
}
