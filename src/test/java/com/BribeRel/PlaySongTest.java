/*
 * Exercises playback from the main song list: a tap spends a play credit and, after a timer delay,
 * starts ACTPlayerActivity or YouTubePlayerActivity for a result. Results fed back through the
 * shadow activity make the main screen open the next, previous or a random song, retry with the
 * other player, or stop and record the last position. Setup gives a first-start database, resets
 * the static play state and waits until category 1 is listed. pass and passUntil move real time
 * and the main looper together because the app's timers run on their own threads; the static
 * helpers pass, passUntil, id and tap are also called from other test classes.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** A tap on a song opens its player; the player's result steps on; play last position. */
@RunWith(RobolectricTestRunner.class)
public class PlaySongTest {

	/**
	 * The main activity built in setup; the started player intents are read from its shadow.
	 */
	private MainActivity activity;

	@Before
	public void chineseSongsListed() throws Exception {
		SongDatabaseTest.firstStart();
		// Building an activity does not reset these statics, so auto-play, test mode, player mode,
		// selection, play count and play mode are cleared before each test.
		MainActivity.isAutoPlaying = false;
		MainActivity.testMode = 0;
		MainActivity.categoryFilter = false;
		MainActivity.selectSongPosition = 0;
		MainActivity.playedSongCount = 0;
		MainActivity.playMode = 0;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SongDatabaseTest.passSeconds(3);
		// After three seconds the first start lists category 1.
		assertEquals(1, MainActivity.currentCategory);
	}

	@After
	public void timers() throws Exception {
		SongDatabaseTest.timersDone();
	}

	/** Lets real time pass for the app's timers, with the looper's clock along. */
	static void pass(int ms) throws InterruptedException {
		// Time passes in 50 ms slices, so ms rounds up to a multiple of 50: pass(120) sleeps and
		// idles three times, 150 ms.
		for (int t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Like pass, until done, for up to 20 s of real time. */
	static void passUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each 50 ms slice; after 20 s it returns even if the
		// condition never held, so a following get can return null.
		for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) pass(50);
	}

	static String id(int row) {
		// Each adapter item is a Map of the row's columns; the id is its "_id".
		return (String) ((Map<?, ?>) MainActivity.listViewSong.getAdapter().getItem(row)).get("_id");
	}

	static void tap(int row) {
		ListView list = MainActivity.listViewSong;
		// The row's view is made fresh, and the row is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void aTapOpensThePlayerOnTheSong() throws Exception {
		// Two credits, so one is left to check after the tap.
		MainActivity.playableSongCount = 2;
		tap(1);
		passUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// songRow gives the song's columns: [0] the video id, [1] the artist, [2] the song name,
		// and [3] the Favorite level, as a later test reads it.
		String[] row = MainActivity.songRow(id(1));
		assertEquals(ACTPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("ytv://" + row[0], intent.getData().toString());
		assertEquals(id(1), intent.getStringExtra("songId"));
		assertEquals(row[1], intent.getStringExtra("artistName"));
		assertEquals(row[2], intent.getStringExtra("songName"));
		assertEquals("Main", intent.getStringExtra("calledFrom"));
		assertTrue(intent.getBooleanExtra("tryAPIifACTfail", false));
		assertFalse(intent.getBooleanExtra("onLineSong", true));
		// one credit spent and saved
		assertEquals(1, MainActivity.playableSongCount);
		assertEquals(1, activity.getSharedPreferences(StartSplash.prefsName, 0).getInt(MainActivity.keySetting[2], -1));

		// the API mode opens the other player with the bare video id
		MainActivity.categoryFilter = true;
		// With categoryFilter set, row 2 opens YouTubePlayerActivity with the bare video id and
		// showAlert 1.
		tap(2);
		passUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(MainActivity.songRow(id(2))[0], intent.getData().toString());
		assertEquals(1, intent.getIntExtra("showAlert", 0));
	}

	@Test
	public void noCreditShowsTheToastAndOpensNothing() throws Exception {
		// a first start grants no plays
		assertEquals(0, MainActivity.playableSongCount);
		tap(0);
		// Waits 800 ms, past the delayed start, before checking that nothing opened and the toast
		// showed.
		pass(800);
		assertTrue(ShadowToast.showedToast(activity.getText(R.string.clickAdsForPlaySong)));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void nextFromThePlayerOpensTheNextSong() throws Exception {
		MainActivity.playableSongCount = 5;
		tap(0);
		passUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The result keeps the started intent's extras, such as songId, and adds moveToPrevNext 1
		// for next and favorHeart 8; row 1 opens and row 0's Favorite becomes "8".
		Intent back = new Intent(started).putExtra("moveToPrevNext", 1).putExtra("playCompleted", false)
				.putExtra("favorHeart", 8).putExtra("failedOnACTorAPI", "Pass");
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, back);
		passUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		assertEquals(id(1), shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("songId"));
		// the heart given in the player is the song's Favorite
		assertEquals("8", MainActivity.songRow(id(0))[3]);
	}

	@Test
	public void anActFailureTriesTheApiPlayer() throws Exception {
		MainActivity.playableSongCount = 5;
		tap(0);
		passUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled result with "ACT Fail" at once starts YouTubePlayerActivity on the same
		// song, with calledFrom "ACT" and showAlert 0.
		shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, new Intent(started).putExtra("failedOnACTorAPI", "ACT Fail"));
		Intent api = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(YouTubePlayerActivity.class.getName(), api.getComponent().getClassName());
		assertEquals(id(0), api.getStringExtra("songId"));
		assertEquals("ACT", api.getStringExtra("calledFrom"));
		assertEquals(0, api.getIntExtra("showAlert", -1));
	}

