/*
 * Click handler that forwards its Task to the adapter's addProjectListener, read at click time;
 * while that listener is null a click does nothing.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.view.View.OnClickListener;

import pro.galnetec.myasana.data.Task;

class AddProjectClickListener implements OnClickListener {
	final TaskPagerAdapter adapter;
	private final Task task;

	AddProjectClickListener(TaskPagerAdapter adapter, Task task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		if (adapter.addProjectListener != null) {
			adapter.addProjectListener.onAction(task);
		}
	}
}
