/*
 * Closes the player screen as soon as playback reaches the end.
 */
package com.lorvibex.videoslowmotion;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayerActivity activity;

	VideoCompletionListener(VideoPlayerActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.finish();
	}

}
