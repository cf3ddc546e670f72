package pro.galnetec.myasana.ui;

import android.widget.SeekBar;

/**
 * Hands each move of the bar to the preference's change listener, and steps back when it refuses.
 */
class SeekBarValueListener implements SeekBar.OnSeekBarChangeListener {
	final SeekBarPreference preference;
	
	SeekBarValueListener(SeekBarPreference preference) {
		this.preference = preference;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser || progress == preference.getCurrentValue())
			return;
		if (!preference.changeValue(progress))
			seekBar.setProgress(preference.getCurrentValue());
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
