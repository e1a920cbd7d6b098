/*
 * Drives FfmpegTask with real ffmpeg runs built by CommandBuilder, pumping the main looper so the
 * callbacks arrive, then checks the files with Videos.probe. One test covers the video-only and
 * scaled command forms end to end. The other uses a command whose program does not exist.
 */
package com.lorvibex.videoslowmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvibex.videoslowmotion.util.CommandBuilder;
import com.lorvibex.videoslowmotion.util.FfmpegTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The command forms that the editor's tests don't take, run through FfmpegTask as the editor runs them. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Records what the task reports: each percent, then the output path or "failure". */
	private static class Recorder implements FfmpegTask.Callback {
		final List<Integer> percents = new ArrayList<>();
		String result;

		public void onProgress(int framesProcessed, int frameCount, int percent) {
			percents.add(percent);
		}

		public void onComplete(String outputPath) {
			result = outputPath;
		}

		public void onFailure() {
			result = "failure";
		}
	}

	/**
	 * FfmpegTask never reads the "sh" argument. The loop polls up to 1200 times at 50 ms, about 60
	 * s, idling the main looper each round because Robolectric queues onProgressUpdate and
	 * onPostExecute there. It stops as soon as a result is recorded.
	 */
	private static Recorder run(String[] command, String output, long expectedMs) throws InterruptedException {
		Recorder recorder = new Recorder();
		FfmpegTask task = new FfmpegTask(RuntimeEnvironment.getApplication(), recorder, expectedMs);
		task.setCommand(command);
		task.setOutputPath(output);
		task.execute("sh");
		for (int i = 0; i < 1200 && recorder.result == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return recorder;
	}

	@Test
	public void videoOnlyAndScaledFormsReportProgressAndComplete() throws Exception {
		String input = Videos.make(folder.getRoot(), "wide.mp4", 1600, 900, true).getPath();
		CommandBuilder builder = new CommandBuilder(RuntimeEnvironment.getApplication());

		String silent = new File(folder.getRoot(), "silent.mp4").getPath();
		// One step at inverse ratio 2.0 doubles every timestamp, so a 1 s clip runs 2 s, matching
		// the 2000 ms expected; the video-only form adds -an, which drops the audio.
		Recorder recorder = run(builder.buildVideoOnlyCommand(input, silent, 0.5f, 2.0f, 1), silent, 2000);
		assertEquals(silent, recorder.result);
		// The last reported percent must reach at least 90 of those 2000 ms.
		assertTrue(recorder.percents.toString(), recorder.percents.get(recorder.percents.size() - 1) >= 90);
		String probe = Videos.probe(silent);
		assertFalse(probe, probe.contains("codec_type=audio"));
		// No scale filter is added, so the 1600x900 input size is kept.
		assertTrue(probe, probe.contains("width=1600\nheight=900"));
		assertEquals(2.0, Videos.duration(probe), 0.2);

		String scaled = new File(folder.getRoot(), "scaled.mp4").getPath();
		// Inverse ratio 0.5 halves the timestamps and atempo=2.0 speeds the audio to match, giving
		// 0.5 s. 1600x900 shrinks by 0.8 to exactly 1280x720.
		recorder = run(builder.buildScaledCommand(input, scaled, 2.0f, 0.5f, 1), scaled, 500);
		assertEquals(scaled, recorder.result);
		// Math.min in FfmpegTask caps each percent at 100, even when ffmpeg's time passes the 500
		// ms expected.
		assertTrue(recorder.percents.toString(), recorder.percents.stream().allMatch(p -> p <= 100));
		probe = Videos.probe(scaled);
		assertTrue(probe, probe.contains("codec_type=audio") && probe.contains("width=1280\nheight=720"));
		assertEquals(0.5, Videos.duration(probe), 0.1);
	}

	@Test
	public void aCommandThatCannotStartFails() throws Exception {
		String output = new File(folder.getRoot(), "out.mp4").getPath();
		// ProcessBuilder.start throws IOException for the missing program, so FfmpegTask answers
		// onFailure.
		assertEquals("failure", run(new String[] { new File(folder.getRoot(), "missing").getPath() }, output, 1000).result);
	}
}
