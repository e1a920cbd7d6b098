/*
 * Checks app startup and the main screen under Robolectric. The application unpacks the ffmpeg raw
 * resource into its cache directory as a runnable binary and initializes the image loader. The
 * main screen offers two buttons: one goes to the editor through a system chooser, and one opens
 * the gallery. Each test builds a fresh MainActivity, clicks a button, and reads the next started
 * activity from its shadow.
 */
package com.lorvibex.videoslowmotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;


import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The start and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startInstallsFfmpegAndShowsTheMainScreen() throws Exception {
		// By the time Robolectric hands back the application, its startup has already run, so the
		// ffmpeg copy must already exist without any activity being built.
		ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
		File ffmpeg = new File(app.getCacheDir(), "ffmpeg");
		assertTrue(ffmpeg.canExecute());
		try (InputStream raw = app.getResources().openRawResource(R.raw.ffmpeg)) {
			// The cached file must match the raw resource byte for byte, so a partial or stale
			// copy fails here.
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(ffmpeg.toPath()));
		}
		// Running the binary with -version proves that it executes on the host; it must print its
		// banner and exit with status 0.
		Process version = new ProcessBuilder(ffmpeg.getPath(), "-version").start();
		assertTrue(new String(version.getInputStream().readAllBytes()).startsWith("ffmpeg version"));
		assertEquals(0, version.waitFor());
		assertTrue(ImageLoader.getInstance().isInited());

		// setup() drives the activity through create, start and resume, so the layout is inflated
		// and the click listeners are attached.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Select video", ((Button) main.findViewById(R.id.buttonSelectVideo)).getText().toString());
		assertEquals("View videos", ((Button) main.findViewById(R.id.buttonViewVideo)).getText().toString());
		// The bottom ad container is expected to have no child views in this environment.
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.adViewBottom)).getChildCount());
	}

	@Test
	public void selectVideoPicksAVideoAndOpensTheEditor() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		main.findViewById(R.id.buttonSelectVideo).performClick();
		// The chooser is started for a result, so it appears in the for-result queue, and its
		// request code must match the one the result handler checks.
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		assertEquals(100, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		// The chooser wraps the real request; the inner GET_CONTENT intent, filtered to video MIME
		// types, is carried in EXTRA_INTENT.
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("video/*", pick.getType());
		// Clearing the queue makes the later null check see only activities started by the result
		// handling.
		shadow.clearNextStartedActivities();

		// A cancelled pick must start nothing.
		shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		Uri video = Uri.parse("file:///sdcard/clip.mp4");
		// A successful pick must open SlowMotionActivity with the picked URI passed along as the
		// intent data.
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(video));
		Intent editor = shadow.getNextStartedActivity();
		assertEquals(SlowMotionActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(video, editor.getData());
	}

	@Test
	public void viewVideosOpensTheGalleryAndBackCloses() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttonViewVideo).performClick();
		assertEquals(VideoGallery.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Back on the main screen finishes the activity instead of going anywhere else.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
