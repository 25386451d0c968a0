package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import device.Microphone;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = Microphone.class)
public class ACTPlayerActivityTest {

	private ActivityController<ACTPlayerActivity> controller;
	private ACTPlayerActivity act;

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		// The phone has a microphone (without one the player drops its recording controls).
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
			.setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
	}

	@After
	public void close() {
		if (controller != null) controller.pause().stop().destroy();
	}

	/** Opens a song as the main screen does: ytv://<video id> with the extras that the player reads. */
	private void play(String video, String songId, String artist, String song) throws Exception {
		play(video, songId, artist, song, new Bundle());
	}

	private void play(String video, String songId, String artist, String song, Bundle more) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACTPlayerActivity.class)
			.setData(Uri.parse("ytv://" + video)).putExtra("songId", songId).putExtra("artistName", artist)
			.putExtra("songName", song).putExtra("displayOn", true).putExtra("showAlert", 0)
			.putExtra("favorHeart", 0).putExtra("orgFavorHeart", 0).putExtra("calledFrom", "Main").putExtras(more);
		controller = Robolectric.buildActivity(ACTPlayerActivity.class, intent).setup();
		act = controller.get();
		act.resolveTask.get(10, TimeUnit.SECONDS);
		// Past the player's start-up check, 500 ms after it opens.
		timerPosted(PlayerTimerTask.class, PlaybackCheckRunnable.class);
	}

	/** The stream gets ready: its length is the one its URL carries from the server's data. */
	private ShadowVideoView prepared() {
		ShadowVideoView video = shadowOf(ACTPlayerActivity.videoView);
		video.setDuration((int) (Double.parseDouble(Uri.parse(video.getVideoURIString()).getQueryParameter("dur")) * 1000));
		video.getOnPreparedListener().onPrepared(null);
		idle();
		return video;
	}

	/** A view of the controller bar. */
	private View bar(int id) {
		return act.controllerPopup.getContentView().findViewById(id);
	}

	private static void touch(View v, int action, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
	}

	private static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Lets the player's timers fire and runs what they post. */
	private static void waitMs(int ms) throws InterruptedException {
		Thread.sleep(ms);
		idle();
	}

	/**
	 * Runs what a timer's task posts to the main looper (the player's start-up check, 500 ms after
	 * it opens): if a timer still holds such a task, waits (up to 20 s) until its runnable is posted.
	 */
	static void timerPosted(Class<?> taskType, Class<?> runnableType) throws InterruptedException {
		boolean held = false;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!thread.getClass().getName().equals("java.util.TimerThread")) continue;
			Object queue = ReflectionHelpers.getField(thread, "queue");
			synchronized (queue) {
				for (Object task : (Object[]) ReflectionHelpers.getField(queue, "queue")) held |= taskType.isInstance(task);
			}
		}
		for (long end = System.nanoTime() + 20_000_000_000L; held && System.nanoTime() < end; Thread.sleep(10)) {
			MessageQueue queue = Looper.getMainLooper().getQueue();
			synchronized (queue) {
				Message m = ReflectionHelpers.getField(queue, "mMessages");
				while (m != null && !runnableType.isInstance(m.getCallback())) m = ReflectionHelpers.getField(m, "next");
				held = m == null;
			}
		}
		idle();
	}

	/** Runs what the player's timers post until done, for up to 20 s of real time. */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) waitMs(10);
	}

	private static int resOf(View button) {
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playsTheStreamThatTheVideoInfoNames() throws Exception {
		play("pTyGJMuHbEL", "10001", "Chen Hao", "Rain Over Harbor");

		ShadowVideoView video = shadowOf(ACTPlayerActivity.videoView);
		// No fast network here, so the quality stays at 240p, which this HQ song offers.
		assertEquals("http://www.youtube.com/videoplayback?id=pTyGJMuHbEL&itag=36&dur=245.000", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

		prepared();
		assertEquals("04:05", act.timelengthText.getText().toString());
		assertEquals(245000, act.playbackSeekBar.getMax());
	}

	@Test
	public void aSongWithoutAVideoIdOrWithAnotherSchemeClosesAtOnce() {
		for (String data : new String[] { "ytv://", "http://www.youtube.com/watch?v=pTyGJMuHbEL" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACTPlayerActivity.class)
				.setData(Uri.parse(data)).putExtra("songId", "10001").putExtra("artistName", "")
				.putExtra("songName", "Rain Over Harbor").putExtra("displayOn", true).putExtra("showAlert", 2);
			controller = Robolectric.buildActivity(ACTPlayerActivity.class, intent).setup();
			act = controller.get();
			assertTrue(data, act.isFinishing());
			// Nothing is looked up, so no error dialog comes up over the closed player.
			assertNull(data, act.resolveTask);
			controller.pause().stop().destroy();
		}
		controller = null;
	}

	@Test
	public void controllerBarTransportAndNextReturnsTheResult() throws Exception {
		play("pTyGJMuHbEL", "10001", "Chen Hao", "Rain Over Harbor");
		ShadowVideoView video = prepared();

		// A touch on the video shows the bar.
		touch(ACTPlayerActivity.videoView, MotionEvent.ACTION_DOWN, 100);
		assertTrue(act.controllerPopup.isShowing());
		assertEquals("Chen Hao  :  Rain Over Harbor", ((TextView) bar(R.id.songinfo_textview)).getText().toString());

		bar(R.id.play_button).performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertEquals(R.drawable.play, resOf(bar(R.id.play_button)));
		bar(R.id.play_button).performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		bar(R.id.fastforward_button).performClick();
		assertEquals(15000, ACTPlayerActivity.videoView.getCurrentPosition());
		bar(R.id.rewind_button).performClick();
		assertEquals(10000, ACTPlayerActivity.videoView.getCurrentPosition());
		// Dragging the seek bar: the time follows it, the video goes there on release.
		act.playbackSeekBar.setProgress(60000);
		assertEquals("01:00", act.timelineText.getText().toString());
		shadowOf(act.playbackSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(act.playbackSeekBar);
		assertEquals(60000, ACTPlayerActivity.videoView.getCurrentPosition());

		// Single repeat: the end of the video starts it again instead of closing the player.
		bar(R.id.singlerepeat_button).performClick();
		assertEquals(R.drawable.singlerepeat, resOf(bar(R.id.singlerepeat_button)));
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(0, ACTPlayerActivity.videoView.getCurrentPosition());
		assertFalse(act.isFinishing());

		key(act, KeyEvent.KEYCODE_MEDIA_NEXT);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		Bundle result = shadowOf(act).getResultIntent().getExtras();
		assertEquals(1, result.getInt("moveToPrevNext"));
		assertTrue(result.getBoolean("playCompleted"));
		assertEquals("Pass", result.getString("failedOnACTorAPI"));
		assertEquals("10001", result.getString("songId"));
	}

	@Test
	public void closeTimerEndsThePlayback() throws Exception {
		Bundle extras = new Bundle();
		extras.putInt("closeSec", 1);
		play("pTyGJMuHbEL", "10001", "Chen Hao", "Rain Over Harbor", extras);
		prepared();
		waitFor(act::isFinishing);
		assertTrue(act.isFinishing());
		assertEquals(0, shadowOf(act).getResultIntent().getIntExtra("moveToPrevNext", -9));
	}

	@Test
	public void displayOffDimsAndBlacksOutUntilADoubleTap() throws Exception {
		play("pTyGJMuHbEL", "10001", "Chen Hao", "Rain Over Harbor");
		prepared();

		bar(R.id.displayoff_button).performClick();
		assertEquals(View.VISIBLE, ACTPlayerActivity.blackOverlay.getVisibility());
		assertEquals(0.01f, act.getWindow().getAttributes().screenBrightness, 0.0001f);
		assertEquals(R.drawable.backlightoff, resOf(bar(R.id.displayoff_button)));

		// A double tap on the black overlay switches the display on again.
		for (int i = 0; i < 2; i++) {
			touch(ACTPlayerActivity.blackOverlay, MotionEvent.ACTION_DOWN, 100);
			touch(ACTPlayerActivity.blackOverlay, MotionEvent.ACTION_UP, 100);
		}
		assertEquals(View.INVISIBLE, ACTPlayerActivity.blackOverlay.getVisibility());
		assertEquals(230 / 255f, act.getWindow().getAttributes().screenBrightness, 0.0001f);

		key(act, KeyEvent.KEYCODE_BACK);
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("displayOn", false));
	}

	@Test
	public void heartStepsWithTapsAndColourKeysAndALongPressClearsIt() throws Exception {
		play("pTyGJMuHbEL", "10001", "Chen Hao", "Rain Over Harbor");
		prepared();
		View heart = bar(R.id.favorheart_button);

		heart.performClick();
		assertEquals(R.drawable.heartyellow1pb, resOf(heart));
		key(act, KeyEvent.KEYCODE_PROG_RED);
		assertEquals(R.drawable.heartred1pb, resOf(heart));
		key(act, KeyEvent.KEYCODE_PROG_GREEN);
		assertEquals(R.drawable.heartgreen1pb, resOf(heart));

		// A long press clears the heart and leaves the player open.
		heart.performLongClick();
		assertEquals(R.drawable.heartgray3pb, resOf(heart));
		assertFalse(act.isFinishing());

		heart.performClick();
		heart.performClick();
		key(act, KeyEvent.KEYCODE_BACK);
		assertEquals(2, shadowOf(act).getResultIntent().getIntExtra("favorHeart", -9));
		assertFalse(shadowOf(act).getResultIntent().getBooleanExtra("playCompleted", true));
	}

	@Test
	public void holdingTheABButtonPullsPointABackAndThePlaybackLoops() throws Exception {
		play("pTyGJMuHbEL", "10001", "Chen Hao", "Rain Over Harbor");
		ShadowVideoView video = prepared();
		ACTPlayerActivity.videoView.seekTo(30000);
		View ab = bar(R.id.abpractice_button);

		touch(ab, MotionEvent.ACTION_DOWN, 5);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertEquals(29000, ACTPlayerActivity.videoView.getCurrentPosition());
		assertEquals(View.VISIBLE, bar(R.id.bpnt_textview).getVisibility());
		assertEquals(View.VISIBLE, bar(R.id.apnt_textview).getVisibility());
		assertEquals(R.drawable.abpracticing, resOf(ab));
		// Held, A moves back every 100 ms, 1150 ms the first time and 150 ms more each time after.
		waitFor(() -> ACTPlayerActivity.videoView.getCurrentPosition() <= 27850);
		int pointA = ACTPlayerActivity.videoView.getCurrentPosition();
		assertTrue(pointA <= 27850);
		touch(ab, MotionEvent.ACTION_UP, 5);

		// Playing on, reaching B (where the button was pressed) jumps back to A.
		bar(R.id.play_button).performClick();
		ACTPlayerActivity.videoView.seekTo(30000);
		waitFor(() -> ACTPlayerActivity.videoView.getCurrentPosition() == pointA);
		assertEquals(pointA, ACTPlayerActivity.videoView.getCurrentPosition());

		// A press while it loops clears the points.
		touch(ab, MotionEvent.ACTION_DOWN, 5);
		touch(ab, MotionEvent.ACTION_UP, 5);
		assertEquals(View.INVISIBLE, bar(R.id.apnt_textview).getVisibility());
		assertEquals(R.drawable.abpractice, resOf(ab));
	}

	@Test
	public void anABLoopEndsWithItsSong() throws Exception {
		play("pTyGJMuHbEL", "10001", "Chen Hao", "Rain Over Harbor");
		prepared();
		ACTPlayerActivity.videoView.seekTo(30000);
		touch(bar(R.id.abpractice_button), MotionEvent.ACTION_DOWN, 5);
		touch(bar(R.id.abpractice_button), MotionEvent.ACTION_UP, 5);
		key(act, KeyEvent.KEYCODE_MEDIA_NEXT);
		controller.pause().stop().destroy();

		play("31IeL2HPcHy", "10002", "Lin Yue", "Paper Lantern");
		prepared();
		ACTPlayerActivity.videoView.seekTo(31000);
		waitFor(() -> act.playbackSeekBar.getProgress() >= 31000); // a tick has run
		assertEquals(31000, ACTPlayerActivity.videoView.getCurrentPosition());
	}

	@Test
	public void recordingIsSavedToTheRecFolderWithItsHeader() throws Exception {
		play("pTyGJMuHbEL", "10001", "Chen Hao", "Rain Over Harbor");
		prepared();
		ACTPlayerActivity.videoView.seekTo(12340);

		bar(R.id.record_button).performClick();
		assertEquals(R.drawable.recon, resOf(bar(R.id.record_button)));
		assertEquals("Recording started", ShadowToast.getTextOfLatestToast());
		String path = shadowOf(act.recorder).getOutputPath();
		assertTrue(path.endsWith("/SingerKing/Rec/Chen Hao-Rain Over Harbor.amr"));
		// Singing for 5 s: the microphone stand-in writes 5 s at the recorder's 96 kbit/s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		bar(R.id.record_button).performClick();
		assertEquals("Saving the recording…", ShadowToast.getTextOfLatestToast());
		waitFor(() -> ACTPlayerActivity.playingRecOn);

		byte[] saved = Files.readAllBytes(new File(path).toPath());
		assertTrue(saved.length >= 5 * 12000);
		assertEquals('$', saved[16]);
		assertEquals("10001", new String(saved, 17, 5, "US-ASCII"));
		assertEquals(1234, (saved[22] & 0xff) * 256 + (saved[23] & 0xff));
		assertFalse(new File(new File(path).getParent(), "org.Chen Hao-Rain Over Harbor.amr").exists());
		assertTrue(ShadowToast.showedToast("Recording saved\nFolder: " + ACTPlayerActivity.recordDir
			+ "\nFile: Chen Hao-Rain Over Harbor.amr"));
		// Saved, the recording plays back.
		assertTrue(ACTPlayerActivity.playingRecOn);
	}

	@Test
	public void recordingPlaysInSyncWithTheVideoAndTheSyncButtonShiftsIt() throws Exception {
		// The song has a recording made from 12 s on: header "$", song id, start 1200 (1/100 s).
		File dir = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
			? Environment.getExternalStorageDirectory() : RuntimeEnvironment.getApplication().getFilesDir(), "SingerKing/Rec");
		dir.mkdirs();
		String path = new File(dir, "Chen Hao-Rain Over Harbor.amr").getPath();
		byte[] rec = new byte[64];
		rec[16] = '$';
		System.arraycopy("10001".getBytes("US-ASCII"), 0, rec, 17, 5);
		rec[22] = 1200 >> 8;
		rec[23] = (byte) (1200 & 0xff);
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(rec);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		play("pTyGJMuHbEL", "10001", "Chen Hao", "Rain Over Harbor");
		prepared();
		assertEquals(path, ACTPlayerActivity.recordDir + ACTPlayerActivity.recordFileName);
		assertEquals("01:00", ((TextView) bar(R.id.rectimelength_textview)).getText().toString());

		bar(R.id.playrec_button).performClick();
		idle();
		assertTrue(ACTPlayerActivity.playingRecOn);
		assertEquals(R.drawable.pauserec, resOf(bar(R.id.playrec_button)));
		// The video goes to where the recording starts (the player's clock may have moved on a little).
		assertEquals(12000, ACTPlayerActivity.videoView.getCurrentPosition(), 100);

		// The left half of the sync button plays the recording 300 ms later.
		View sync = bar(R.id.syncplay_button);
		touch(sync, MotionEvent.ACTION_UP, 1);
		assertEquals(300, ACTPlayerActivity.recordStartPointDeviation);
		assertEquals("-1", ((TextView) bar(R.id.syncplay_textview)).getText().toString());
		assertEquals("Recording later, 0.3 s steps: -1", ShadowToast.getTextOfLatestToast());

		// The next tick puts the recording where the video is, less the start and the shift.
		ACTPlayerActivity.videoView.seekTo(20000);
		waitFor(() -> act.playbackSeekBar.getProgress() >= 20000);
		assertEquals(20000 - 12000 - 300, ACTPlayerActivity.recordPlayer.getCurrentPosition(), 100);
	}

	@Test
	public void pauseStartsTheBackgroundServiceResumeStopsItAndFullScreenReturns() throws Exception {
		Bundle extras = new Bundle();
		extras.putBoolean("toastShowACTorAPI", true);
		play("pTyGJMuHbEL", "10001", "Chen Hao", "Rain Over Harbor", extras);
		ShadowVideoView video = prepared();
		ACTPlayerActivity.videoView.seekTo(40500);

		controller.pause();
		assertEquals(BackgroundTimerService.class.getName(),
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		assertEquals(40500, state.getInt("stopPosition"));

		controller.resume();
		assertEquals(BackgroundTimerService.class.getName(),
			shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(40500, ACTPlayerActivity.videoView.getCurrentPosition());

		// 100 ms after resuming the system bars hide again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View base = act.findViewById(R.id.relativeLayoutPlayerBase);
		int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		assertEquals(hidden, base.getSystemUiVisibility() & hidden);
		// When they show, the bar shows and the orientation is locked.
		base.dispatchSystemUiVisibilityChanged(0);
		assertTrue(act.controllerPopup.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, act.getRequestedOrientation());

		// The tester info, in the first second of each ten.
		waitFor(() -> "Currently Playing by ACT (NT-0, 240p)".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Currently Playing by ACT (NT-0, 240p)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVideoThatCannotBePlayedExitsAsAnACTFailure() throws Exception {
		play("5kxsC7tVO_H", "10008", "Wu Tong Band", "Old Street Song");
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
		assertEquals("ACT Fail", shadowOf(act).getResultIntent().getStringExtra("failedOnACTorAPI"));
	}
}
