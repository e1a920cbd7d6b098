/*
 * Test helper that builds synthetic videos with ffmpeg and reads file properties back as ffprobe
 * text. Both go through run, which fails the test on a nonzero exit.
 */
package com.lorvibex.videoslowmotion;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Makes one-second test videos with Debian's ffmpeg and reads files back with ffprobe. */
final class Videos {

	/**
	 * Builds a one-second 30 fps test pattern of width x height, adding a one-second sine tone as
	 * a second input when audio is set.
	 */
	static File make(File dir, String name, int width, int height, boolean audio) throws Exception {
		File file = new File(dir, name);
		List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
				"testsrc=size=" + width + "x" + height + ":rate=30:duration=1"));
		if (audio) {
			command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=1"));
		}
		command.addAll(Arrays.asList("-pix_fmt", "yuv420p", file.getPath()));
		run(command.toArray(new String[0]));
		return file;
	}

	/** Lines such as codec_type=video, width=1280, height=720, codec_type=audio, duration=8.000000. */
	static String probe(String path) throws Exception {
		return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
				"-of", "default=nw=1", path);
	}

	static double duration(String probe) {
		// Takes everything after the first "duration=" (9 characters), so duration must be the
		// last entry; "duration=8.000000\n" gives 8.0.
		return Double.parseDouble(probe.substring(probe.indexOf("duration=") + 9).trim());
	}

	private static String run(String... command) throws Exception {
		// Merging stderr and reading all output before waitFor keeps the child from blocking on a
		// full pipe and puts error text in the assertion message.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		return output;
	}
}
