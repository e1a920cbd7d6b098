/*
 * Bitmap displayer used by the image loader options built in VideoAdapter. It puts the loaded
 * bitmap straight into the target view with no animation, whatever its source.
 */
package com.lorvibex.videoslowmotion;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

class ThumbnailLoadListener implements BitmapDisplayer {
	final VideoAdapter adapter;

	ThumbnailLoadListener(VideoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
	}

}
