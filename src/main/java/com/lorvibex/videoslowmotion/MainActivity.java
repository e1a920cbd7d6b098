/*
 * Start screen: one button opens the gallery of saved output, and the other asks the system for a
 * local video and then hands its URI to the slow-motion editor. Request code 100 links the chooser
 * launch in onClick to the check in onActivityResult. onCreate also fills an ad area whose size
 * comes from the screen size in density-independent units.
 */
package com.lorvibex.videoslowmotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.a_2;
import com.dexati.adclient.b;

public class MainActivity extends Activity implements View.OnClickListener {
	long lastTime = 0l;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results from the video chooser (code 100) that carry data are handled; a result
		// with no data does nothing.
		if (data != null && requestCode == 100) {

			Intent i = new Intent();
			i.setClass(this, SlowMotionActivity.class);
			i.setData(data.getData());
			this.startActivity(i);
		}

	}

	@Override
	public void onBackPressed() {
		// The default back handling runs only when a_2.c returns false.
		if (a_2.c(getApplication()))
			a_2.a(MainActivity.this);
		else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent i = new Intent();
		switch (id) {
			case R.id.buttonViewVideo:
				viewMovie(null);
				break;
			case R.id.buttonSelectVideo:

				i.setType("video/*");
				// Limits the picker to content already on the device, because the editor rejects
				// http URIs and needs a local path.
				i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
				i.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(i, getString(R.string.complete_action_using)), 100);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		a_2.a(this.getApplication());

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Height is half the screen in dp and width is the full screen in dp; for example,
		// 1920x1080 px at density 3 gives a height of 320 and a width of 360, which takes the
		// large branch.
		int imageHeight = (int) ((metrics.heightPixels / metrics.density) / 2);
		int imageWidth = (int) (metrics.widthPixels / metrics.density);

		LinearLayout adsLayout = (LinearLayout) findViewById(R.id.adViewBottom);
		// Above 250 dp a large slot is requested and above 132 dp a medium one; at 132 dp or less
		// the ad layout is not filled.
		if (imageHeight > 250) {
			b.a(this.getApplication(), adsLayout, "startpage_largead", imageWidth, imageHeight);
		} else if (imageHeight > 132) {
			b.a(this.getApplication(), adsLayout, "startpage_mediumad", imageWidth, imageHeight);
		}
	}

	/**
	 * The View parameter is not read; onClick calls this method with null.
	 */
	public void viewMovie(View v) {
		Intent intent = new Intent(this, VideoGallery.class);

		startActivity(intent);
	}

}
