/*
 * When the notes field loses focus, sends its text to the adapter's notesListener, but only if it
 * differs from task.notes; gaining focus or a null listener does nothing, and the view must be a
 * TextView.
 */
package pro.galnetec.myasana.app;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;

import pro.galnetec.myasana.data.Task;

class NotesFocusListener implements OnFocusChangeListener {
	final TaskPagerAdapter adapter;
	private final Task task;

	NotesFocusListener(TaskPagerAdapter adapter, Task task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus && adapter.notesListener != null) {
			TextView notesEditText = (TextView) view;
			CharSequence notes = notesEditText.getText();
			if (!task.notes.contentEquals(notes)) {
				adapter.notesListener.onRename(task, notes.toString());
			}
		}
	}
}
