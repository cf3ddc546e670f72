package pro.galnetec.myasana.app;

import android.view.View;
import android.view.View.OnClickListener;

import pro.galnetec.myasana.data.Task;

/**
 * The 3 sent here matches the status bindTask marks bold on upcomingButton.
 */
class DueUpcomingClickListener implements OnClickListener {
	final TaskPagerAdapter adapter;
	private final Task task;

	DueUpcomingClickListener(TaskPagerAdapter adapter, Task task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		if (adapter.dueShortcutListener != null) {
			// 3 = upcoming
			adapter.dueShortcutListener.onChange(task, 3);
		}
	}
}
