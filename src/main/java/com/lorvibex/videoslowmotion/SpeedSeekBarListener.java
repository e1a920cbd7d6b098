/*
 * Applies the seek bar position to SlowMotionActivity only when a drag ends, so positions passed
 * while dragging change nothing.
 */
package com.lorvibex.videoslowmotion;

import android.widget.SeekBar;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SlowMotionActivity activity;

	SpeedSeekBarListener(SlowMotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Reads the activity's speedSeekBar field rather than the seekBar argument.
		activity.setSpeedLevel(activity.speedSeekBar.getProgress());
	}

}
