/*
 * Exercises BackgroundTimerService with StandInServer answering its push poll. Each test sets the
 * stored poll time, ghost flags and last-notified message in SettingPref, then starts the service
 * the way a player's onPause does. It then advances the main looper clock by whole seconds so the
 * worker's timer fires. AsyncTask work runs inline on the calling thread, so by the time idleFor
 * returns the poll has finished and its notice or stored values can be checked. Results are read
 * from StandInServer.LOG, the shadow NotificationManager and the preferences.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/** The timer service's worker, run as a player starts the service when it leaves the screen. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTimerServiceTest {

	/**
	 * The log line StandInServer records for each poll, so counting it counts the worker's polls.
	 */
	private static final String POLL = "GET push.briberel.example/push.txt";
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StandInServer.LOG.clear();
		// The poll reads where the worker starts it, so the test sees its end.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("SettingPref", Context.MODE_PRIVATE);
		// commit writes synchronously, so the service sees ghost mode off and the cleared message
		// when it first reads them.
		prefs.edit().putBoolean(MainActivity.keyGhostMode, false).putString(MainActivity.keyPushNotifiedMsg, "").commit();
		// ghostStarted is static and would otherwise carry over from the ghost test.
		BackgroundTimerService.ghostStarted = false;
	}

	@After
	public void serverBack() {
		// Reply modes set by a test are dropped so the next test gets normal replies.
		StandInServer.mode.clear();
	}

	/** Starts the service as a player's onPause does and lets seconds pass. */
	private void startServiceAndWait(int seconds) {
		// startCommand(0, 1) means no flags and start id 1, as a single start from a player
		// delivers.
		Robolectric.buildService(BackgroundTimerService.class, new Intent(app, BackgroundTimerService.class)).create().startCommand(0, 1);
		passSeconds(seconds);
	}

	private void passSeconds(int seconds) {
		// Only the looper clock moves; no real sleep is needed because the poll runs inline.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Takes the expected text from the served push.txt, so the tests follow the data file;
	 * substring(8) drops the "message=" prefix.
	 */
	private static String pushMessage() throws Exception {
		for (String line : Files.readAllLines(new File(StandInServer.dataDir, "push.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("message=")) return line.substring(8).trim();
		}
		return "";
	}

	@Test
	public void duePollShowsThePushNotice() throws Exception {
		// A last poll time of 0 makes a poll due at the worker's first run.
		prefs.edit().putLong(MainActivity.keyLastPollingTime, 0).commit();
		// 180 s is the shortest gap before the first run, given the 180 to 210 s spacing.
		startServiceAndWait(180);

		assertTrue(StandInServer.LOG.contains(POLL));
		assertEquals(1, notifications().size());
		Notification notice = notifications().get(0);
		assertEquals("Singer King", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(pushMessage(), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(pushMessage(), prefs.getString(MainActivity.keyPushNotifiedMsg, null));
		// The stored time moves off 0 only after a reply that passes the checks.
		assertTrue(prefs.getLong(MainActivity.keyLastPollingTime, 0) > 0);
	}

	@Test
	public void noticeAlreadyShownIsNotShownAgain() throws Exception {
		// Storing the served message as already notified turns the reply into a repeat.
		prefs.edit().putLong(MainActivity.keyLastPollingTime, 0).putString(MainActivity.keyPushNotifiedMsg, pushMessage()).commit();
		startServiceAndWait(180);

		assertTrue(StandInServer.LOG.contains(POLL));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void replyFailingTheChecksumIsNoNoticeAndIsPolledAgainOnTheNextRun() throws Exception {
		prefs.edit().putLong(MainActivity.keyLastPollingTime, 0).commit();
		// The html mode makes the server send a reply that fails the worker's checksum.
		StandInServer.mode.put("push.briberel.example", "html");
		startServiceAndWait(180);

		assertTrue(StandInServer.LOG.contains(POLL));
		assertTrue(notifications().isEmpty());
		// The time stays at 0, so the next run polls again.
		assertEquals(0, prefs.getLong(MainActivity.keyLastPollingTime, -1));

		StandInServer.mode.clear();
		// 211 s is past the longest gap of 210 s, so the second run is sure to have fired.
		passSeconds(211);
		assertEquals(pushMessage(), notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aSecondStartWhileTheTimerIsPendingKeepsOneTimer() {
		// A failing reply is polled again on each run, so the polls count the runs.
		prefs.edit().putLong(MainActivity.keyLastPollingTime, 0).commit();
		StandInServer.mode.put("push.briberel.example", "html");
		// Two starts before any run: a second timer would double the polls counted below.
		Robolectric.buildService(BackgroundTimerService.class, new Intent(app, BackgroundTimerService.class)).create().startCommand(0, 1).startCommand(0, 2);
		passSeconds(180);

		// Every run polls while the replies fail, so one poll in 180 s means one timer.
		assertEquals(1, StandInServer.LOG.stream().filter(POLL::equals).count());
	}

	@Test
	public void withNoPollYetTheFirstPollWaitsItsInterval() {
		// No stored time counts as a poll now; the worker's runs come every 180-210 s.
		prefs.edit().remove(MainActivity.keyLastPollingTime).commit();
		// 600 s spans several runs, and none of them finds a poll due.
		startServiceAndWait(600);

		assertFalse(StandInServer.LOG.contains(POLL));
	}

	@Test
	public void ghostModeOpensTheMainScreenAndItsNextStepStopsIt() {
		// Ghost mode on with defrequency 1: the first run opens the main screen.
		prefs.edit().putBoolean(MainActivity.keyGhostMode, true).putInt(MainActivity.keyGhostDefrequency, 1).commit();
		startServiceAndWait(179);
		// At 179 s the first run has not fired yet.
		assertNull(shadowOf(app).getNextStartedActivity());

		passSeconds(1);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("openByGhost", false));
		assertFalse(opened.getBooleanExtra("stopByGhost", true));
		// A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// 211 s later the next run sends a stop rather than another open.
		passSeconds(211);
		Intent stopped = shadowOf(app).getNextStartedActivity();
		assertFalse(stopped.getBooleanExtra("openByGhost", true));
		assertTrue(stopped.getBooleanExtra("stopByGhost", false));
		// The screen takes the stop as a request to finish, which MainUiUpdater carries out.
		Robolectric.buildActivity(MainActivity.class, opened).create();
		assertFalse(MainActivity.finishRequested);
		Robolectric.buildActivity(MainActivity.class, stopped).create();
		assertTrue(MainActivity.finishRequested);
	}
}
