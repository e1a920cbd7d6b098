package com.lorvibex.videoslowmotion;

import android.view.View;

class SpeedOption2Listener implements View.OnClickListener {
	final SlowMotionActivity activity;

	SpeedOption2Listener(SlowMotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Option 2 is 2 steps slower than normal speed.
		activity.setSpeedLevel(4 - 2);
	}

}
