package com.lorvibex.videoslowmotion.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the re-timed videos go: one folder on external storage.
 */
public class MediaFiles {

	public static File getEditorDirectory() {
		return new File(Environment.getExternalStorageDirectory(), "VideoSlowMotion");
	}

	/**
	 * A new path in the editor directory, named <input's base name>_<current time in ms>.mp4; the
	 * directory is made if it is missing.
	 */
	public static String generateOutputPath(String inputPath) {
		File directory = getEditorDirectory();
		directory.mkdirs();
		String name = new File(inputPath).getName();
		if (name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		return new File(directory, name + "_" + System.currentTimeMillis() + ".mp4").getPath();
	}
}
