/*
 * On click, passes the task and this chip's ProjectItem to the adapter's projectRemoveListener,
 * read at click time; bindTask creates one per project chip, and a null listener makes the click a
 * no-op.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.view.View.OnClickListener;

import pro.galnetec.myasana.data.ProjectItem;
import pro.galnetec.myasana.data.Task;

class ProjectClickListener implements OnClickListener {
	final TaskPagerAdapter adapter;
	private final Task task;
	private final ProjectItem project;

	ProjectClickListener(TaskPagerAdapter adapter, Task task, ProjectItem project) {
		this.adapter = adapter;
		this.task = task;
		this.project = project;
	}

	@Override
	public void onClick(View v) {
		if (adapter.projectRemoveListener != null) {
			adapter.projectRemoveListener.onRemove(task, project);
		}
	}
}
