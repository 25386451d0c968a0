/*
 * Exercises the recordings screen of MainActivity. Recordings are files in SingerKing/Rec that the
 * record button lists, and a row's long-press menu plays, renames or hands them to the player
 * activity with their video. record writes each file with the header the app reads and registers a
 * 60 s duration with ShadowMediaPlayer for its path. menu opens a row's dialog and clicks an entry
 * by its label. Setup resets static playback state before building the activity, because static
 * fields keep their values from earlier tests in the same run.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import standin.StandInServer;

/** The recordings list, a recording played with its seek bar, renamed, and played with its video. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

	private MainActivity activity;
	/**
	 * The Rec folder on the card, created after start-up so record can write into it.
	 */
	private File dir;

	@Before
	public void mainScreen() throws Exception {
		StandInServer.start();
		// Clears per-host modes an earlier test set, so every host answers normally.
		StandInServer.mode.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Static state an earlier test may have left is reset before the activity reads it during
		// setup: autoplay off and the selection at row 0.
		MainActivity.isAutoPlaying = false;
		MainActivity.selectSongPosition = 0;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SongDatabaseTest.passSeconds(3);
		dir = new File(Environment.getExternalStorageDirectory(), "SingerKing/Rec");
		// mkdirs returns false when the folder already exists, which changes nothing here.
		dir.mkdirs();
	}

	@After
	public void timers() throws Exception {
		SongDatabaseTest.timersDone();
	}

	/** A recording as the players save it: header "$" + song id + start (1/100 s) at byte 16, 60 s long. */
	private File record(String name, String songId, int start, long modified) throws Exception {
		File file = new File(dir, name);
		// 64 zero bytes; only bytes 16 to 23 carry meaning, and a null songId leaves the file
		// without a header.
		byte[] rec = new byte[64];
		if (songId != null) {
			rec[16] = '$';
			// Exactly five ASCII bytes go to offsets 17 to 21, so a songId shorter than five
			// characters makes arraycopy throw.
			System.arraycopy(songId.getBytes("US-ASCII"), 0, rec, 17, 5);
			// The start is stored big-endian in bytes 22 and 23; 1234 becomes 0x04 then 0xD2, and
			// values above 65535 lose their high bits.
			rec[22] = (byte) (start >> 8);
			rec[23] = (byte) start;
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(rec);
		}
		// The modification time decides the list order, newest first.
		file.setLastModified(modified);
		// Registers a duration of 60000 ms and no preparation delay for this path, which the
		// shadow player reports when the file is played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return file;
	}

	private static String cell(int row, String key) {
		// Reads one column of a row from the adapter's map item.
		return (String) ((Map<?, ?>) MainActivity.listViewSong.getAdapter().getItem(row)).get(key);
	}

	/** A long press on a row, then one entry of the menu that it opens. */
	private void menu(int row, String entry) {
		ListView list = MainActivity.listViewSong;
		// Builds the row's view through the adapter, with row passed as both the position and the
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			// Entries are matched by their displayed text, so a changed label makes this throw the
			// AssertionError below.
			if (entry.equals(menu.getListView().getAdapter().getItem(i).toString())) {
				menu.getListView().performItemClick(null, i, i);
				// Idling lets the click's dialog and posts run before the caller looks for the
				// next dialog.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	@Test
	public void theListHoldsTheRecordingsOfSongsNewestFirst() throws Exception {
		// Five files, but only two are listed: the one naming 99999, the headerless one and the
		// .txt file are left out, and they are also the newest, so the listing is not simply by
		// date.
		record("Chen Hao-Rain Over Harbor.amr", "10001", 1200, 1000000000000L);
		record("Paper Lantern.amr", "10002", 0, 1000000002000L);
		record("Nobody-Not A Song.amr", "99999", 0, 1000000003000L);
		record("Lin Yue-No Header.amr", null, 0, 1000000004000L);
		record("Lin Yue-Paper Lantern.txt", "10002", 0, 1000000005000L);
		// Marks the older recording as current, so selectSongPosition ends at its row after
		// sorting, which is 1.
		MainActivity.currentRecordFile = "Chen Hao-Rain Over Harbor.amr";
		// Not dismissed, so opening the list shows the folder hint checked below.
		MainActivity.recordHintDismissed = false;

		MainActivity.recordButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Category 14 is the recordings view.
		assertEquals(14, MainActivity.currentCategory);
		assertEquals(2, MainActivity.listViewSong.getCount());
		assertEquals("10002", cell(0, "_id"));
		// A file name with no dash gives an empty artist and the whole stem as the song.
		assertEquals("", cell(0, "Artist"));
		assertEquals("Paper Lantern", cell(0, "Song"));
		assertEquals("Chen Hao", cell(1, "Artist"));
		assertEquals("Rain Over Harbor", cell(1, "Song"));
		assertEquals(1, MainActivity.selectSongPosition);

		// the hint tells the folder; "Never show again" is saved
		AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Your recordings are kept in SD card/SingerKing/Rec/", shadowOf(hint).getMessage().toString());
		// The negative button saves the choice under key 30 of keySetting in StartSplash's
		// preferences.
		hint.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSharedPreferences(StartSplash.prefsName, 0).getBoolean(MainActivity.keySetting[30], false));
	}

	@Test
	public void aRecordingPlaysSeeksAndThenPlaysWithItsVideoFromItsStart() throws Exception {
		// A start of 1234 hundredths is 12.34 s, which reaches the player intent as seekToSec 12.
		record("Chen Hao-Rain Over Harbor.amr", "10001", 1234, 1000000000000L);
		// Dismissed beforehand so no hint dialog sits over the menu.
		MainActivity.recordHintDismissed = true;
		MainActivity.recordButton.performClick();
		menu(0, "Play the recording");
		AlertDialog player = (AlertDialog) ShadowDialog.getLatestDialog();
		Button play = (Button) player.findViewById(R.id.playbackButton);
		SeekBar bar = (SeekBar) player.findViewById(R.id.recPlaybackSeekBar);
		// The seek bar's maximum is the duration registered by record, in milliseconds.
		assertEquals(60000, bar.getMax());

		play.performClick();
		assertEquals("Pause", play.getText().toString());
		// After 1700 ms the progress is at least 1000 and the clock reads one second, so playback
		// advanced.
		PlaySongTest.pass(1700);
		assertTrue(bar.getProgress() >= 1000);
		assertEquals("00:01", MainActivity.recPlaybackTimeText.getText().toString());

		// a drag to 0:30 plays on from there
		bar.setProgress(30000);
		// The seek is applied from the stop-tracking callback, so the test calls it after setting
		// the progress.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		// Allows 100 ms of slack around 30000.
		assertEquals(30000, MainActivity.recordPlayer.getCurrentPosition(), 100);
		assertEquals("00:30", MainActivity.recPlaybackTimeText.getText().toString());
		// A second click pauses, and the label turns back to Play.
		play.performClick();
		assertEquals("Play", play.getText().toString());

		// with its video: the player gets the recording's song, from where it starts, in sync
		MainActivity.playableSongCount = 1;
		player.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The recording player is released and cleared before the video starts.
		assertNull(MainActivity.recordPlayer);
		// Advances time until an activity started for result appears.
		PlaySongTest.passUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("ytv://pTyGJMuHbEL", intent.getData().toString());
		assertEquals("Chen Hao", intent.getStringExtra("artistName"));
		assertEquals("Rain Over Harbor", intent.getStringExtra("songName"));
		assertTrue(intent.getBooleanExtra("syncPlayRecordFile", false));
		// 1234 divided by 100, truncated, is 12.
		assertEquals(12, intent.getIntExtra("seekToSec", -1));
	}

	@Test
	public void aRecordingShorterThanHalfASecondIsNotStartedAndPlayIsOfferedAgain() throws Exception {
		File file = record("Chen Hao-Rain Over Harbor.amr", "10001", 0, 1000000000000L);
		// Registering the same path again replaces the 60 s entry with 300 ms, which is under the
		// half-second minimum.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(300, 0));
		MainActivity.recordHintDismissed = true;
		MainActivity.recordButton.performClick();
		menu(0, "Play the recording");
		Button play = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.playbackButton);
		play.performClick();
		// The button stays on Play and isRecordPlaying stays false, so playback never began.
		assertEquals("Play", play.getText().toString());
		assertFalse(MainActivity.isRecordPlaying);
	}

	/** Renames the first row's recording through its menu and the rename dialog. */
	private void renameFirst(String artist, String song) {
		// Dismisses the hint first, so the latest dialog after the long press is the menu.
		MainActivity.recordHintDismissed = true;
		MainActivity.recordButton.performClick();
		menu(0, "Rename the recording");
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.renameArtist)).setText(artist);
		((EditText) rename.findViewById(R.id.renameSong)).setText(song);
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aBlankFieldOfTheRenameKeepsItsName() throws Exception {
		File old = record("Chen Hao-Rain Over Harbor.amr", "10001", 0, 1000000000000L);
		// The blank artist keeps the old artist and the slash in the song becomes a comma, giving
		// the name checked next.
		renameFirst("  ", "Harbor/Rain");

		assertFalse(old.exists());
		assertTrue(new File(dir, "Chen Hao-Harbor,Rain.amr").exists());
		assertEquals("Chen Hao", cell(0, "Artist"));
		assertEquals("Harbor,Rain", cell(0, "Song"));
	}

	@Test
	public void aRenameToTheNameOfAnotherRecordingKeepsBoth() throws Exception {
		// The first file is newer, so it is row 0, the one renamed.
		File first = record("Chen Hao-Rain Over Harbor.amr", "10001", 0, 1000000002000L);
		File other = record("Lin Yue-Paper Lantern.amr", "10002", 0, 1000000000000L);
		// The new name equals the other file's name exactly, so the rename must not overwrite that
		// file.
		renameFirst("Lin Yue", "Paper Lantern");

		assertTrue(first.exists());
		// Bytes 17 to 21 of the other file still hold 10002, so its content was not replaced.
		assertEquals("10002", new String(java.nio.file.Files.readAllBytes(other.toPath()), 17, 5, "US-ASCII"));
		// Row 0 keeps its old names, so the rename was refused.
		assertEquals("Chen Hao", cell(0, "Artist"));
		assertEquals("Rain Over Harbor", cell(0, "Song"));
	}
}
