package pro.galnetec.myasana.ui;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * A task name that wraps over several lines but ends with the keyboard's Done action instead of a
 * new line; Done leaves the field, which saves the name.
 */
public class TaskNameEditText extends EditText {
	
	public TaskNameEditText(Context context) {
		super(context);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		return connection;
	}
	
	@Override
	public void onEditorAction(int actionCode) {
		if (actionCode == EditorInfo.IME_ACTION_DONE) {
			clearFocus();
		} else {
			super.onEditorAction(actionCode);
		}
	}
}
