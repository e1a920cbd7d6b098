/*
 * Editor screen that previews a picked video, takes a speed from a nine-position seek bar and runs
 * ffmpeg in the background to write a faster or slower copy. onCreate resolves the content URI to
 * a file path and reads the duration; setSpeedLevel turns a seek bar position into speedRatio,
 * inverseRatio and speedSteps. Pressing Done shows a progress dialog, builds the command from
 * those fields and starts FfmpegTask with an expected output length; the task reports back through
 * onProgress, onComplete or onFailure. On completion the player opens with outputPath and this
 * screen finishes.
 */
package com.lorvibex.videoslowmotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dexati.adclient.a_2;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.lorvibex.videoslowmotion.util.CommandBuilder;
import com.lorvibex.videoslowmotion.util.FfmpegTask;
import com.lorvibex.videoslowmotion.util.FilePathResolver;
import com.lorvibex.videoslowmotion.util.MediaFileUtils;
import com.lorvibex.videoslowmotion.util.MediaFiles;

import java.io.File;

public class SlowMotionActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener, FfmpegTask.Callback {

	private VideoView videoView;
	private ImageView screenshotImage = null;
	private ImageView touchPlayImage;
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SpeedSeekBarListener(this);

	private boolean playing;
	private TextView currentTimeText;
	private TextView totalTimeText;

	/**
	 * Length of the source in ms, read in onCreate; it is the base of the expected output length
	 * passed to FfmpegTask.
	 */
	private long durationMs = 0;
	private MediaController mediaController;

	/**
	 * How many times the speed is doubled or halved, from 0 to 4 given the seek bar range; 0 means
	 * normal speed, and Done then refuses to start.
	 */
	private int speedSteps;
	/**
	 * Set to 2.0 to speed up or 0.5 to slow down per step, with inverseRatio holding the
	 * reciprocal; both stay 0 until setSpeedLevel picks a side.
	 */
	private float speedRatio = 0;
	private float inverseRatio = 0;

	private Uri videoUri = null;
	private MediaPlayer mediaPlayer;

	private FfmpegTask ffmpegTask;
	private Dialog progressDialog;

	/**
	 * Set by buildCommand and handed to the player when processing completes.
	 */
	private String outputPath;
	private String inputPath;
	private ArcProgress arcProgress;
	SeekBar speedSeekBar;

	/**
	 * Updates the progress arc of the processing dialog while it is showing.
	 * 
	 * @param percent the percentage that's been completed
	 */
	private void updateProgress(final int framesProcessed, final int frameCount, final int percent) {

		// Progress is ignored unless the dialog exists and is showing, so a report that arrives
		// before the dialog or after its dismissal changes nothing.
		if ((progressDialog != null) && progressDialog.isShowing() && (arcProgress != null)) {

			arcProgress.setProgress(percent);

			arcProgress.setBottomText("1/1");

		}

	}

	private String[] buildCommand() {
		CommandBuilder builder = new CommandBuilder(this);
		// A new output path is generated from the input path each time a command is built.
		outputPath = MediaFiles.generateOutputPath(inputPath);
		// Inputs above 1280x720 go to the scaled builders, and the presence of an audio stream
		// chooses between the audio-and-video and the video-only variants, which gives four cases.
		boolean isVideoHd = MediaFileUtils.isResolutionAbove(inputPath, 1280, 720);

		boolean hasAudio = MediaFileUtils.hasAudio(new File(inputPath));
		String cmdArray[] = null;
		if (!isVideoHd) {
			if (hasAudio)
				cmdArray = builder.buildAudioVideoCommand(inputPath, outputPath, speedRatio,
						inverseRatio, speedSteps);
			else
				cmdArray = builder.buildVideoOnlyCommand(inputPath, outputPath, speedRatio,
						inverseRatio, speedSteps);
		} else {
			if (hasAudio)
				cmdArray = builder.buildScaledCommand(inputPath, outputPath, speedRatio,
						inverseRatio, speedSteps);
			else
				cmdArray = builder.buildScaledVideoOnlyCommand(inputPath, outputPath, speedRatio,
						inverseRatio, speedSteps);
		}

		// The parts are joined with spaces only for the log line; the array itself is what is
		// returned and run.
		StringBuilder cmd = new StringBuilder();
		for (String s : cmdArray) {
			cmd.append(s + " ");
		}
		Log.e("Command", cmd.toString());

		return cmdArray;
	}

