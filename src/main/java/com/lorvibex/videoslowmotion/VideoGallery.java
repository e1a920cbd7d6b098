/*
 * Lists the files in the editor output directory in a grid, in FileComparator order, and opens the
 * player when one is tapped. onCreate calls loadVideoNames once, then either gives the list to a
 * VideoAdapter or shows the empty message; onItemClick turns the tapped position back into a path
 * in the same directory.
 */
package com.lorvibex.videoslowmotion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dexati.adclient.a_2;
import com.lorvibex.videoslowmotion.util.MediaFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoGallery extends Activity implements AdapterView.OnItemClickListener {

	ArrayList<String> videoNames;
	File[] files;
	VideoAdapter adapter;

	GridView gridView;
	TextView noVideoText;
	/**
	 * Filled by loadVideoNames and returned from it, so videoNames refers to this same list; each
	 * call appends to it without clearing it.
	 */
	ArrayList<String> nameList = new ArrayList<String>();

	public ArrayList<String> loadVideoNames() {
		File myDir = MediaFiles.getEditorDirectory();

		// When the path is not a directory the list stays empty and onCreate shows the no-video
		// message.
		if (myDir.isDirectory()) {
			files = myDir.listFiles();

			// The grid positions follow this sort order, which onItemClick relies on when it looks
			// up a name by index.
			Arrays.sort(files, new FileComparator(this));
			for (int i = 0; i < files.length; i++) {
				nameList.add(files[i].getName());
			}
		}
		return nameList;
	}

	@Override
	public void onBackPressed() {
		if (a_2.b(this.getApplication()))
			a_2.a();
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_view_slide_show);
		gridView = (GridView) findViewById(R.id.gridview_books);
		noVideoText = (TextView) findViewById(R.id.textViewNoVideoMSG);

		videoNames = loadVideoNames();
		if ((videoNames != null) && (videoNames.size() > 0)) {

			noVideoText.setVisibility(View.GONE);
			adapter = new VideoAdapter(this, videoNames);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
		} else {
			noVideoText.setVisibility(View.VISIBLE);
		}
		if (a_2.b(this.getApplication()))
			a_2.a();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

		File videoFolder = MediaFiles.getEditorDirectory();

		if ((videoFolder != null) && videoFolder.exists()) {
			String fileName = videoNames.get(i);
			File videoFile = new File(videoFolder, fileName);
			// Parsing a plain path gives a URI with no scheme whose string is that same path, so
			// the player receives a file path, as it does from SlowMotionActivity.
			Uri uri = Uri.parse(videoFile.getPath());
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("videoPath", uri.toString());
			startActivity(intent);

		}

	}

}
