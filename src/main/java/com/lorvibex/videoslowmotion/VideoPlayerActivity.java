/*
 * Full-screen player for a file path given in the "videoPath" extra, which SlowMotionActivity and
 * VideoGallery send. setupPlayer starts playback and closes the activity at the end. onPause and
 * onResume keep the position, and whether the user had paused, across interruptions.
 */
package com.lorvibex.videoslowmotion;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dexati.adclient.a_2;

public class VideoPlayerActivity extends Activity {
	String videoPath;
	VideoView videoView;
	MediaController mediaController;
	/**
	 * savedPosition starts at 0 and pausedByUser at false, so the first onResume seeks to the
	 * start and plays.
	 */
	int savedPosition;
	boolean pausedByUser;
	DisplayMetrics metrics;

	public void setupPlayer() {
		videoView = (VideoView) findViewById(R.id.video_player_view);
		mediaController = new MediaController(this);
		
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
	    int height = metrics.heightPixels;
	    int width = metrics.widthPixels;
		// Draws the video surface above the window.
		videoView.setZOrderOnTop(true);
		
		// The minimum size is the full screen in pixels.
		videoView.setMinimumWidth(width);
		videoView.setMinimumHeight(height);
		videoView.setMediaController(mediaController);
		
		
		videoView.setVideoPath(videoPath);
		videoView.start();
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
	}

	@Override
	public void onBackPressed() {
		if (a_2.b(this.getApplication()))
			a_2.a();
		super.onBackPressed();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_video_player);
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle would fail here, so every caller must put the path under this
		// key.
		videoPath = extras.getString("videoPath");
		setupPlayer();
		if (a_2.b(this.getApplication()))
			a_2.a();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved whether or not the video was playing, so onResume goes back to it.
		savedPosition = videoView.getCurrentPosition();
		pausedByUser = !videoView.isPlaying();
		if (!pausedByUser) {
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so playback is started twice at launch; a video that the
		// user paused stays paused.
		videoView.seekTo(savedPosition);
		if (!pausedByUser)
			videoView.start();

	}
}
