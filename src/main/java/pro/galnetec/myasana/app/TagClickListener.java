/*
 * Tag-chip counterpart of the project chip handler: on click, hands the task and its TagItem to
 * the adapter's tagRemoveListener, or does nothing while that listener is null.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.view.View.OnClickListener;

import pro.galnetec.myasana.data.TagItem;
import pro.galnetec.myasana.data.Task;

class TagClickListener implements OnClickListener {
	final TaskPagerAdapter adapter;
	private final Task task;
	private final TagItem tag;

	TagClickListener(TaskPagerAdapter adapter, Task task, TagItem tag) {
		this.adapter = adapter;
		this.task = task;
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		if (adapter.tagRemoveListener != null) {
			adapter.tagRemoveListener.onRemove(task, tag);
		}
	}
}
