/*
 * Drives the hidden commands typed into the main search box after a prefix derived from
 * MainActivity.verifyCode, the ghost-mode drag and taps on updateLevelImage, and the diagnostics
 * toast of a long press on the search button. command types prefix plus text, clicks search and
 * idles the main looper so the handler's effects can be read from MainActivity's static fields,
 * the "SettingPref" preferences, files in dataDir and the latest dialog or toast. Tests that use
 * the network start StandInServer and make AsyncTasks run inline, and the After method clears
 * server modes, the retry limit and the step timer so later tests start plain.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** The commands behind the search box's prefix, the player self-test, ghost mode, the diagnostics toast. */
@RunWith(RobolectricTestRunner.class)
public class HiddenCommandsTest {

	/**
	 * A fresh MainActivity per test; its static fields carry the state the tests read.
	 */
	private MainActivity activity;

	@Before
	public void start() {
		// These statics are not reset by building an activity, so a test mode, auto-play or ghost
		// mode left by an earlier test would carry over.
		MainActivity.testMode = 0;
		MainActivity.isAutoPlaying = false;
		MainActivity.ghostMode = false;
		MainActivity.updateLevel = 0;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void serverBack() {
		// Clears the server modes, the retry limit and any running step timer so the next test
		// starts plain.
		StandInServer.mode.clear();
		MainActivity.retryServerLimit = 0;
		if (MainActivity.stepTimer != null) MainActivity.stepTimer.cancel();
	}

	/** The prefix as SearchClickListener builds it: the eight digits, alternately one less and one more. */
	static String prefix() {
		// Each of the first eight digits shifts by one: a 5 in an even position gives "4", a 5 in
		// an odd one gives "6"; a 0 in an even position gives "-1" and a 9 in an odd one "10", so
		// the prefix can be longer than eight characters.
		String p = "";
		for (int i = 0; i < 8; i++)
			p += Integer.toString(Integer.parseInt(MainActivity.verifyCode.substring(i, i + 1)) + (i % 2 == 0 ? -1 : 1));
		return p;
	}

	private void command(String text) {
		MainActivity.searchInput.setText(prefix() + text);
		MainActivity.searchButton.performClick();
		// The search handler posts work to the main looper, so it is idled before anything is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the int saved under the key of the given keySetting slot, or -1 if none was saved.
	 */
	private int savedInt(int slot) {
		return activity.getSharedPreferences("SettingPref", Context.MODE_PRIVATE).getInt(MainActivity.keySetting[slot], -1);
	}

	@Test
	public void commandsSetTheirValues() {
		// A recognised command sets its value, empties the box and leaves its input type
		// TYPE_NULL.
		command("len45");
		assertEquals(45, MainActivity.returnTimerSeconds);
		assertEquals("", MainActivity.searchInput.getText().toString());
		assertEquals(InputType.TYPE_NULL, MainActivity.searchInput.getInputType());
		command("ddb2");
		assertEquals(2, MainActivity.retryServerLimit);
		// a limit past the servers' count falls back to the first server
		command("ddb" + (MainActivity.downloadTable.length + 1));
		assertEquals(0, MainActivity.retryServerLimit);
		// "nyt1" sets youTubePlayerType to 1; "mod" turns on showPlaybackMode and confirms with a
		// toast.
		command("nyt1");
		assertEquals(1, MainActivity.youTubePlayerType);
		command("mod");
		assertTrue(MainActivity.showPlaybackMode);
		assertEquals("Show Current Playback Mode", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverChoiceIsSavedOneBased() {
		// The typed server number is one-based: "sdb3" sets currentIndex 2 and saves 2 in slot 25,
		// and a number past downloadTable's length saves 0.
		command("sdb3");
		assertEquals(2, MainActivity.currentIndex);
		assertEquals(2, savedInt(25));
		command("sdb" + (MainActivity.downloadTable.length + 1));
		assertEquals(0, savedInt(25));
	}

	@Test
	public void numberGrantsPlayCreditsAndTextStaysWhenNotANumber() {
		// A bare number becomes the play credits: 25 is set, saved in slot 2 and shown at the end
		// of the credits label.
		command("25");
		assertEquals(25, MainActivity.playableSongCount);
		assertEquals(25, savedInt(2));
		assertTrue(MainActivity.playableSongText.getText().toString().endsWith("25"));
		// "2x" is not a number, so the credits stay at 25 and the typed text stays in the box.
		command("2x");
		assertEquals(25, MainActivity.playableSongCount);
		assertEquals(prefix() + "2x", MainActivity.searchInput.getText().toString());
	}

	@Test
	public void playerModeCommandsDeleteThePlayerFiles() throws Exception {
		// Both player files exist beforehand, so the assertion below shows the command deleted
		// them.
		File config = new File(MainActivity.dataDir, MainActivity.playerConfigFile);
		File cache = new File(MainActivity.dataDir, MainActivity.playerCacheFile);
		Files.write(config.toPath(), "c".getBytes());
		Files.write(cache.toPath(), "c".getBytes());
		// "api" sets categoryFilter and playerModeChanged and removes both files; "act" clears
		// categoryFilter again.
		command("api");
		assertTrue(MainActivity.categoryFilter && MainActivity.playerModeChanged);
		assertFalse(config.exists() || cache.exists());
		command("act");
		assertFalse(MainActivity.categoryFilter);
	}

	@Test
	public void serverTestReportsEachDatabaseServer() throws Exception {
		// The second server is put in "down" mode, and the inline executor makes the report dialog
		// exist as soon as the command returns.
		StandInServer.start();
		StandInServer.mode.put("s1.db.briberel.example", "down");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		command("tstddb");
		String report = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Report lines are numbered from 1 as "N'th Server": the second server reports "Fail, HTTP
		// 503", the others "OK", through at least the 41st.
		assertTrue(report, report.startsWith("1'th Server s0.db.briberel.example: OK, "));
		assertTrue(report, report.contains("\n2'th Server s1.db.briberel.example: Fail, HTTP 503\n"));
		assertTrue(report, report.contains("\n3'th Server s2.db.briberel.example: OK, "));
		assertTrue(report, report.contains("\n41'th Server s40.db.briberel.example: OK, "));
	}

	@Test
	public void forcedRetriesGoPastAServerThatAnswers() throws Exception {
		// A first start, then a retry limit of 3; the log is cleared so only requests of the retry
		// are seen.
		SongDatabaseTest.firstStart();
		command("ddb3");
		StandInServer.LOG.clear();
		MainActivity.pendingDownload = true; // as the failure dialog's Retry asks
		// Five simulated seconds let the pending download run its tries.
		SongDatabaseTest.passSeconds(5);
		// s0 answers, but the limit asks for a row numbered 3 or more: the first retry's row, s40
		assertTrue(StandInServer.LOG.contains("GET s0.db.briberel.example/k0/KTVSongsDB"));
		assertTrue(StandInServer.LOG.contains("GET s40.db.briberel.example/cubby/k40/KTVSongsDBk40"));
	}

	private static Intent result(String songId, String outcome) {
		// Builds the result a player returns: the song's id and its outcome text.
		return new Intent().putExtra("songId", songId).putExtra("failedOnACTorAPI", outcome);
	}

	/** The song of the player that Play All's click starts, 500 ms on from a timer thread. */
	private String startedSongId() throws InterruptedException {
		// The start happens on a timer thread, so the loop polls up to 200 times 50 ms of real
		// time, idling the looper each time; if nothing starts, getNextStartedActivity returns
		// null and the call fails.
		for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(activity).getNextStartedActivity().getStringExtra("songId");
	}

	@Test
	public void selfTestWritesItsResultFileAndListsTheFailedSongs() throws Exception {
		// the song database comes from the stand-in server, as at a first start
		StandInServer.start();
		// Tasks run inline and three seconds pass, so the first start's download has finished
		// before commands are typed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SongDatabaseTest.passSeconds(3);
		command("20"); // plays to test with: a first start has none
		MainActivity.selectSongPosition = 1; // a lower row long-pressed: the test still starts at the first
		// Earlier starts are cleared so startedSongId sees only the one from "tstall".
		shadowOf(activity).clearNextStartedActivities();
		command("tstall");
		// "tstall" sets testMode 2, starts from row 0 whatever row was selected, shortens
		// returnTimerSeconds to 10 and turns on auto-play.
		assertEquals(2, MainActivity.testMode);
		assertEquals(((java.util.Map<?, ?>) MainActivity.listViewSong.getAdapter().getItem(0)).get("_id"), startedSongId());
		assertEquals(10, MainActivity.returnTimerSeconds);
		assertTrue(MainActivity.isAutoPlaying);

		// Each player result is written to KTVTestResult.txt; the step timer is cancelled after
		// each so no automatic step runs between them.
		activity.onActivityResult(0, Activity.RESULT_CANCELED, result("10008", "ACT Fail"));
		MainActivity.stepTimer.cancel();
		activity.onActivityResult(0, Activity.RESULT_OK, result("10009", "Pass"));
		MainActivity.stepTimer.cancel();
		File file = new File(MainActivity.dataDir, "KTVTestResult.txt");
		// A failure is kept as "ACT Fail #id;" while a pass only updates the last line, "Last
		// Success #id; - outcome".
		assertEquals("ACT Fail #10008;\nLast Success #10009; - Pass", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

		// the list's end: the step task ends the test and shows the failures
		MainActivity.selectSongPosition = MainActivity.listViewSong.getCount() - 1;
		// The last row is selected and shown, and a simulated second passes before the step.
		MainActivity.listViewSong.setSelection(MainActivity.selectSongPosition);
		SongDatabaseTest.passSeconds(1);
		// One step is run directly instead of waiting for the timer; at the last row it ends the
		// test, setting testMode to 0 and showing only the failures.
		new PlaybackStepTask(new PlaybackStepTimerTask(activity)).run();
		assertEquals(0, MainActivity.testMode);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ACT Fail #10008;", shadowOf(dialog).getMessage().toString());
		// The dialog's positive button puts a command text back in the search box and lists only
		// the failed song, 10008.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("59076834tstall", MainActivity.searchInput.getText().toString());
		SongDatabaseTest.passSeconds(1);
		assertEquals(1, MainActivity.listViewSong.getAdapter().getCount());
		assertEquals("10008", ((java.util.Map<?, ?>) MainActivity.listViewSong.getAdapter().getItem(0)).get("_id"));
		// that text is the command: the search button retests the listed song
		shadowOf(activity).clearNextStartedActivities();
		// A search click with that text starts the test again, on the one listed song.
		MainActivity.searchButton.performClick();
		assertEquals(2, MainActivity.testMode);
		assertEquals("10008", startedSongId());

		// "dsp" shows the file again
		command("tstdsp");
		// The dialog shows the whole result file, including the "Last Success" line.
		assertEquals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The self-test's end shows its result also when the last row is scrolled off the screen. */
	@Test
	public void selfTestEndsWithItsRowOffTheScreen() throws Exception {
		// A first start with 20 credits, as in the test above, but with no server started here.
		SongDatabaseTest.firstStart();
		SongDatabaseTest.passSeconds(3);
		command("20");
		command("tstall");
		// The last row lies past the last visible position, so the end of the test must not need
		// that row's view on screen.
		MainActivity.selectSongPosition = MainActivity.listViewSong.getCount() - 1;
		assertTrue(MainActivity.selectSongPosition > MainActivity.listViewSong.getLastVisiblePosition());
		new PlaybackStepTask(new PlaybackStepTimerTask(activity)).run();
		assertEquals(0, MainActivity.testMode);
		assertEquals("KTV Test Result", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private void touch(int action, float x, float y) {
		// Each touch is one event at the current uptime, sent straight to updateLevelImage and
		// recycled after.
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		MainActivity.updateLevelImage.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void ghostModeOnByTheDragAndOffByTenTaps() {
		// Coordinates are in sixths of the image: the drag goes from (1,1) down to (1,5), through
		// the centre to (5,1), down to (5,5) and back to the centre, which turns ghost mode on and
		// saves it under keyGhostMode.
		float w = MainActivity.updateLevelImage.getWidth(), h = MainActivity.updateLevelImage.getHeight();
		touch(MotionEvent.ACTION_DOWN, w / 6, h / 6);
		float[][] points = { { 1, 1 }, { 1, 5 }, { 3, 3 }, { 5, 1 }, { 5, 5 }, { 3, 3 } };
		for (float[] p : points) touch(MotionEvent.ACTION_MOVE, w * p[0] / 6, h * p[1] / 6);
		assertTrue(MainActivity.ghostMode);
		assertTrue(activity.getSharedPreferences("SettingPref", Context.MODE_PRIVATE).getBoolean(MainActivity.keyGhostMode, false));

		// Ten down-up taps at x 5/6, mid height: ghost mode holds before each tap and is off after
		// the tenth, and the saved flag is read with default true so a missing key would fail.
		for (int i = 0; i < 10; i++) {
			assertTrue(MainActivity.ghostMode);
			touch(MotionEvent.ACTION_DOWN, w * 5 / 6, h / 2);
			touch(MotionEvent.ACTION_UP, w * 5 / 6, h / 2);
		}
		assertFalse(MainActivity.ghostMode);
		assertFalse(activity.getSharedPreferences("SettingPref", Context.MODE_PRIVATE).getBoolean(MainActivity.keyGhostMode, true));
		// the right-half taps stepped the level up to 3; one on the left half lowers it
		assertEquals(3, MainActivity.updateLevel);
		// One tap on the left sixth lowers the level from 3 to 2.
		touch(MotionEvent.ACTION_DOWN, w / 6, h / 2);
		touch(MotionEvent.ACTION_UP, w / 6, h / 2);
		assertEquals(2, MainActivity.updateLevel);
	}

	@Test
	public void diagnosticsToastOnlyForTheCode() {
		// Any text after the prefix makes the long press return false with no toast; the bare
		// prefix returns true and shows a toast that starts with a fixed tag.
		MainActivity.searchInput.setText(prefix() + "x");
		assertFalse(MainActivity.searchButton.performLongClick());
		assertNull(ShadowToast.getLatestToast());
		MainActivity.searchInput.setText(prefix());
		assertTrue(MainActivity.searchButton.performLongClick());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("[..HD-LBTA-VMKC] "));
	}

	@Test
	public void diagnosticsToastShowsTheScreenTheLayoutAndTheDatabaseChanges() throws Exception {
		StandInServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The change count is read before any download, so the end of the toast can be checked as
		// this count plus 2.
		int changes = MainActivity.changeDb;
		command("sdb2"); // before the first start's download, which then comes from the second server
		SongDatabaseTest.passSeconds(3);
		MainActivity.searchInput.setText(prefix());
		assertTrue(MainActivity.searchButton.performLongClick());
		String toast = ShadowToast.getTextOfLatestToast();
		// Robolectric's screen: 320x470 pixels at 160 dpi
		assertTrue(toast, toast.contains(" - 3.6\"] : "));
		// A width above zero shows the layout has run, and the toast carries the main layout's
		// size as width x height.
		assertTrue(toast, MainActivity.mainLayout.getWidth() > 0 && toast.contains(" / " + MainActivity.mainLayout.getWidth() + "x" + MainActivity.mainLayout.getHeight() + " : "));
		assertTrue(toast, toast.endsWith("Change-DB: " + (changes + 2)));
	}
}
