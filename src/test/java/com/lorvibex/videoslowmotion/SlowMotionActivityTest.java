/*
 * Checks the slow-motion editor from end to end: picking a video, choosing a speed level, and
 * running ffmpeg to write the re-timed file. Before each pick, the helpers register what the
 * device's media framework would report (duration through the player shadow; width, height and
 * audio through the metadata shadow), because Robolectric reads nothing from real files. A test
 * sets a level on the seek bar and presses Done, then polls the main looper until the progress
 * dialog closes. It then checks the started player intent and the probe text of the file ffmpeg
 * wrote. Toasts, dialogs and started activities are read from Robolectric shadows, which hold
 * their state within one test.
 */
package com.lorvibex.videoslowmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.lorvibex.videoslowmotion.util.MediaFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The editor opens a picked video, takes a speed and makes the re-timed video. */
@RunWith(RobolectricTestRunner.class)
public class SlowMotionActivityTest {

	/**
	 * Each test gets a fresh directory for its input videos, and the directory is deleted
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Picks the video through MainActivity's chooser, as a user does, and opens the editor. */
	private SlowMotionActivity pick(Uri uri) {
		// Going through MainActivity means the editor receives exactly the intent the real chooser
		// flow builds, not a hand-made one.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttonSelectVideo).performClick();
		// The started chooser intent is passed back as the request so that the result is matched
		// to the chooser's request code.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		return Robolectric.buildActivity(SlowMotionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void registerDuration(Uri uri) {
		// MediaInfo takes a 1000 ms duration and no preparation delay. Without this entry the
		// editor cannot load the video, as aVideoItCannotLoadShowsTheMessageOnceAndCloses shows
		// with an unregistered file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Registers what the device's media framework would read of the file, then picks it. */
	private SlowMotionActivity open(File video, int width, int height, boolean audio) {
		Uri uri = Uri.fromFile(video);
		registerDuration(uri);
		// Metadata is keyed by the file path, not the URI, so the editor must query the retriever
		// with the path.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
		// A silent video gets null, so the has-audio key reads as absent rather than as some other
		// value.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, audio ? "yes" : null);
		return pick(uri);
	}

	/** Lets the finger go at the level, then presses Done. */
	private static void setAndDone(SlowMotionActivity editor, int level) {
		SeekBar bar = editor.findViewById(R.id.seekbar);
		// setProgress alone does not fire onStopTrackingTouch. The listener is called directly so
		// that the editor applies the level as it would after a real drag.
		bar.setProgress(level);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		editor.findViewById(R.id.buttonDone).performClick();
	}

	/** Idles the main looper while ffmpeg runs; answers the started player, or null once the dialog closed without one. */
	private static Intent awaitPlayer(SlowMotionActivity editor) throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Polls for at most 1200 × 50 ms = 60 s; each pass idles the main looper so that progress
		// and completion posted from the ffmpeg work are delivered.
		for (int i = 0; i < 1200 && dialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If processing failed, nothing was started and this returns null.
		return shadowOf(editor).getNextStartedActivity();
	}

	private static String madeVideo(Intent player, String inputName) throws Exception {
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		String output = player.getStringExtra("videoPath");
		// The output must be written to the editor directory that the gallery lists.
		assertEquals(MediaFiles.getEditorDirectory(), new File(output).getParentFile());
		// The name must be the input's base name, an underscore, a number and .mp4; for example,
		// clip.mp4 must produce a name like clip_123.mp4.
		assertTrue(output, new File(output).getName().matches(inputName + "_\\d+\\.mp4"));
		return Videos.probe(output);
	}

	@Test
	public void slowMotionKeepsTheAudioAndOpensThePlayer() throws Exception {
		SlowMotionActivity editor = open(Videos.make(folder.getRoot(), "clip.mp4", 320, 240, true), 320, 240, true);
		setAndDone(editor, 1);
		// The arc is taken while the dialog is still up; its last progress is checked after
		// processing ends.
		ArcProgress arc = ShadowDialog.getLatestDialog().findViewById(R.id.arc_progress);
		String probe = madeVideo(awaitPlayer(editor), "clip");
		// Level 1 stretches the clip so that the result lasts about 8 s, within half a second.
		assertEquals(8.0, Videos.duration(probe), 0.5);
		// The audio stream must survive the slowdown, and 320x240 input is kept at its own size.
		assertTrue(probe, probe.contains("codec_type=audio") && probe.contains("width=320\nheight=240"));
		assertTrue(arc.getProgress() > 50);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void fastMotionOfASilentLargeVideoIsSilentAndScaledDown() throws Exception {
		SlowMotionActivity editor = open(Videos.make(folder.getRoot(), "big.mp4", 1920, 1080, false), 1920, 1080, false);
		// Level 6 speeds the clip up so that the result lasts about 0.25 s, within 0.1 s.
		setAndDone(editor, 6);
		String probe = madeVideo(awaitPlayer(editor), "big");
		assertEquals(0.25, Videos.duration(probe), 0.1);
		assertFalse(probe, probe.contains("codec_type=audio"));
		// Input of 1920x1080 is scaled down to 1280x720.
		assertTrue(probe, probe.contains("width=1280\nheight=720"));
	}

	@Test
	public void anUnreadableFileClosesTheDialogAndAnOptionSetsTheLevel() throws Exception {
		File broken = folder.newFile("broken.mp4");
		Files.write(broken.toPath(), "not a video".getBytes());
		SlowMotionActivity editor = open(broken, 320, 240, true);
		// Done at level 5 on a file ffmpeg cannot read still shows the dialog and starts
		// processing.
		setAndDone(editor, 5);
		// Tapping the third option in the dialog must set the editor's fields to 3 steps and a 0.5
		// ratio, read by reflection because they are not exposed.
		ShadowDialog.getLatestDialog().findViewById(R.id.imageLabel3).performClick();
		assertEquals(3, (int) ReflectionHelpers.getField(editor, "speedSteps"));
		assertEquals(0.5f, (float) ReflectionHelpers.getField(editor, "speedRatio"), 0);
		// When ffmpeg fails, no player is started and the dialog ends up closed.
		assertNull(awaitPlayer(editor));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void doneAtNormalSpeedAsksForAMotion() throws Exception {
		SlowMotionActivity editor = open(Videos.make(folder.getRoot(), "clip.mp4", 320, 240, false), 320, 240, false);
		// Level 4 is normal speed. Done must then stop at a toast, without opening a dialog or
		// leaving the screen.
		setAndDone(editor, 4);
		assertEquals(editor.getString(R.string.msg_set_motion), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void aVideoItCannotLoadShowsTheMessageOnceAndCloses() throws Exception {
		SlowMotionActivity web = pick(Uri.parse("http://localhost/clip.mp4"));
		// An http URI cannot be loaded, so exactly one message is shown and the editor closes.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(web.getString(R.string.msg_unable_to_load), ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());

		// A real file that has no registered duration also fails to load. Toasts add up within a
		// test, so a count of 2 means exactly one more message.
		SlowMotionActivity noDuration = pick(Uri.fromFile(Videos.make(folder.getRoot(), "clip.mp4", 320, 240, false)));
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(noDuration.isFinishing());
	}

	@Test
	public void aContentUriOpensTheFileInTheMediaStoresDataColumn() {
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// The cursor takes the caller's projection, so the single value fills the first
				// requested column; a single-column projection is expected.
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[] { "/sdcard/DCIM/picked.mp4" });
				return cursor;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		Uri uri = Uri.parse("content://media/external/video/media/7");
		registerDuration(uri);
		SlowMotionActivity editor = pick(uri);
		assertFalse(editor.isFinishing());
		// The VideoView must be given the path from the cursor, not the content URI.
		assertEquals("/sdcard/DCIM/picked.mp4", shadowOf((VideoView) editor.findViewById(R.id.videoView)).getVideoPath());
	}
}
