/*
 * Touch listener on the preview video that never consumes an event, since onTouch always returns
 * false.
 */
package com.lorvibex.videoslowmotion;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
	final SlowMotionActivity activity;

	VideoTouchListener(SlowMotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

}
