package com.lorvibex.videoslowmotion;

import com.a.a.b.f.a;

/**
 * Keeps the adapter; passed into the display options built in the VideoAdapter constructor.
 */
class ThumbnailLoadListener implements a {
	final VideoAdapter adapter;

	ThumbnailLoadListener(VideoAdapter adapter) {
		this.adapter = adapter;
	}

}
