/*
 * Extracts one video frame for a single gallery cell in the background. doInBackground takes the
 * file name at its position from the adapter's list, builds the file inside the editor output
 * directory and calls VideoAdapter.extractThumbnail; onPostExecute then sets the bitmap on the
 * cell's ImageView on the UI thread. The raw AsyncTask overrides only cast their arguments and
 * forward them to the typed helpers.
 */
package com.lorvibex.videoslowmotion;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lorvibex.videoslowmotion.util.MediaFiles;

import java.io.File;

class ThumbnailTask extends AsyncTask {

	final VideoAdapter adapter;
	final int position;
	final ImageView im;

	ThumbnailTask(VideoAdapter videoAdapter, int position, ImageView im) {
		this.adapter = videoAdapter;
		this.position = position;
		this.im = im;
	}

	protected Bitmap loadThumbnail(Void... params) {

		Bitmap bitmap = null;
		File videoFolder = MediaFiles.getEditorDirectory();

		// With no output directory the task yields null and the view is left as it is.
		if ((videoFolder != null) && videoFolder.exists()) {
			String fileName = adapter.fileNames.get(position);

			File videoFile = new File(videoFolder, fileName);
			bitmap = VideoAdapter.extractThumbnail(videoFile);

		}
		return bitmap;
	}

	protected void showThumbnail(Bitmap bitmap) {
		// With no frame, or once the view shows another position, the ImageView keeps what it shows.
		if ((bitmap != null) && Integer.valueOf(position).equals(im.getTag())) {
			im.setImageBitmap(bitmap);
		}
		// Passes the same result on to the default AsyncTask handling.
		super.onPostExecute(bitmap);
	}

	@Override
	protected Object doInBackground(Object[] params) {

		// The adapter calls execute with an empty Void array, so the cast holds.
		return loadThumbnail((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {

		showThumbnail((Bitmap) result);
	}

}
