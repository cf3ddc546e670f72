/*
 * Caches a row's child views; workspace headers fill only the title.
 */
package pro.galnetec.myasana;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	protected TextView title;
	protected ImageView icon;
	protected CheckBox checkBox;
}