	@Test
	public void playLastPositionResumesTheStoredRow() throws Exception {
		MainActivity.playableSongCount = 5;
		MainActivity.playedSongCount = 1;
		// lastPlayPosition packs category times 1000000 plus row: 1 * 1000000 + 3 is category 1,
		// row 3; with a song already played, the play button asks first.
		MainActivity.lastPlayPosition = 1 * 1000000 + 3;
		MainActivity.secondTab.performClick();
		SongDatabaseTest.passSeconds(1);
		MainActivity.playButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button resumes from the stored position: category 1 is listed again and its
		// row 3 plays with auto-play on.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		passUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		assertEquals(1, MainActivity.currentCategory);
		assertTrue(MainActivity.isAutoPlaying);
		assertEquals(id(3), shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("songId"));
	}

	/** The player comes back from the song it was opened on, with what it reports; returns the next player opened. */
	Intent back(Intent started, String extra, Object value) throws Exception {
		// The result keeps the started intent's extras with outcome "Pass"; value picks the
		// Integer or Boolean putExtra, so any other type fails the cast.
		Intent result = new Intent(started).putExtra("failedOnACTorAPI", "Pass");
		if (value instanceof Integer) result.putExtra(extra, (Integer) value); else result.putExtra(extra, (Boolean) value);
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
		// 2.5 s of real time passes so the next start, if any, has been posted.
		pass(2500);
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}

	@Test
	public void playAllAdvancesAndStopsAtTheListsEnd() throws Exception {
		MainActivity.playableSongCount = 5;
		// Play All starts at row 0; a completed play moves on to row 1.
		MainActivity.playButton.performClick();
		passUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(id(0), started.getStringExtra("songId"));
		started = back(started, "playCompleted", true);
		assertEquals(id(1), started.getStringExtra("songId"));
		// the last row played to its end: play mode 0 stops there, and the list is kept as the last position
		MainActivity.selectSongPosition = MainActivity.listViewSong.getCount() - 1;
		assertNull(back(started, "playCompleted", true));
		assertFalse(MainActivity.isAutoPlaying);
		// 1000000 is category 1, row 0 in the packed form, and both plays were counted.
		assertEquals(1000000, MainActivity.lastPlayPosition);
		assertEquals(2, MainActivity.playedSongCount);
	}

	/** Previous from the only song listed, in play mode 1, steps to row -1: the failed row lookup is logged and the screen goes on. */
	@Test
	public void previousFromTheOnlySongListed() throws Exception {
		MainActivity.playableSongCount = 5;
		MainActivity.playMode = 1;
		MainActivity.askOnlineSongs = false;
		// A search on the artist leaves one row; askOnlineSongs is off and a simulated second
		// passes for the search.
		MainActivity.searchInput.setText("artist=quiet");
		MainActivity.searchButton.performClick();
		SongDatabaseTest.passSeconds(1);
		assertEquals(1, MainActivity.listViewSong.getCount());
		MainActivity.playButton.performClick();
		passUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		back(shadowOf(activity).getNextStartedActivityForResult().intent, "moveToPrevNext", -1);
		// The list still holds its one row after the step to row -1.
		assertEquals(1, MainActivity.listViewSong.getCount());
	}

	@Test
	public void randomPlayGoesBackThroughItsHistory() throws Exception {
		MainActivity.playableSongCount = 5;
		// In play mode 2, next opens a different song and previous returns to the first.
		MainActivity.playMode = 2;
		MainActivity.playButton.performClick();
		passUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent first = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent second = back(first, "moveToPrevNext", 1);
		assertFalse(first.getStringExtra("songId").equals(second.getStringExtra("songId")));
		assertEquals(first.getStringExtra("songId"), back(second, "moveToPrevNext", -1).getStringExtra("songId"));
	}
}
