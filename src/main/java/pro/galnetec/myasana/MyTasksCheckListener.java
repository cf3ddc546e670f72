/*
 * When a My tasks checkbox changes, stores the new state in the FolderItem that getView put in the
 * checkbox tag, where getCheckedIds and refresh read it.
 */
package pro.galnetec.myasana;

import android.widget.CompoundButton;

class MyTasksCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FoldersAdapter adapter;
	private final ViewHolder holder;

	MyTasksCheckListener(FoldersAdapter adapter, ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
    }		

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
		final FolderItem item = (FolderItem) holder.checkBox.getTag();
		item.checked = checked;
	}
}
