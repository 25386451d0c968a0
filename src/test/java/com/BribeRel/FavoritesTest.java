/*
 * Builds a first-start song database, gives the first six category '0' songs falling Favorite
 * levels, then checks the heart buttons, the favourite tab and the player's heart against the
 * SongsList table. Setup must follow SongDatabaseTest.firstStart and pass three simulated seconds
 * before it queries the table, and every test ends with SongDatabaseTest.timersDone. listed taps a
 * tab, waits a simulated second and reads the ids from the adapter of the static
 * MainActivity.listViewSong, so assertions go through the static fields the activity fills in.
 * level reads the Favorite column straight from the database, so a change made on screen or in the
 * player can be checked at its source.
 */
package com.BribeRel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The favourites tab and the heart lists by the songs' Favorite levels, clearing a list, the heart from a player. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * The activity built in setup, kept for its string resources and its shadow's started
	 * activities.
	 */
	private MainActivity main;
	/** Six songs of the normal catalogue, given the levels 9, 7, 5, 4, 2, 1. */
	private final String[] ids = new String[6];

	@Before
	public void mainScreenWithHearts() throws Exception {
		SongDatabaseTest.firstStart();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The activity's setup starts its own database work, so time passes before the table is
		// queried.
		SongDatabaseTest.passSeconds(3);
		// Takes the first six category '0' rows in _id order; the limit argument "6" caps the
		// count, and if fewer rows exist the remaining ids stay null.
		Cursor c = MainActivity.dbHelper.getReadableDatabase().query("SongsList", new String[] {"_id"}, "Category='0'",
				null, null, null, "_id", "6");
		int[] levels = {9, 7, 5, 4, 2, 1};
		// i indexes both arrays, so ids[0] gets level 9 and ids[5] gets level 1; the tests expect
		// red to hold 9 and 7, green 5 and 4, yellow 2 and 1.
		for (int i = 0; c.moveToNext(); i++) {
			ids[i] = c.getString(0);
			setLevel(ids[i], levels[i]);
		}
		c.close();
	}

	@After
	public void timers() throws Exception {
		SongDatabaseTest.timersDone();
	}

	/**
	 * Favorite is stored as text, so the level is written as its decimal string; an id that
	 * matches no row updates nothing.
	 */
	private static void setLevel(String id, int level) {
		ContentValues values = new ContentValues();
		values.put("Favorite", Integer.toString(level));
		MainActivity.dbHelper.getWritableDatabase().update("SongsList", values, "_id=?", new String[] {id});
	}

	/**
	 * Returns the stored text, so callers compare with strings such as "5" or "0"; the result of
	 * moveToFirst is not checked, so an unknown id fails at getString.
	 */
	private static String level(String id) {
		Cursor c = MainActivity.dbHelper.getReadableDatabase().query("SongsList", new String[] {"Favorite"}, "_id=?",
				new String[] {id}, null, null, null);
		c.moveToFirst();
		String level = c.getString(0);
		c.close();
		return level;
	}

	/** The ids listed after a tap on tab. */
	private static String[] listed(View tab) throws Exception {
		// The list reload after the click runs on timers, so one simulated second passes before
		// the adapter is read.
		tab.performClick();
		SongDatabaseTest.passSeconds(1);
		ListAdapter adapter = MainActivity.listViewSong.getAdapter();
		String[] listed = new String[adapter.getCount()];
		// Each adapter item is a Map of column values; only "_id" is taken.
		for (int i = 0; i < listed.length; i++) listed[i] = (String) ((Map<?, ?>) adapter.getItem(i)).get("_id");
		return listed;
	}

	@Test
	public void eachBandListsItsSongsHighestFirst() throws Exception {
		// Each heart lists its own band in falling level, for example green gives ids[2] (5) then
		// ids[3] (4), and the favourite tab lists all six from 9 down to 1; currentCategory
		// records which list is shown: 11, 12, 13 or 10.
		assertArrayEquals(new String[] {ids[0], ids[1]}, listed(MainActivity.redHeartButton));
		assertEquals(11, MainActivity.currentCategory);
		assertArrayEquals(new String[] {ids[2], ids[3]}, listed(MainActivity.greenHeartButton));
		assertEquals(12, MainActivity.currentCategory);
		assertArrayEquals(new String[] {ids[4], ids[5]}, listed(MainActivity.yellowHeartButton));
		assertEquals(13, MainActivity.currentCategory);
		assertArrayEquals(ids, listed(MainActivity.favoriteTab));
		assertEquals(10, MainActivity.currentCategory);
	}

	@Test
	public void longPressClearsTheBandAfterAsking() throws Exception {
		// The green list is shown first, so the empty adapter checked after clearing is that
		// list's.
		listed(MainActivity.greenHeartButton);
		MainActivity.greenHeartButton.performLongClick();
		// The negative button cancels, so ids[2] keeps "5".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("5", level(ids[2]));

		MainActivity.greenHeartButton.performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.clearFavoriteList, main.getString(R.string.heartGreen)),
				shadowOf(dialog).getMessage().toString());
		// Confirming clears only the green band: ids[3] drops to "0" while the red ids[0] and the
		// yellow ids[4] keep 9 and 2.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SongDatabaseTest.passSeconds(1);
		assertEquals(0, MainActivity.listViewSong.getAdapter().getCount());
		assertEquals("0", level(ids[3]));
		assertEquals("9", level(ids[0]));
		assertEquals("2", level(ids[4]));
	}

	@Test
	public void aHeartPressLightsItsOwnButton() throws Exception {
		// One ACTION_DOWN at (1, 1) is reused for every heart; resetButtonBackgrounds runs before
		// each press, so only the touched button can carry the pressed drawable.
		MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
		View[] hearts = {MainActivity.redHeartButton, MainActivity.greenHeartButton, MainActivity.yellowHeartButton};
		for (View heart : hearts) {
			MainActivity.resetButtonBackgrounds();
			heart.dispatchTouchEvent(down);
			for (View other : new View[] {MainActivity.redHeartButton, MainActivity.greenHeartButton,
					MainActivity.yellowHeartButton, MainActivity.recordButton}) {
				// A button counts as lit only when its background exists and was made from
				// R.drawable.buttonpressed; the record button must never be lit.
				assertEquals(other == heart, other.getBackground() != null
						&& shadowOf(other.getBackground()).getCreatedFromResId() == R.drawable.buttonpressed);
			}
		}
	}

	/**
	 * A song's heart goes to the player with it and comes back: cleared there (long press), the
	 * song's Favorite is '0' and it leaves the red heart's list.
	 */
	@Test
	public void aHeartClearedInThePlayerLandsInTheDatabase() throws Exception {
		listed(MainActivity.redHeartButton);
		// One play credit, so the tap opens the player rather than the no-credit toast.
		MainActivity.playableSongCount = 1;
		ListView list = MainActivity.listViewSong;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The player is started later from a timer, so real time passes until a started-for-result
		// intent appears.
		PlaySongTest.passUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<ACTPlayerActivity> player = Robolectric.buildActivity(ACTPlayerActivity.class, started).setup();
		ACTPlayerActivity act = player.get();
		// Waits up to ten seconds for the player's resolve task before its timers are checked.
		act.resolveTask.get(10, TimeUnit.SECONDS);
		ACTPlayerActivityTest.timerPosted(PlayerTimerTask.class, PlaybackCheckRunnable.class);
		// the stream gets ready, which brings the controller bar with the heart
		shadowOf(ACTPlayerActivity.videoView).setDuration(60000);
		shadowOf(ACTPlayerActivity.videoView).getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idle();
		// The long press on the controller bar's heart clears this song's heart inside the player.
		act.controllerPopup.getContentView().findViewById(R.id.favorheart_button).performLongClick();
		// Back down then up makes the player finish; its result code and intent are then handed to
		// the main activity as if returned by the system.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(main).receiveResult(started, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
		// The player is torn down only after its result has been read.
		player.pause().stop().destroy();
		assertEquals("0", level(ids[0]));
		// ids[0] now reads "0", so the red list keeps only ids[1].
		assertArrayEquals(new String[] {ids[1]}, listed(MainActivity.redHeartButton));
	}
}
