/*
 * On click, hands the task and the stored user's id to the adapter's assigneeListener, read at
 * click time, or does nothing while it is null; bindTask passes the current user.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.view.View.OnClickListener;

import pro.galnetec.myasana.data.Task;
import pro.galnetec.myasana.data.User;

class AssigneeClickListener implements OnClickListener {
	final TaskPagerAdapter adapter;
	private final Task task;
	private final User user;

	AssigneeClickListener(TaskPagerAdapter adapter, Task task, User user) {
		this.adapter = adapter;
		this.task = task;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		if (adapter.assigneeListener != null) {
			adapter.assigneeListener.onChange(task, user.id);
		}
	}
}
