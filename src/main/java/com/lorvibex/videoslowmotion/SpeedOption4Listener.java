package com.lorvibex.videoslowmotion;

import android.view.View;

class SpeedOption4Listener implements View.OnClickListener {
	final SlowMotionActivity activity;

	SpeedOption4Listener(SlowMotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Option 4 is 4 steps slower than normal speed.
		activity.setSpeedLevel(4 - 4);
	}

}
