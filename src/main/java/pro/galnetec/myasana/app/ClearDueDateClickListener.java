/*
 * On click, sends the task with assignee id -1, the value bindTask reads as no assignee, to the
 * adapter's assigneeListener; bindTask installs it on assigneeButton.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.view.View.OnClickListener;

import pro.galnetec.myasana.data.Task;

class ClearDueDateClickListener implements OnClickListener {
	final TaskPagerAdapter adapter;
	private final Task task;

	ClearDueDateClickListener(TaskPagerAdapter adapter, Task task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		if (adapter.assigneeListener != null) {
			adapter.assigneeListener.onChange(task, -1L);
		}
	}
}
