/*
 * When the name field loses focus, reports its text through the adapter's nameListener only if it
 * differs from task.name; gaining focus or a null listener does nothing, and the view must be a
 * TextView.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;

import pro.galnetec.myasana.data.Task;

class NameFocusListener implements OnFocusChangeListener {
	final TaskPagerAdapter adapter;
	private final Task task;

	NameFocusListener(TaskPagerAdapter adapter, Task task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus && adapter.nameListener != null) {
			TextView editText = (TextView) view;
			CharSequence name = editText.getText();
			if (!task.name.contentEquals(name)) {
				adapter.nameListener.onRename(task, name.toString());
			}
		}
	}
}
