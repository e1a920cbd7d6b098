package com.lorvibex.videoslowmotion.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds the ffmpeg command lines that re-time a video. Each speed step applies inverseRatio once
 * to the picture's timestamps and speedRatio once to the audio tempo, as atempo takes 0.5 to 2.0
 * only.
 */
public class CommandBuilder {

	/** Brings the picture down to fit 1280x720, keeping its aspect and even sides. */
	private static final String SCALE = "scale=1280:720:force_original_aspect_ratio=decrease:force_divisible_by=2";

	private final String ffmpegPath;

	public CommandBuilder(Context context) {
		ffmpegPath = new File(context.getCacheDir(), "ffmpeg").getPath();
	}

	public String[] buildAudioVideoCommand(String input, String output, float speedRatio, float inverseRatio, int speedSteps) {
		return build(input, output, videoFilter(inverseRatio, speedSteps), audioFilter(speedRatio, speedSteps));
	}

	public String[] buildVideoOnlyCommand(String input, String output, float speedRatio, float inverseRatio, int speedSteps) {
		return build(input, output, videoFilter(inverseRatio, speedSteps), null);
	}

	public String[] buildScaledCommand(String input, String output, float speedRatio, float inverseRatio, int speedSteps) {
		return build(input, output, videoFilter(inverseRatio, speedSteps) + "," + SCALE, audioFilter(speedRatio, speedSteps));
	}

	public String[] buildScaledVideoOnlyCommand(String input, String output, float speedRatio, float inverseRatio, int speedSteps) {
		return build(input, output, videoFilter(inverseRatio, speedSteps) + "," + SCALE, null);
	}

	private static String videoFilter(float inverseRatio, int speedSteps) {
		return String.join(",", Collections.nCopies(speedSteps, "setpts=" + inverseRatio + "*PTS"));
	}

	private static String audioFilter(float speedRatio, int speedSteps) {
		return String.join(",", Collections.nCopies(speedSteps, "atempo=" + speedRatio));
	}

	/**
	 * The input is read once and the output overwritten; no audio filter drops the audio.
	 */
	private String[] build(String input, String output, String videoFilter, String audioFilter) {
		List<String> command = new ArrayList<String>(Arrays.asList(ffmpegPath, "-y", "-i", input, "-vf", videoFilter));
		if (audioFilter == null) {
			command.add("-an");
		} else {
			command.addAll(Arrays.asList("-af", audioFilter));
		}
		command.add(output);
		return command.toArray(new String[0]);
	}
}
