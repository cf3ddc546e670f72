/*
 * Orders tasks for a list: completed tasks come before uncompleted ones, and tasks with the same
 * completed value follow the position stored for their id in positions, a missing position
 * counting as 0.
 */
package pro.galnetec.myasana.data;

import java.util.Comparator;
import java.util.Map;

class TaskComparator implements Comparator {
    private final Map positions;

    final DatabaseHelper owner;

    TaskComparator(DatabaseHelper owner, Map positions) {
        this.owner = owner;
        this.positions = positions;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTasks((Task) lhs, (Task) rhs);
    }

    public int compareTasks(Task rowA, Task rowB) {
        int result;
        if (rowA.completed == rowB.completed) {
            Integer positionA = (Integer) positions.get(rowA.id);
            Integer positionB = (Integer) positions.get(rowB.id);
            if (positionA == null) {
                positionA = 0;
            }
            if (positionB == null) {
                positionB = 0;
            }
            // Example: positions 3 and 5 give -2, so the first task sorts earlier.
            result = positionA - positionB;
        } else {
            result = rowA.completed ? -1 : 1;
        }
        return result;
    }
}
