/*
 * Click handler that passes its Task to the adapter's addTagListener, looked up at click time;
 * while that listener is null the click is ignored.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.view.View.OnClickListener;

import pro.galnetec.myasana.data.Task;

class AddTagClickListener implements OnClickListener {
	final TaskPagerAdapter adapter;
	private final Task task;

	AddTagClickListener(TaskPagerAdapter adapter, Task task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		if (adapter.addTagListener != null) {
			adapter.addTagListener.onAction(task);
		}
	}
}
