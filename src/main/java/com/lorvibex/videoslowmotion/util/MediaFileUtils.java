package com.lorvibex.videoslowmotion.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the raw ffmpeg resource and reads what the ffmpeg command needs to know of a video.
 */
public class MediaFileUtils {

	/**
	 * Copies the raw resource into the file; on a failure it is logged and the file deleted.
	 */
	public static void installBinary(Context context, int resId, File file) {
		try (InputStream in = context.getResources().openRawResource(resId);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			LogUtils.log("MediaFileUtils", "Failed to install " + file, e);
			file.delete();
		}
	}

	public static boolean hasAudio(File file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(file.getAbsolutePath());
		String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
		release(retriever);
		return "yes".equals(hasAudio);
	}

	private static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (IOException e) {
			LogUtils.log("MediaFileUtils", "Failed to release the retriever", e);
		}
	}

	/**
	 * Whether the video has more pixels than width x height; false where its size is unknown.
	 */
	public static boolean isResolutionAbove(String path, int width, int height) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path);
		String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		release(retriever);
		return (videoWidth != null) && (videoHeight != null)
				&& (Long.parseLong(videoWidth) * Long.parseLong(videoHeight) > (long) width * height);
	}
}
