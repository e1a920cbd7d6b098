package com.lorvibex.videoslowmotion;

import android.view.View;

class SpeedOption1Listener implements View.OnClickListener {
	final SlowMotionActivity activity;

	SpeedOption1Listener(SlowMotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Option 1 is 1 step slower than normal speed.
		activity.setSpeedLevel(4 - 1);
	}

}
