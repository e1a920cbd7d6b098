/*
 * Checks the gallery of edited videos and the player it opens. Helpers create empty result files
 * in the editor directory, named the way the editor names its output and given chosen modification
 * times; the gallery is then opened through MainActivity's button. The gallery sorts the files by
 * modification time, labels each cell with a date taken from the number in the name, and loads
 * thumbnails in the background through the metadata retriever shadow. Tapping a cell starts
 * VideoPlayerActivity, which keeps its place across pause and resume and finishes when playback
 * completes.
 */
package com.lorvibex.videoslowmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvibex.videoslowmotion.util.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/** The gallery of results and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoGalleryTest {

	private static VideoGallery openGallery() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttonViewVideo).performClick();
		// The gallery is built from the intent the main screen started, so it gets the same extras
		// as in real use.
		return Robolectric.buildActivity(VideoGallery.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** A result as MediaFiles names it, made at nameMs and last modified at modifiedMs. */
	private static File result(long nameMs, long modifiedMs) throws Exception {
		File file = new File(MediaFiles.getEditorDirectory(), "clip_" + nameMs + ".mp4");
		file.getParentFile().mkdirs();
		file.createNewFile();
		// The modification time is set apart from the number in the name, so the tests can tell
		// which of the two drives the order and which drives the label.
		file.setLastModified(modifiedMs);
		return file;
	}

	@Test
	public void listsTheResultsNewestFirstWithDatesAndThumbnails() throws Exception {
		result(1700000000000L, 1000000L);
		File newest = result(1600000000000L, 3000000L);
		result(1650000000000L, 2000000L);
		Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		// Only the newest file gets a frame, registered at the time the gallery must request for
		// its thumbnail to appear.
		ShadowMediaMetadataRetriever.addFrame(newest.getPath(), 20000000, frame);

		GridView grid = openGallery().findViewById(R.id.gridview_books);
		assertEquals(3, grid.getAdapter().getCount());
		// The rows follow modification time (3000000, 2000000, 1000000), so the number in each
		// name comes out in this order, and each label formats that number, not the modification
		// time.
		long[] newestFirst = { 1600000000000L, 1650000000000L, 1700000000000L };
		for (int i = 0; i < 3; i++) {
			TextView date = grid.getChildAt(i).findViewById(R.id.textView_filename);
			assertEquals(new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(newestFirst[i])), date.getText().toString());
		}
		ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.imageView1);
		// The thumbnail is loaded off the main thread. The loop polls for up to 100 × 20 ms,
		// idling the main looper so that the result can be posted.
		for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(frame.sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
		// The second file has no registered frame, so its cell stays without an image.
		assertNull(((ImageView) grid.getChildAt(1).findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void aReusedCellTakesNoThumbnailOfTheVideoItShowedBefore() throws Exception {
		result(1700000000000L, 2000000L);
		File older = result(1600000000000L, 1000000L);
		ShadowMediaMetadataRetriever.addFrame(older.getPath(), 20000000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		GridView grid = openGallery().findViewById(R.id.gridview_books);
		// A cell first filled for position 1, the older file that has a frame, is reused for
		// position 0, the newer file without one.
		View cell = grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);
		CountDownLatch extracted = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so once this countdown runs, any
		// extraction queued before it has finished; idling then delivers whatever it posted.
		AsyncTask.SERIAL_EXECUTOR.execute(extracted::countDown);
		extracted.await();
		shadowOf(Looper.getMainLooper()).idle();
		// The frame of the video the cell showed before must not land in the reused cell.
		assertNull(((ImageView) cell.findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void noResultsShowTheNoVideoMessage() {
		assertEquals(View.VISIBLE, openGallery().findViewById(R.id.textViewNoVideoMSG).getVisibility());
		// An editor directory that exists but is empty must still show the message, just as a
		// missing directory does.
		MediaFiles.getEditorDirectory().mkdirs();
		assertEquals(View.VISIBLE, openGallery().findViewById(R.id.textViewNoVideoMSG).getVisibility());
	}

	@Test
	public void aTapPlaysTheFileKeepsItsPlaceAndClosesAtTheEnd() throws Exception {
		File video = result(1600000000000L, 1000000L);
		VideoGallery gallery = openGallery();
		GridView grid = gallery.findViewById(R.id.gridview_books);
		// A tap on the first cell must start the player for that file.
		grid.performItemClick(grid.getChildAt(0), 0, 0);

		ActivityController<VideoPlayerActivity> player =
				Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
		VideoView view = player.get().findViewById(R.id.video_player_view);
		ShadowVideoView shadow = shadowOf(view);
		assertEquals(video.getPath(), shadow.getVideoPath());
		assertTrue(view.isPlaying());
		// The player records the position at pause; resetting the view to 0 simulates the loss, so
		// resume must seek back to 1500 and play again.
		view.seekTo(1500);
		player.pause();
		assertFalse(view.isPlaying());
		// The device's player loses its place while the screen is away.
		view.seekTo(0);
		player.resume();
		assertEquals(1500, view.getCurrentPosition());
		assertTrue(view.isPlaying());

		// Completion is triggered by hand, and the player must close itself when it fires.
		shadow.getOnCompletionListener().onCompletion(null);
		assertTrue(player.get().isFinishing());
	}
}
