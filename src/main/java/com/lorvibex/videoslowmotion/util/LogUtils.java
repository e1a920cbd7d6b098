package com.lorvibex.videoslowmotion.util;

import android.util.Log;

/**
 * Writes the app's messages to Android's log.
 */
public class LogUtils {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg, Throwable throwable) {
		Log.e(tag, msg, throwable);
	}
}
