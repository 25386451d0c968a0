/*
 * Drives the player screen through Robolectric the way the main screen launches it. Each test
 * calls play, which builds the activity from an intent carrying the video id and extras, then runs
 * the main looper until the static videoPlaying flag is set or playerState starts with ERROR. The
 * player's own timers run in real time, so waitFor and idle mix short real sleeps with moving the
 * looper's clock, while tick runs one pass of the 1-second seek task by hand. Much of the player's
 * state is read back from static fields of the activity, and the result intent's extras are read
 * through result.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import device.Microphone;
import standin.StandInServer;

/** The YouTube player as the main screen starts it, on the player API's and the server's stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class YouTubePlayerTest {
	static final String RAIN = "pTyGJMuHbEL"; // 10001, 245 s in the stand-in server's data

	/**
	 * Both fields are set by play, and close pauses, stops and destroys the controller, so every
	 * test calls play before it ends.
	 */
	ActivityController<YouTubePlayerActivity> controller;
	YouTubePlayerActivity a;

	@Before
	public void server() throws Exception {
		// StandInServer has to be running before play builds the main screen and the player.
		StandInServer.start();
		// No bulletin: under Robolectric the main screen's dialog would show over the player.
		StandInServer.mode.put("bulletin.briberel.example", "down");
		// Declares a microphone on the package manager, so a check for that feature finds one.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
	}

	@After
	public void close() throws InterruptedException {
		// the resume workaround, 1 s after loading, restarts the tick: let it run first
		ACTPlayerActivityTest.timerPosted(ResumeWorkaroundTimerTask.class, ResumeWorkaroundRunnable.class);
		controller.pause().stop().destroy(); // stops the player's timers
	}

	/** Starts the player the way the main screen does: the bare video id as data, its extras. */
	void play(String videoId, int seekToSec, int closeSec) {
		Intent intent = new Intent(null, Uri.parse(videoId), Robolectric.setupActivity(MainActivity.class), YouTubePlayerActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("showAlert", 1);
		// seekToSec is the start position in seconds and closeSec a close timer in seconds.
		// closeTimerEndsThePlayer passes 1, and playsFromRequestedStartAndReturnsResult passes 0
		// and plays to the end.
		extras.putInt("seekToSec", seekToSec);
		extras.putInt("closeSec", closeSec);
		extras.putBoolean("displayOn", true);
		extras.putString("calledFrom", "Main");
		extras.putString("songId", "10001");
		extras.putString("artistName", "Chen Hao");
		extras.putString("songName", "Rain Over Harbor");
		extras.putInt("favorHeart", 0);
		intent.putExtras(extras);
		// setup takes the activity through create, start and resume, but the video loads
		// asynchronously, so play still has to wait.
		controller = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup();
		a = controller.get();
		// The wait ends on either outcome, so a failure test can go on. A player that neither
		// starts nor errs within 20 s lets play return without failing, and the test's later
		// asserts catch it.
		waitFor(() -> YouTubePlayerActivity.videoPlaying || a.playerState.startsWith("ERROR"));
	}

	/** Runs the looper until done, for the player's timers up to 20 s of real time. */
	static void waitFor(java.util.function.BooleanSupplier done) {
		// Polls every 10 ms of real time and flushes the looper with idle(0, 10) on each pass.
		// After 20 s it simply returns, so callers assert the condition again themselves.
		for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) idle(0, 10);
	}

	/** Moves the looper's clock on, and lets real time pass for the player's timers. */
	static void idle(int clockMs, int realMs) {
		try {
			// The real sleep comes first so that work posted from the player's timer threads is
			// already on the looper when it is run.
			Thread.sleep(realMs);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// With a clock step, idleFor runs every task due within that many milliseconds, such as
		// the bar's 3 s hide or the video's end. With 0, only tasks already due run.
		if (clockMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMs));
		else shadowOf(Looper.getMainLooper()).idle();
	}

	/** One tick of the player's 1-second timer. */
	void tick() {
		// Builds a fresh task and runnable over the activity and runs them on the test thread, so
		// the test chooses when a tick happens, apart from the player's own 1-second timer.
		new PlaybackSeekRunnable(new PlaybackSeekTask(a)).run();
	}

	void tap(int id) {
		// The buttons belong to the controller popup's content view, not the activity's layout.
		// The tests show the popup first, by a touch on the player view or the M key.
		a.controllerPopup.getContentView().findViewById(id).performClick();
	}

	void touch(View v, int action, float x) {
		// Down time and event time are both now, y is fixed at 5 and meta state is 0, so only x
		// varies. syncPlayButton uses x to tell its halves apart.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0));
	}

	Bundle result() {
		// Reads the extras of the intent the activity passed to setResult.
		return shadowOf(a).getResultIntent().getExtras();
	}

	@Test
	public void playsFromRequestedStartAndReturnsResult() {
		// Starts at 30 s with no close timer.
		play(RAIN, 30, 0);
		assertEquals(245000, a.youTubePlayer.getDurationMillis());
		assertEquals(30000, a.youTubePlayer.getCurrentTimeMillis(), 100);
		// Five seconds of looper clock from 30 s gives the 00:35 timeline and a seek bar progress
		// of 35000 ms.
		idle(5000, 0);
		waitFor(() -> a.timelineText.getText().toString().equals("00:35")); // a real tick has run
		assertEquals("00:35", a.timelineText.getText().toString());
		assertEquals(35000, a.playbackSeekBar.getProgress(), 100);
		// 35 s + 211 s = 246 s, which is past the 245 s duration, so the video ends and the player
		// finishes with RESULT_OK and playCompleted true.
		idle(211000, 0); // to the end
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(result().getBoolean("playCompleted"));
		assertEquals(0, result().getInt("moveToPrevNext"));
		assertEquals("10001", result().getString("songId"));
		assertEquals("Pass", result().getString("failedOnACTorAPI"));
	}

	@Test
	public void controllerBarTransportRepeatAndNext() {
		play(RAIN, 0, 0);
		// A touch down on the player view shows the controller bar.
		touch(a.playerView, MotionEvent.ACTION_DOWN, 100);
		assertTrue(a.controllerPopup.isShowing());
		// While the video plays, the play button pauses it.
		tap(R.id.play_button);
		assertFalse(YouTubePlayerActivity.videoPlaying);
		// Fast-forward goes from 0 to 15 s, and rewind then goes back 5 s, to 10 s.
		tap(R.id.fastforward_button);
		assertEquals(15000, a.youTubePlayer.getCurrentTimeMillis(), 100);
		tap(R.id.rewind_button);
		assertEquals(10000, a.youTubePlayer.getCurrentTimeMillis(), 100);
		// The media play/pause key resumes playback.
		a.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		assertTrue(YouTubePlayerActivity.videoPlaying);
		tap(R.id.singlerepeat_button);
		// 10 s + 235 s = 245 s, the duration. With single repeat on, the end starts the video
		// again instead of finishing.
		idle(235000, 0); // the end: single repeat plays it again
		assertFalse(a.isFinishing());
		assertTrue(YouTubePlayerActivity.videoPlaying);
		assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayoutPlayerBase).getVisibility());
		idle(3000, 0); // the bar hides itself after 3 s
		waitFor(() -> !a.controllerPopup.isShowing());
		assertFalse(a.controllerPopup.isShowing());
		// The media next key finishes with moveToPrevNext 1. When the video simply reaches its
		// end, the result carries 0.
		a.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
		assertTrue(a.isFinishing());
		assertEquals(1, result().getInt("moveToPrevNext"));
	}

	@Test
	public void closeTimerEndsThePlayer() {
		// closeSec is 1. waitFor lets only real time pass, so the close comes from the player's
		// timer and not from the looper clock. The result then asks for neither the previous nor
		// the next song.
		play(RAIN, 0, 1);
		waitFor(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals(0, result().getInt("moveToPrevNext"));
	}

	@Test
	public void displayOffDimsAndIsReturned() {
		play(RAIN, 0, 0);
		// The M key shows the controller bar without a touch.
		a.onKeyDown(KeyEvent.KEYCODE_M, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_M));
		tap(R.id.displayoff_button);
		// Display off dims the window to a brightness of 0.01. Back then returns displayOn false,
		// and playCompleted false because the video did not end.
		assertEquals(0.01f, a.getWindow().getAttributes().screenBrightness, 0.001f);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(result().getBoolean("displayOn"));
		assertFalse(result().getBoolean("playCompleted"));
	}

	@Test
	public void heartStepsClearsAndKeys() {
		play(RAIN, 0, 0);
		a.onKeyDown(KeyEvent.KEYCODE_M, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_M));
		// Each tap moves the heart up by one, 0 to 1 to 2, and a long click resets it to 0.
		tap(R.id.favorheart_button);
		tap(R.id.favorheart_button);
		assertEquals(2, YouTubePlayerActivity.favorHeart);
		a.controllerPopup.getContentView().findViewById(R.id.favorheart_button).performLongClick();
		assertEquals(0, YouTubePlayerActivity.favorHeart);
		// The red programme key sets the heart to 7 directly, and Back returns that value as
		// favorHeart.
		a.onKeyDown(KeyEvent.KEYCODE_PROG_RED, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
		assertEquals(7, YouTubePlayerActivity.favorHeart);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(7, result().getInt("favorHeart"));
	}

	@Test
	public void abPracticeLoopsBackToA() {
		// Starts at 60 s, so B is set there.
		play(RAIN, 60, 0);
		a.onKeyDown(KeyEvent.KEYCODE_M, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_M));
		View ab = a.controllerPopup.getContentView().findViewById(R.id.abpractice_button);
		touch(ab, MotionEvent.ACTION_DOWN, 5); // B at 60 s, A 1 s before it, paused
		touch(ab, MotionEvent.ACTION_UP, 5);
		// currentAbTime holds B, abPracticePoint holds A = B - 1000, and the video has sought back
		// to A.
		int b = YouTubePlayerActivity.currentAbTime;
		assertEquals(60000, b, 100);
		assertEquals(b - 1000, YouTubePlayerActivity.abPracticePoint);
		assertEquals(b - 1000, a.youTubePlayer.getCurrentTimeMillis(), 100);
		tap(R.id.play_button);
		// 1.5 s of clock from A = 59 s puts the video at about 60.5 s, past B.
		idle(1500, 0);
		tick(); // past B: back to A (the player's own 1 s timer may have looped it already)
		int at = a.youTubePlayer.getCurrentTimeMillis();
		// After the loop the position is back at A, so it lies between B - 1100 (A with 100 ms of
		// tolerance) and B.
		assertTrue("at " + at, at >= b - 1100 && at < b);
		tap(R.id.rewind_button); // a seek ends the loop
		assertEquals(-123, YouTubePlayerActivity.abPracticePoint);
	}

	@Test
	public void recordsTheSingerWithHeader() throws Exception {
		// Recording starts with the video at 20 s, a position the file header stores.
		play(RAIN, 20, 0);
		a.onKeyDown(KeyEvent.KEYCODE_M, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_M));
		tap(R.id.record_button);
		assertTrue(YouTubePlayerActivity.recordStarted);
		idle(5000, 0);
		tap(R.id.record_button);
		waitFor(a.recordButton::isEnabled); // the save task stamps the header
		File rec = YouTubePlayerActivity.recordFile;
		// The file name is the artistName and songName extras joined by a hyphen, with an .amr
		// extension.
		assertTrue(rec.getPath().endsWith("/SingerKing/Rec/Chen Hao-Rain Over Harbor.amr"));
		byte[] header = new byte[24];
		try (FileInputStream in = new FileInputStream(rec)) {
			in.read(header);
		}
		// Bytes 16 to 21 hold '$' followed by the songId extra.
		assertEquals("$10001", new String(header, 16, 6, "US-ASCII"));
		// Bytes 22 and 23 are a big-endian count of hundredths of a second. 20.00 s gives 2000 = 7
		// * 256 + 208, with 10 allowed either way.
		assertEquals(2000, (header[22] & 0xFF) * 256 + (header[23] & 0xFF), 10); // started at 20.00 s
		assertEquals(View.VISIBLE, a.playRecButton.getVisibility());
		// Five seconds of clock between start and stop gives a length of 00:05, and the
		// play-recording button becomes visible.
		assertEquals("00:05", a.recTimeLengthText.getText().toString());
	}

	@Test
	public void playsTheRecordingInSyncAndShifts() throws Exception {
		play(RAIN, 20, 0);
		a.onKeyDown(KeyEvent.KEYCODE_M, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_M));
		tap(R.id.record_button);
		idle(10000, 0);
		tap(R.id.record_button);
		waitFor(a.recordButton::isEnabled);
		touch(a.syncPlayButton, MotionEvent.ACTION_UP, 1); // left half: the recording 300 ms later
		// The left-half touch sets a 300 ms deviation, which the sync text shows as -1.
		assertEquals(300, YouTubePlayerActivity.recordDeviation);
		assertEquals("-1", a.syncPlayText.getText().toString());
		tap(R.id.playrec_button); // the video jumps to the recording's start, the recording waits
		assertTrue(YouTubePlayerActivity.playingRecord);
		// The video seeks to the recording's start plus the deviation, 20000 + 300 ms.
		// recordOffsetMs keeps the recording's start, 20000 ms.
		assertEquals(20000 + 300, a.youTubePlayer.getCurrentTimeMillis(), 100);
		assertEquals(20000, YouTubePlayerActivity.recordOffsetMs, 100);
		idle(2000, 0);
		// The tick sees that the video has moved and starts the record player.
		tick(); // the video moved on: the recording follows it
		idle(100, 0);
		waitFor(() -> YouTubePlayerActivity.recordPlayer.isPlaying());
		assertTrue(YouTubePlayerActivity.recordPlayer.isPlaying());
		idle(3000, 0);
		tick();
		idle(0, 0); // the recording's seek completes
		// Drift is the video position minus the offset, minus the 300 ms deviation, minus the
		// recording's position. Each tick keeps it within 200 ms.
		int drift = a.youTubePlayer.getCurrentTimeMillis() - YouTubePlayerActivity.recordOffsetMs - 300 - YouTubePlayerActivity.recordPlayer.getCurrentPosition();
		assertTrue("drift " + drift, Math.abs(drift) < 200);
	}

	@Test
	public void pauseResumeFullscreenAndOrientation() {
		// orientationMode 2 makes the player ask for sensor landscape. It is a static field on
		// MainActivity, so the test sets it back to 0 at the end.
		MainActivity.orientationMode = 2;
		play(RAIN, 0, 0);
		idle(100, 0);
		// In fullscreen, both the status bar and the navigation bar are hidden on the base layout.
		int ui = a.findViewById(R.id.relativeLayoutPlayerBase).getSystemUiVisibility();
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
				ui & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
		idle(7000, 0);
		// Pausing starts BackgroundTimerService and saves the position in stopPosition, about 7000
		// ms after 7 s of clock.
		controller.pause();
		assertEquals(BackgroundTimerService.class.getName(),
				shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(7000, YouTubePlayerActivity.stopPosition, 200);
		controller.resume(); // the video is loaded again and goes on where it was
		// Resuming stops that service again.
		assertEquals(BackgroundTimerService.class.getName(),
				shadowOf(a.getApplication()).getNextStoppedService().getComponent().getClassName());
		waitFor(() -> a.playerState.equals("VIDEO_STARTED"));
		assertEquals(7000, a.youTubePlayer.getCurrentTimeMillis(), 200);
		MainActivity.orientationMode = 0;
	}

	@Test
	public void stallWatchdogFinishes() {
		play(RAIN, 0, 0);
		int ticks = 0;
		// No clock moves between ticks, so the position stands still. The player finishes after
		// about maxWaitSec stalled ticks, with up to two more allowed, and returns RESULT_OK.
		while (!a.isFinishing() && ticks < 100) {
			tick(); // the clock stands still: every tick after the first is a stalled one
			ticks++;
		}
		assertTrue("ticks " + ticks, ticks >= YouTubePlayerActivity.maxWaitSec && ticks <= YouTubePlayerActivity.maxWaitSec + 2);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void adIsMutedAndTappedAfterAStall() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
		// The music volume is 7 before the ad. The player saves it, mutes it to 0 while the ad
		// plays and restores 7 when the video starts.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		play("bkQfyy_KV5z", 0, 0); // 10009: a 15 s ad before the video
		assertEquals("AD_STARTED", a.playerState);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		a.new PlayerStateHandler().onAdStarted(); // a second ad before the video keeps the level saved
		for (int i = 0; i < 6; i++) tick(); // the ad's time does not move: after 5 stalled ticks, a tap
		int w = a.playerView.getWidth(), h = a.playerView.getHeight();
		// The first tap lands 20 px in from the right edge, at half the view's height.
		assertEquals(w - 20, YouTubePlayerActivity.touchX);
		assertEquals(h / 2, YouTubePlayerActivity.touchY);
		waitFor(() -> YouTubePlayerActivity.touchY > h / 2); // released 30 ms later, and tapped again further down the right edge
		// The second tap lands at least h / 30 further down.
		assertTrue(YouTubePlayerActivity.touchY >= h / 2 + h / 30);
		idle(15000, 0); // the ad ends: the video starts with the music back
		assertEquals("VIDEO_STARTED", a.playerState);
		assertFalse(YouTubePlayerActivity.adStarted);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void failureFallsBackToActPlayer() {
		play("unknownVid0", 0, 0);
		Intent act = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ACTPlayerActivity.class.getName(), act.getComponent().getClassName());
		assertEquals("ytv://unknownVid0", act.getData().toString());
		assertEquals("API", act.getStringExtra("calledFrom"));
		Intent back = new Intent().putExtra("failedOnACTorAPI", "API Fail but ACT Pass").putExtra("moveToPrevNext", 1);
		// The player passes the fallback's result on: it finishes with RESULT_OK and copies
		// failedOnACTorAPI and moveToPrevNext.
		shadowOf(a).receiveResult(act, Activity.RESULT_OK, back);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("API Fail but ACT Pass", result().getString("failedOnACTorAPI"));
		assertEquals(1, result().getInt("moveToPrevNext"));
	}
}