	/**
	 * Closes the processing dialog if it is currently showing.
	 */
	private void dismissProgressDialog() {

		if ((null != progressDialog) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	@Override
	public void onFailure() {
		dismissProgressDialog();
	}

	/**
	 * Maps a seek bar position (4 is normal speed) to a speed ratio and a
	 * number of halving or doubling steps.
	 */
	public void setSpeedLevel(int index) {

		// Position 4 is normal speed, and each step away doubles the speed (to the right) or
		// halves it (to the left); position 6 gives ratio 2.0 with 2 steps, which is 4x faster,
		// and position 1 gives ratio 0.5 with 3 steps, which is 8x slower. At 4 only speedSteps is
		// reset and the ratios keep their last values.
		if (index == 4) {
			speedSteps = 0;

		} else if (index > 4) {
			speedRatio = 2.0f;
			inverseRatio = 0.5f;
			speedSteps = index - 4;
		} else if (index < 4) {
			speedRatio = 0.5f;
			inverseRatio = 2.0f;
			speedSteps = 4 - index;
		}

	}

	@Override
	public void onProgress(int framesProcessed, int frameCount, int percent) {
		updateProgress(framesProcessed, frameCount, percent);
	}

	@Override
	public void onComplete(String outputPath) {

		dismissProgressDialog();
		launchPlayer();

	}

	/**
	 * Passes the output file path under the videoPath key and finishes, so pressing back in the
	 * player does not return here.
	 */
	public void launchPlayer() {
		Intent intent = new Intent();
		intent.setClass(this, VideoPlayerActivity.class);
		intent.putExtra("videoPath", outputPath);
		startActivity(intent);
		finish();
	}

	public void showProcessingDialog() {

		LayoutInflater layoutInflater = this.getLayoutInflater();
		View layout = layoutInflater.inflate(R.layout.layout_dialog_processing, null);

		// Kept in a field so that updateProgress can reach the arc of this dialog.
		arcProgress = (ArcProgress) layout.findViewById(R.id.arc_progress);

		progressDialog = new Dialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressDialog.setContentView(layout);

		arcProgress.setProgress(0);
		arcProgress.setBottomText("1/1");
		// The dialog can't be cancelled, so only onComplete or onFailure closes it while ffmpeg
		// runs.
		progressDialog.setCancelable(false);
		progressDialog.show();

		ImageView imageLabel1 = (ImageView) progressDialog.findViewById(R.id.imageLabel1);
		ImageView imageLabel2 = (ImageView) progressDialog.findViewById(R.id.imageLabel2);
		ImageView imageLabel3 = (ImageView) progressDialog.findViewById(R.id.imageLabel3);
		ImageView imageLabel4 = (ImageView) progressDialog.findViewById(R.id.imageLabel4);

		// Each of the four labels in the dialog layout gets its own listener that is bound to this
		// activity.
		imageLabel1.setOnClickListener(new SpeedOption1Listener(this));
		imageLabel2.setOnClickListener(new SpeedOption2Listener(this));
		imageLabel3.setOnClickListener(new SpeedOption3Listener(this));
		imageLabel4.setOnClickListener(new SpeedOption4Listener(this));

	}

	@Override
	public void onBackPressed() {
		// a_2.a() runs only when a_2.b returns true; the default back handling follows in either
		// case.
		if (a_2.b(this.getApplication()))
			a_2.a();
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.buttonDone :
				// With speedSteps at 0 (normal speed) nothing is processed and a hint is shown
				// instead.
				if (speedSteps > 0) {

					showProcessingDialog();

					// The preview is paused while processing runs.
					if ((videoView != null) && videoView.isPlaying()) {
						videoView.pause();
					}

					String cmd[] = buildCommand();

					// Expected output duration: doubled or halved once per speed step.
					float expectedDurationMs = durationMs;
					// For example, a 10,000 ms source slowed by 2 steps expects 40,000 ms, and the
					// same source sped up by 3 steps expects 1,250 ms; the value is cast to long
					// for FfmpegTask.
					if (speedRatio < 1) {
						for (int counter = 1; counter <= speedSteps; counter++)
						{
							expectedDurationMs = expectedDurationMs * 2;
						}
					} else {
						for (int counter = 1; counter <= speedSteps; counter++)
						{
							expectedDurationMs = expectedDurationMs / 2;
						}
					}

					ffmpegTask = new FfmpegTask(this, this, (long) expectedDurationMs);
					ffmpegTask.setCommand(cmd);
					ffmpegTask.setOutputPath(outputPath);
					// The command and output path are set before execute starts the background
					// work; "sh" is the argument passed to execute.
					ffmpegTask.execute("sh");

				} else {
					Toast.makeText(this, getString(R.string.msg_set_motion), Toast.LENGTH_SHORT).show();
				}

				break;
		}

	}

	/**
	 * Marks playback as finished.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		playing = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_slow_motion);

		this.mediaController = new MediaController(this);

		// The video URI that the chooser in MainActivity returned.
		videoUri = getIntent().getData();
		videoView = (VideoView) findViewById(R.id.videoView);
		screenshotImage = (ImageView) findViewById(R.id.imageViewVideoScreenShot);
		touchPlayImage = (ImageView) findViewById(R.id.imageViewVideoScreenTouchPlay);
		speedSeekBar = (SeekBar) findViewById(R.id.seekbar);
		// Nine positions, 0 to 8, starting at 4 (normal speed).
		speedSeekBar.setMax(8);
		speedSeekBar.setProgress(4);
		currentTimeText = (TextView) findViewById(R.id.textview_current_time);
		totalTimeText = (TextView) findViewById(R.id.textview_total_time);
		videoView.setVideoURI(videoUri);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		screenshotImage.setVisibility(View.VISIBLE);
		touchPlayImage.setVisibility(View.GONE);

		videoView.setOnTouchListener(new VideoTouchListener(this));
		touchPlayImage.setOnTouchListener(new ScreenshotTouchListener(this));

		DisplayMetrics scrObj = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(scrObj);
		int screenWidth = scrObj.widthPixels;

		ViewGroup.LayoutParams lp = videoView.getLayoutParams();
		// The preview height is half the screen width, for example 540 px on a screen 1080 px
		// wide.
		lp.height = screenWidth / 2;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

		videoView.setLayoutParams(lp);
		// The ffmpeg command works on a file system path, so the URI is resolved here; an empty
		// result closes the screen below.
		inputPath = FilePathResolver.getPath(this, videoUri);
		mediaController.setAnchorView(videoView);
		mediaController.setMediaPlayer(videoView);
		mediaController.setVisibility(View.VISIBLE);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(inputPath);
		videoView.requestFocus();

		// Remote (http) URIs and unresolved paths are rejected before the seek bar gets its
		// listener, and the return stops the rest of setup.
		if (videoUri.toString().contains("http") || TextUtils.isEmpty(inputPath)) {
			Toast.makeText(this, getString(R.string.msg_unable_to_load), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		speedSeekBar.setOnSeekBarChangeListener(seekBarListener);

		try {
			// A throwaway player reads the duration and is released at once; a duration of 0 or
			// less, or any exception such as create returning null, closes the screen.
			MediaPlayer player = MediaPlayer.create(this, videoUri);
			durationMs = player.getDuration();
			player.release();
			if (durationMs <= 0) {
				Toast.makeText(this, getString(R.string.msg_unable_to_load), Toast.LENGTH_SHORT).show();
				finish();
			}

		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.msg_unable_to_load), Toast.LENGTH_SHORT).show();
			finish();
		}
		if (a_2.b(this.getApplication()))
			a_2.a();

	}

	@Override
	protected void onPause() {
		// Pauses on leaving; onResume starts playback again whenever the view is not already
		// playing.
		if ((videoView != null) && videoView.isPlaying()) {
			videoView.pause();
		}
		super.onPause();
	}

	/**
	 * Keeps a reference to the prepared media player.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {

		this.mediaPlayer = mediaPlayer;

	}

	@Override
	protected void onResume() {

		// Runs on every resume, including the first, so the preview starts playing on its own once
		// the screen shows.
		if ((videoView != null) && !videoView.isPlaying() ){
			videoView.start();
		}
			
		super.onResume();
	}
}
