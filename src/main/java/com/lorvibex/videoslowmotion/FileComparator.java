package com.lorvibex.videoslowmotion;

import java.io.File;
import java.util.Comparator;

class FileComparator implements Comparator<File> {
	final VideoGallery activity;

	FileComparator(VideoGallery activity) {
		this.activity = activity;
	}

	@Override
	public int compare(File first, File second) {
		// The newest file, by last modified time, comes first.
		return Long.compare(second.lastModified(), first.lastModified());
	}

}
