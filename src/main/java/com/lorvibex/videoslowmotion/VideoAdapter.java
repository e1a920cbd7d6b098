/*
 * Grid adapter for the saved output videos: each cell shows a date read from the file name and a
 * thumbnail taken from the file in the background. getView reuses the cell layout, sets the date
 * text, tags the ImageView with its position and starts a ThumbnailTask, which reads fileNames and
 * calls extractThumbnail. The list passed in is stored by reference, so the caller and the adapter
 * share it.
 */
package com.lorvibex.videoslowmotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VideoAdapter extends BaseAdapter {

	Context context;

	/**
	 * File names only, resolved against the editor directory by ThumbnailTask; the indexes in this
	 * list are the grid positions.
	 */
	ArrayList<String> fileNames;
	DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	ImageLoader imageLoader;

	public VideoAdapter(Context context, ArrayList<String> fileNames) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fileNames = fileNames;

		imageLoader = ImageLoader.getInstance();

		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(android.R.drawable.ic_menu_gallery).showImageForEmptyUri(android.R.drawable.ic_menu_gallery).cacheInMemory(true)

		.displayer(new ThumbnailLoadListener(this)).build();

	}

	/**
	 * Tries for the sync frame at or after 20 s, falls back to the system micro thumbnail when
	 * that gives null, and returns null for a missing file or any exception. At API 8 or lower
	 * only the micro thumbnail is used.
	 */
	public static Bitmap extractThumbnail(File f) {
		Bitmap bm = null;
		try {
			if (f.exists()) {

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {

					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(f.getAbsolutePath());
					retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
					retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
					try {
						// The time is in microseconds, so 20,000,000 means 20 s; when no frame
						// comes back, the fallback below covers it.
						bm = retriever.getFrameAtTime(20000000, MediaMetadataRetriever.OPTION_NEXT_SYNC);
					} catch (Exception exc) {
						exc.printStackTrace();
					}
					// Reached whether or not the frame grab threw, because that exception is
					// caught just above.
					retriever.release();

					if (bm == null) {
						bm = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), Thumbnails.MICRO_KIND);
					}
				} else {
					bm = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), Thumbnails.MICRO_KIND);
				}
			}
		} catch (Exception ex) {

		}
		return bm;
	}

	/**
	 * Reads the milliseconds between the last '_' and the last '.', so "clip_123456.mp4" gives
	 * 123456. If that part is not a number the value stays 0, the start of the epoch in the device
	 * time zone.
	 */
	private String formatDate(String fileName) {

		long dateInLong = 0;
		try {
			String longString = fileName.substring(fileName.lastIndexOf('_') + 1, fileName.lastIndexOf('.'));
			dateInLong = Long.parseLong(longString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		Calendar mydate = Calendar.getInstance();
		mydate.setTimeInMillis(dateInLong);
		Date dateObject = mydate.getTime();

		// Abbreviated month, day, 12-hour time and AM/PM marker, in the default locale.
		SimpleDateFormat format = new SimpleDateFormat("MMM dd hh:mm aaa");

		return format.format(dateObject);
	}

	@Override
	public int getCount() {
		return fileNames.size();

	}

	@Override
	public Object getItem(int value) {

		// No item object is returned; VideoGallery reads its name list by position instead.
		return null;
	}

	@Override
	public long getItemId(int value) {

		// The position also serves as the id.
		return value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused, and a new layout is inflated only when convertView is null.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_viewslide, null);

		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView_filename);
		textView.setText(formatDate(fileNames.get(position)));

		ImageView im = (ImageView) convertView.findViewById(R.id.imageView1);

		// Every bind starts a new extraction with no cache. The image is set only when a frame is
		// found, so a recycled view keeps its old bitmap until then; the tag drops a late frame
		// from the position that the view showed before.
		im.setTag(position);
		ThumbnailTask thumbTask = new ThumbnailTask(this, position, im);
		thumbTask.execute(new Void[0]);

		return convertView;
	}

}
