/*
 * Runs a prepared ffmpeg command line as a background process and turns its progress lines into
 * callbacks on the UI thread. setCommand and setOutputPath must both be called before execute,
 * because doInBackground reads only those two fields and ignores its params and the context. Each
 * output line holding both frame= and time= becomes one onProgress call. The run succeeds only if
 * ffmpeg exits with 0 and the output file exists.
 */
package com.lorvibex.videoslowmotion.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an ffmpeg command as a process off the UI thread and reports its progress as the share of
 * the expected output duration written so far.
 */
public class FfmpegTask extends AsyncTask<String, Integer, Boolean> {

	public interface Callback {
		void onProgress(int framesProcessed, int frameCount, int percent);

		void onComplete(String outputPath);

		void onFailure();
	}

	private static final Pattern FRAME = Pattern.compile("frame=\\s*(\\d+)");
	private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

	private final Callback callback;
	private final long expectedDurationMs;
	private String[] command;
	private String outputPath;

	public FfmpegTask(Context context, Callback callback, long expectedDurationMs) {
		this.callback = callback;
		this.expectedDurationMs = expectedDurationMs;
	}

	public void setCommand(String[] command) {
		this.command = command;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// ffmpeg writes its progress to stderr, so merging it into stdout lets this one reader
			// see it.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			// ffmpeg ends each progress line with a carriage return.
			Scanner lines = new Scanner(process.getInputStream()).useDelimiter("[\r\n]+");
			while (lines.hasNext()) {
				String line = lines.next();
				Matcher frame = FRAME.matcher(line);
				Matcher time = TIME.matcher(line);
				// A line with time=N/A or no frame count fails a match and is skipped.
				if (frame.find() && time.find()) {
					int frames = Integer.parseInt(frame.group(1));
					// Hours, minutes and seconds become ms: time=00:01:02.50 gives 1000 * (0 + 60
					// + 2.5) = 62500.
					long timeMs = (long) (1000 * (Integer.parseInt(time.group(1)) * 3600
							+ Integer.parseInt(time.group(2)) * 60 + Double.parseDouble(time.group(3))));
					// The frame count is estimated from the rate so far.
					int frameCount = (timeMs > 0) ? (int) (frames * expectedDurationMs / timeMs) : frames;
					// With 2000 ms expected, 1500 ms written gives 1500 * 100 / 2000 = 75;
					// anything past the end is held at 100.
					publishProgress(frames, frameCount, (int) Math.min(100, timeMs * 100 / expectedDurationMs));
				}
			}
			// Reached once ffmpeg closes its output; a non-zero exit or a missing output file both
			// report failure.
			return (process.waitFor() == 0) && new File(outputPath).exists();
		} catch (IOException | InterruptedException e) {
			// A command whose program cannot start ends here as an IOException and reports
			// onFailure.
			LogUtils.log("FfmpegTask", "ffmpeg did not run", e);
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Values arrive in publishProgress order: frames written, estimated frame count, percent.
		callback.onProgress(values[0], values[1], values[2]);
	}

	@Override
	protected void onPostExecute(Boolean succeeded) {
		if (succeeded) {
			callback.onComplete(outputPath);
		} else {
			callback.onFailure();
		}
	}
}
