package pro.galnetec.myasana.app;

import android.view.View;
import android.view.View.OnClickListener;

import pro.galnetec.myasana.data.Task;

/**
 * The 2 sent here matches the status bindTask marks bold on todayButton.
 */
class DueTodayClickListener implements OnClickListener {
	final TaskPagerAdapter adapter;
	private final Task task;

	DueTodayClickListener(TaskPagerAdapter adapter, Task task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		if (adapter.dueShortcutListener != null) {
			// 2 = today
			adapter.dueShortcutListener.onChange(task, 2);
		}
	}
}
