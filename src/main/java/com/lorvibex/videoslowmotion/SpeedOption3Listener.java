package com.lorvibex.videoslowmotion;

import android.view.View;

class SpeedOption3Listener implements View.OnClickListener {
	final SlowMotionActivity activity;

	SpeedOption3Listener(SlowMotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Option 3 is 3 steps slower than normal speed.
		activity.setSpeedLevel(4 - 3);
	}

}
