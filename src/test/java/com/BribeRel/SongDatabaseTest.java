/*
 * Checks that MainActivity downloads its song database at first start, moves through its download
 * table when hosts fail and shows a retry dialog when all of them fail. It also holds the static
 * helpers the other test classes call. firstStart prepares the server, inline AsyncTasks, a
 * mounted card and a deleted database; passSeconds advances the main looper while giving the app's
 * threads real time; waitFor repeats that until a condition holds. StandInServer.mode marks hosts
 * down, and LOG records the requests that reach it.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/** The song database is downloaded at the first start and the song list opens. */
@RunWith(RobolectricTestRunner.class)
public class SongDatabaseTest {

	@Before
	public void server() throws Exception {
		firstStart();
		// Cleared after firstStart so each test sees only the requests made after its own start.
		StandInServer.LOG.clear();
	}

	/** As at a first start: the stand-in server up with every host answering, the card mounted, no database on it. */
	static void firstStart() throws Exception {
		StandInServer.start();
		StandInServer.mode.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Deleting the database forces the download that a first start performs.
		new File(Environment.getExternalStorageDirectory(), "SingerKing/" + MainActivity.dbFileName).delete();
	}

	@After
	public void serverBack() throws Exception {
		StandInServer.mode.clear();
		timersDone();
	}

	/**
	 * The app's java.util.Timer tasks run on real time: the ad check that a banner starts fires
	 * seconds later. Waiting them out keeps them from reaching the next test's views.
	 */
	static void timersDone() throws InterruptedException {
		// Four seconds must outlast the latest real-time timer a test leaves pending; idling
		// afterwards runs what those timers posted.
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what the app's timer threads post until done, for up to 20 s of real time. */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// passSeconds(0) skips its loop and just sleeps 50 ms and idles, so each round gives timer
		// threads real time; the condition is checked before each round, for at most 20 s.
		for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) passSeconds(0);
	}

	/** Lets the main screen's ticks and the list load (on its timer thread) run. */
	static void passSeconds(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			// Each 100 ms of looper time is followed by a 5 ms real sleep so background threads
			// can post results; passSeconds(3) makes 30 such steps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
		// A last short sleep and full idle catch posts that arrived after the final step.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartDownloadsAndTheListFills() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		File db = new File(Environment.getExternalStorageDirectory(), "SingerKing/" + MainActivity.dbFileName);
		// Not there right after setup, because the download completes only as time passes.
		assertTrue(!db.exists());

		passSeconds(3);

		assertTrue(StandInServer.LOG.contains("GET s0.db.briberel.example/k0/KTVSongsDB"));
		assertTrue(db.exists());
		// Category 1 is the list opened once the download is in place.
		assertEquals(1, MainActivity.currentCategory);
		assertTrue(MainActivity.listViewSong.getAdapter().getCount() > 0);
	}

	@Test
	public void aFailingRowMovesToAnother() throws Exception {
		// Marks the first host down, so the download has to move to another row.
		StandInServer.mode.put("s0.db.briberel.example", "down");
		Robolectric.buildActivity(MainActivity.class).setup();

		passSeconds(5);

		// The first retry jumps to the table's last rows, as MainUiUpdater counts them.
		assertTrue(StandInServer.LOG.contains("GET s40.db.briberel.example/cubby/k40/KTVSongsDBk40"));
		assertTrue(MainActivity.listViewSong.getAdapter().getCount() > 0);
	}

	@Test
	public void aRefreshWithTheDatabaseInPlaceRetriesItsFailureAndOpensTheNewOne() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		passSeconds(3);
		StandInServer.mode.put("s0.db.briberel.example", "down");
		// the 300-tick countdown of a refresh falls due
		MainActivity.retryCountdown = 1;

		passSeconds(5);

		assertTrue(StandInServer.LOG.contains("GET s40.db.briberel.example/cubby/k40/KTVSongsDBk40"));
		// Both flags are back to false, so the retried download finished and was opened.
		assertFalse(MainActivity.resetImage);
		assertFalse(MainActivity.downloadInProgress);
	}

	@Test
	public void allRowsFailingShowsTheFailureDialog() throws Exception {
		// Every host from s0 up to the table's last index is marked down.
		for (int i = 0; i < MainActivity.downloadTable.length; i++) StandInServer.mode.put("s" + i + ".db.briberel.example", "down");
		Robolectric.buildActivity(MainActivity.class).setup();

		// About two seconds for each row plus two more, enough time for every attempt in the table
		// to fail.
		passSeconds(2 * MainActivity.downloadTable.length + 2);

		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's positive button carries the retry text.
		assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.retryButton), dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
