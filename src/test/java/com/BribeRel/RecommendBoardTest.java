/*
 * Drives MainActivity in landscape through its recommend-board drawer and two timed hides, and
 * checks results through the activity's static fields. Before each test the class starts
 * StandInServer, makes AsyncTask bodies run inline and mounts the card. It also deletes the board
 * file before the activity is built, so start-up always has to write the app's own board. drag
 * sends one down, move and up gesture to the handle and then advances the main looper. The After
 * step waits out real-time timers so they cannot reach the next test's views.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.StandInServer;

/** The recommend board in its drawer, opened by dragging its handle (landscape). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RecommendBoardTest {

	/**
	 * The activity built in setup; its views are mostly reached through MainActivity's static
	 * fields, and this reference is used for findViewById and started intents.
	 */
	private Activity main;
	/**
	 * Board file under SingerKing on the card; setup deletes it, so its presence afterwards shows
	 * the app wrote one.
	 */
	private File board;

	@Before
	public void mainScreen() throws Exception {
		StandInServer.start();
		// Runs every AsyncTask body synchronously on the submitting thread, so work the activity
		// starts during setup is finished when setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		board = new File(Environment.getExternalStorageDirectory(), "SingerKing/" + MainActivity.recommendBoardFile);
		// Deleted before the build; on a missing file delete just returns false, so a leftover
		// from an earlier test is the only thing this changes.
		board.delete();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Three seconds of looper time in 100 ms steps let the start-up ticks and the list load
		// finish before any view is touched.
		SongDatabaseTest.passSeconds(3);
	}

	@After
	public void timers() throws Exception {
		// Sleeps 4 s and idles the looper so tasks scheduled on real time fire now instead of
		// during the next test.
		SongDatabaseTest.timersDone();
	}

	/** Drags the handle dx pixels right from its visible part. */
	private static void drag(int dx) throws Exception {
		View handle = MainActivity.drawerHandle;
		// Touches 5 px inside the handle's right edge, at half its height; with a drag of 40 the
		// finger ends 35 px past that edge.
		float x = handle.getWidth() - 5, y = handle.getHeight() / 2;
		// All three events share one down time, and their event times step by 50 ms, so the move
		// and the up continue the same gesture.
		long t = SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
		// One second of looper time lets whatever the release posted run before the caller
		// asserts.
		SongDatabaseTest.passSeconds(1);
	}

	/** With no board on the card, the app's own is put there; a drag shows its items. */
	@Test
	public void dragShowsTheBoardItems() throws Exception {
		// Setup deleted the board, so the file existing here means the app wrote its own copy
		// during start-up.
		assertTrue(board.exists());
		assertEquals(View.VISIBLE, MainActivity.drawerHandle.getVisibility());
		drag(40);

		assertEquals(View.VISIBLE, MainActivity.boardContainer.getVisibility());
		// The app's board has three entries; id 9001 is read as the second button, matching index
		// 1 of recommendSongs.
		assertEquals(3, MainActivity.recommendCount);
		Button second = (Button) main.findViewById(9001);
		// The button text joins the entry's tag, title and artist with newlines.
		assertEquals("HOT\nLetters to Spring\nXu Lan", second.getText().toString());
		assertEquals("10005", MainActivity.recommendSongs[1]);
		assertTrue(second.isEnabled());
		// the handle is back in its place, 89 dp off screen
		assertEquals(MainActivity.drawerMargin, ((android.widget.RelativeLayout.LayoutParams) MainActivity.drawerHandle.getLayoutParams()).leftMargin);
	}

	/** A tapped item opens the player on its song half a second later. */
	@Test
	public void tappedItemPlays() throws Exception {
		drag(40);
		main.findViewById(9001).performClick();
		// Nothing has started yet, because the click only schedules the launch.
		assertEquals(null, shadowOf(main).peekNextStartedActivity());
		// RecommendTimerTask runs on its timer's real time
		SongDatabaseTest.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// An extra second lets anything else the launch posted run before the intent is read.
		SongDatabaseTest.passSeconds(1);

		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals("10005", player.getStringExtra("songId"));
	}

	/** The Recommended tab lists the board's songs of Category '0' that the database holds, in the board's order. */
	@Test
	public void recommendedTabListsTheBoardSongs() throws Exception {
		// Pipe-separated lines with the id first and the tag last; only 20001 and 10001 are
		// expected back, in file order, so 10007 and 99999 each fail the category or database
		// condition.
		java.nio.file.Files.write(board.toPath(), "20001|v|a|b|NEW\n10007|v|a|b|HOT\n99999|v|a|b|NEW\n10001|v|a|b|TOP\n".getBytes());
		// The drag makes the app read the file just written.
		drag(40);
		// eighthTab is the Recommended tab named in this test's doc.
		MainActivity.eighthTab.performClick();
		SongDatabaseTest.passSeconds(1);

		assertEquals(2, MainActivity.listViewSong.getAdapter().getCount());
		assertEquals("20001", ((java.util.Map<?, ?>) MainActivity.listViewSong.getAdapter().getItem(0)).get("_id"));
		assertEquals("10001", ((java.util.Map<?, ?>) MainActivity.listViewSong.getAdapter().getItem(1)).get("_id"));
		// The count text is the string resource followed directly by the number, with no
		// separator.
		assertEquals(main.getString(R.string.totalSongNumber) + 2, MainActivity.songCountText.getText().toString());
	}

	/** A board that is gone by the time the handle is dragged leaves the board hidden. */
	@Test
	public void missingBoardHidesTheContainer() throws Exception {
		// Deletes the copy that start-up wrote, so the read made on drag finds no file.
		board.delete();
		drag(40);

		assertEquals(View.INVISIBLE, MainActivity.boardContainer.getVisibility());
		assertFalse(MainActivity.boardShown);
	}

	/** The long-press hint fades out after 5 s, and the pressed row loses its tint (FadeOutTask). */
	@Test
	public void longPressHintFadesAndTheRowIsUntinted() throws Exception {
		View row = MainActivity.listViewSong.getChildAt(0);
		// Calls the listener directly, with position 0 and id 0, instead of simulating a long
		// touch.
		MainActivity.listViewSong.getOnItemLongClickListener().onItemLongClick(MainActivity.listViewSong, row, 0, 0);
		assertEquals(View.VISIBLE, MainActivity.contextHint.getVisibility());
		// The fade is timed on real time, so waitFor pumps the looper for up to 20 s until the
		// hint is hidden.
		SongDatabaseTest.waitFor(() -> MainActivity.contextHint.getVisibility() == View.INVISIBLE);

		assertEquals(View.INVISIBLE, MainActivity.contextHint.getVisibility());
		// A ColorDrawable of color 0 means the row's tint was replaced by full transparency.
		assertEquals(0, ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
	}

	/** A held Enter shows Play All, which hides again 5 s later (HideViewTask). */
	@Test
	public void playAllHidesAgain() throws Exception {
		// The key listener has no public getter, so it is read from View's private listener-info
		// fields by reflection; this depends on those internal field names.
		Object listeners = ReflectionHelpers.getField(MainActivity.listViewSong, "mListenerInfo");
		View.OnKeyListener keys = ReflectionHelpers.getField(listeners, "mOnKeyListener");
		// Five ACTION_DOWN events for Enter with no UP in between, which the listener is expected
		// to count as a held key.
		for (int i = 0; i < 5; i++) {
			keys.onKey(MainActivity.listViewSong, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		}
		assertEquals(View.VISIBLE, MainActivity.playAllButton.getVisibility());
		SongDatabaseTest.waitFor(() -> MainActivity.playAllButton.getVisibility() == View.INVISIBLE);

		assertEquals(View.INVISIBLE, MainActivity.playAllButton.getVisibility());
	}
}
