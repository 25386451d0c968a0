/*
 * Plays one video in an embedded YouTube player view, controls it from a popup controller bar and
 * from hardware keys, and hands the outcome back through setResult. onCreate resets the static
 * state, reads the launch extras, prepares the window, storage folder and record file, and starts
 * player initialization. onInitializationSuccess attaches the two listener classes and loads the
 * video, and onLoaded builds the controller bar and applies play or pause. The singer's voice is
 * recorded with a MediaRecorder that starts once the video plays, and a MediaPlayer replays it,
 * mapping each recording position onto the video by adding recordOffsetMs and recordDeviation.
 * Leaving goes through finishPlayback on success or exitOnError on failure; exitOnError may
 * relaunch the video in ACTPlayerActivity, and onActivityResult passes that result on.
 */
package com.BribeRel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * Plays a song video through the YouTube Android Player API, with a popup controller bar,
 * A-B practice, favorite marks and recording/playback of the singer's voice.
 */
public class YouTubePlayerActivity extends AbstractYouTubeActivity implements View.OnClickListener {

	/**
	 * Log tag used by the Log.e calls in showControllerBar and onDestroy, which are the only calls
	 * that still write to the log.
	 */
	private static final String debugInfoDev = "API Player";

	/**
	 * Window cached in onCreate; setDisplayState edits windowParams and writes them back through
	 * it to change this window's brightness.
	 */
	private static Window window;
	private static WindowManager.LayoutParams windowParams;
	private static NotificationManager notificationManager;
	private static ProgressBar loadingProgress;
	/**
	 * Copied from the "showAlert" extra; exitOnError shows a dialog for 2, retries in
	 * ACTPlayerActivity for 1, returns a cancelled result for 0, and does nothing else for any
	 * other value.
	 */
	private static int showAlertMode = 0;
	private static boolean showCfmPlayQuality = true;
	/**
	 * Start second from the launch extras; onVideoStarted seeks to seekToSec * 1000 ms (45 gives
	 * 45000) only when no positive stopPosition is pending.
	 */
	private static int seekToSec = 0;
	/**
	 * When positive, onCreate schedules CloseTimerTask after closeSec seconds, and onAdStarted
	 * lengthens it by 5 seconds each time an ad starts.
	 */
	private static int closeSec = 0;
	private static int restrictQuality = 0;
	static boolean displayOn = true;
	/**
	 * When true, the next onPlaying clears it and starts record playback, so the recording is
	 * lined up with a video that is really playing.
	 */
	private static boolean syncPlayRecordFile = false;
	private static boolean abilityYouTubeService = true;
	/**
	 * Wanted play state, true for play; setPlaying stores it even before a player exists, onLoaded
	 * applies it, and it survives recreation through the saved state.
	 */
	static boolean playORpause = true;
	/**
	 * Reported as "playCompleted"; the exit keys in handleKeyEvent set it to false before
	 * finishing.
	 */
	private static boolean playCompleted = true;
	/**
	 * Set by onPause when the video had not loaded yet; onResume then loads the video again
	 * instead of resuming a position.
	 */
	private static boolean pauseBeforeLoaded = false;
	static boolean videoPlaying = false;
	private static Uri videoUri;
	/**
	 * Set by onRestoreInstanceState; onResume then defers resumed record playback to the next
	 * onPlaying through syncPlayRecordFile.
	 */
	private static boolean restored = false;
	/**
	 * Set in onCreate from a date comparison; while true, showControllerBar shows nothing, the
	 * player keeps its default style and portrait hides more buttons.
	 */
	private static boolean trialExpired = false;
	/**
	 * While positive and the seek-bar timer is running, setRecording prepares the recorder without
	 * starting it; onPlaying and onResume reset it to 0.
	 */
	static int pendingRecordWait = 0;
	/**
	 * -1 turns off the stall limit; onCreate sets 30 on API 14 and later.
	 */
	static int maxWaitSec = -1;
	/**
	 * Seconds to wait before acting on exit or song-change requests made while playerState is
	 * still "UNINITIALIZED"; -1 acts at once. onCreate sets 2 on API 14 and later, else 90.
	 */
	static int exitDelaySec = -1;
	/**
	 * The intent that launched this activity; its extras are overwritten with the result fields
	 * and it is handed back to setResult.
	 */
	static Intent launchIntent;
	/**
	 * First holds the launch extras; onCreate then replaces it with a fresh bundle that gathers
	 * the fields returned to the caller.
	 */
	static Bundle resultExtras;

	/**
	 * From the "calledFrom" extra; when it is "ACT", the reported failedOnACTorAPI text combines
	 * callerResult with this player's own outcome.
	 */
	private static String caller = "";
	private static boolean callerResult = false;

	// Youtube Video attributes
	static String songId = "";
	/**
	 * Artist and song names from the launch extras; they form the song info line and the record
	 * file name.
	 */
	private static String artistName = "";
	private static String songName = "";
	/**
	 * Built in onCreate from the artist and song names with characters not allowed in file names
	 * replaced.
	 */
	static String recordFileName = "";

	// Favorite Heart Images
	static int favorHeart = -1;
	/**
	 * favorHeart is 0 for no mark and 1 to 9 for marks in three colour groups of three; this holds
	 * its value at launch so finishPlayback can report -1 when it did not change.
	 */
	private static int originalFavorHeart = 0;

	/**
	 * Video position in ms saved by onPause; onVideoStarted seeks there when it is positive, and
	 * -1 means nothing is saved.
	 */
	static int stopPosition = -1;

	protected Timer closeTimer;
	/**
	 * Shared by the player view sizing and, in updateAbPractice, by the A-point label, which takes
	 * a new instance each time.
	 */
	static RelativeLayout.LayoutParams playerLayoutParams;
	/**
	 * When true, initPlayerViews makes the player a square one fifth of the screen height wide;
	 * onLoaded returns it to full size.
	 */
	private static boolean isSmallScreen = false;
	/**
	 * Set by exitOnError; stops onPause from saving a stop position and stops onDestroy from
	 * detaching the player listeners.
	 */
	private static boolean exitRequested = false;
	static boolean adStarted = false;
	private static int savedMusicVolume = -1; // music volume muted while an ad plays, restored afterwards
	/**
	 * A point of A-B practice in ms of video time; -123 marks that no A point is set, and seeks by
	 * the rewind or forward buttons reset it to that value.
	 */
	static int abPracticePoint = -123;
	/**
	 * With abDelta, feeds updateAbPractice: the first press sets A to currentAbTime minus abDelta,
	 * and later presses move A back by abDelta.
	 */
	static int currentAbTime = 0;
	static int abDelta = 0;
	/**
	 * True while A-B practice is held; the F12 and blue keys use it to tell a new press from the
	 * release of a running one.
	 */
	static boolean abPracticeRunning = false;
	private static boolean singleRepeatPlay = false;
	/**
	 * Set on any exit so onPause does not start BackgroundTimerService; onResume clears it.
	 */
	private static boolean finishing = false;
	/**
	 * Kept across recreation; onError compares it before choosing between a retry and exitOnError.
	 */
	private static int retryTimes = 0;
	private static boolean onLineSong = false;
	private static boolean fallbackToAct = true;
	/**
	 * True while ACTPlayerActivity runs from exitOnError, so onPause does not start
	 * BackgroundTimerService; onResume clears it.
	 */
	private static boolean switchingToAct = false;

	/**
	 * Passed unchanged from the launch extras to ACTPlayerActivity in exitOnError.
	 */
	static boolean toastShowACTorAPI;
	// postExitAction Definition (same as moveToPrevNext)
	// 1 - Next, -1 - Previous, 0 - Finish Playback
	static int postExitAction = 0;

	// variables for producing on-screen touch event
	static int touchX;
	static int touchY;

	/**
	 * Storage root followed by the Rec folder and a trailing slash, so appending recordFileName
	 * gives the full record path.
	 */
	static String recordDirPath;

	private static String storagePath;

	/**
	 * Filled in onCreate and again after each rotation, so width and height follow the current
	 * orientation.
	 */
	static DisplayMetrics displayMetrics = new DisplayMetrics();

	// Recorder Info
	static MediaPlayer recordPlayer;
	/**
	 * File the recorder writes and the record player reads, both at recordDirPath +
	 * recordFileName.
	 */
	static File recordFile;
	/**
	 * Holds hundredths of a second: the video position in ms divided by 10 when recording starts,
	 * or the value stored in the record header; record playback uses ten times it as
	 * recordOffsetMs.
	 */
	static int recordStartSec = 0;

	/**
	 * Used to mute music during ads, to restore it, and to step the music volume from the volume
	 * keys.
	 */
	private static AudioManager audioManager;

	private static long lastActionTime = 0L;
	static long infoTapStartMs = 0L;
	static long infoTapCount = 0L;

	/**
	 * Each timer below belongs to one schedule method, which cancels the old timer before making a
	 * new one; onPause cancels all of them.
	 */
	protected Timer controllerHideTimer;
	protected Timer seekBarTimer;
	protected Timer postExitTimer;
	protected Timer recordTextTimer;
	protected Timer recPlaybackTimer;

	/**
	 * Reused by showToast so a new message replaces the shown text instead of queueing another
	 * toast.
	 */
	private Toast toast;

	/**
	 * Delay in ms before the simulated touch-up in simulateTouch and the touch-down task for the
	 * F12 and blue keys.
	 */
	private final int shortDelay = 30;
	/**
	 * Step in ms for showing recordDeviation; a deviation of 900 is displayed as 3 steps.
	 */
	private final int syncUnitMs = 300;
	private final int longDelay = 90;

	private RelativeLayout baseLayout;
	private LinearLayout controllerBarLayout;
	private LinearLayout controllerButtonsLayout;
	private RelativeLayout recSeekBarLayout;
	private RelativeLayout syncPlayLayout;
	private LinearLayout seekBarContainer;
	RelativeLayout playSeekBarLayout;
	YouTubePlayerView playerView;

	YouTubePlayer youTubePlayer;
	PopupWindow controllerPopup;

	TextView timelineText;
	private TextView timeLengthText;
	private TextView songInfoText;
	TextView aPointText;
	TextView bPointText;
	TextView recTimelineText;
	TextView recTimeLengthText;
	TextView syncPlayText;

	private ImageButton playButton;
	private ImageButton rewindButton;
	private ImageButton fastForwardButton;
	private ImageButton prevSongButton;
	private ImageButton nextSongButton;
	private ImageButton displayOffButton;
	private ImageButton singleRepeatButton;
	private ImageButton favorHeartButton;

	ImageButton abPracticeButton;
	ImageButton recordButton;
	ImageButton playRecButton;
	ImageButton syncPlayButton;

	SeekBar playbackSeekBar;
	SeekBar recPlaybackSeekBar;

	private PlayerStateHandler stateListener;
	private PlaybackEventHandler playbackListener;
	FullscreenHelper controlsHelper;

	/**
	 * Label from the last state callback; "UNINITIALIZED" before any callback and "LOADING" during
	 * loading make exits wait and make onPause skip saving a position.
	 */
	String playerState = "UNINITIALIZED";
	String lastCurrentText = "";
	String currentTimeText = "";
	String durationText = "";
	String recCurrentText = "";
	String recDurationText = "";
	String playbackStatus = "NOT_PLAYING";
	/**
	 * System brightness from 0 to 255, read when the display is switched off and used to restore
	 * it; 230 if the setting cannot be read.
	 */
	private int originalBrightness = 230;
	static boolean recording = false;
	static boolean recordStarted = false;
	static boolean playingRecord = false;
	/**
	 * Video time in ms at which the current recording began; a recording position maps to video
	 * time as position plus recordOffsetMs plus recordDeviation.
	 */
	static int recordOffsetMs = 0;
	/**
	 * User sync shift in ms added to the mapped video time; positive values appear as "-n" in
	 * blue, negative as "+n" in red.
	 */
	static int recordDeviation = 0;
	MediaRecorder recorder = null;
	static int recTextCounter = 0;
	/**
	 * Whether a recording existed when onCreate ran; initControllerBar shows the record playback
	 * controls only when it is true.
	 */
	static boolean hasRecordFile = false;
	/**
	 * Set when onPause stopped record playback; onResume restarts it, and while it is true
	 * setRecordPlayback prepares the player without starting it.
	 */
	private static boolean resumeRecordPlay = false;
	static int recordPlayPosition = 0;

	/**
	 * Listener and task helpers built once per activity with a reference to it; initControllerBar
	 * and onCreate attach them to the views.
	 */
	View.OnTouchListener playerTouchListener = new PlayerViewTouchListener(this);
	MediaPlayer.OnCompletionListener completionListener = new RecordCompletionListener(this);
	MediaRecorder.OnInfoListener recordInfoListener = new RecordMaxDurationListener(this);
	View.OnTouchListener syncPlayTouchListener = new ApiSyncShiftTouchListener(this);
	View.OnTouchListener abPracticeTouchListener = new PracticeTouchListener(this);
	View.OnLongClickListener favorLongClickListener = new FavorHeartLongClickListener(this);
	/**
	 * Handler bound to the thread that constructs the activity; scheduleUiHide posts hideRunnable
	 * on it.
	 */
	Handler uiHandler = new Handler();
	Runnable hideRunnable = new OrientationRunnable(this);
	SeekBar.OnSeekBarChangeListener playbackSeekListener = new VideoSeekBarListener(this);
	View.OnTouchListener playbackTouchListener = new ApiPracticeResetTouchListener(this);
	SeekBar.OnSeekBarChangeListener recSeekListener = new SeekBarListener(this);
	View.OnTouchListener recTouchListener = new ControlsTouchListener(this);
	View.OnTouchListener controllerTouchListener = new ControlsTouchListener(this);
	View.OnKeyListener controllerKeyListener = new PopupKeyListener(this);

	//////////////////////// Main Activity Events /////////////////////////////
	/* Called after rotating screen */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation is handled here without recreating the activity, so the controller bar is
		// adjusted in place.
		super.onConfigurationChanged(newConfig);
		logDebug("===== Configuration Changed ===== (Orientation{1:P,2:L}: " + Integer.toString(newConfig.orientation) + ")");
		// Metrics are read again because width and height swap; the popup offset and the
		// narrow-screen check use them.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Hides the controller bar 100 ms after the rotation.
		scheduleAutoHide(100);

		// The null checks cover rotations before onLoaded has built the controller bar.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (abPracticeButton != null) abPracticeButton.setVisibility(View.GONE);
			if (rewindButton != null) rewindButton.setVisibility(View.GONE);
			if (fastForwardButton != null) fastForwardButton.setVisibility(View.GONE);
			if (favorHeartButton != null) favorHeartButton.setVisibility(View.GONE);
			if (controllerBarLayout != null) controllerBarLayout.setPadding(controllerBarLayout.getPaddingLeft(), controllerBarLayout.getPaddingTop(),
					0, controllerBarLayout.getPaddingBottom());
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (MainActivity.orientationMode == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // allow Reverse Landscape
			if (abPracticeButton != null) abPracticeButton.setVisibility(View.VISIBLE);
			if (rewindButton != null) rewindButton.setVisibility(View.VISIBLE);
			if (fastForwardButton != null) fastForwardButton.setVisibility(View.VISIBLE);
			if (favorHeartButton != null) favorHeartButton.setVisibility(View.VISIBLE);
			// Right padding of 23 dp in pixels; a density of 2.0 gives 46 px.
			if (controllerBarLayout != null) controllerBarLayout.setPadding(controllerBarLayout.getPaddingLeft(), controllerBarLayout.getPaddingTop(),
					(int) (23.0f * getResources().getDisplayMetrics().density), controllerBarLayout.getPaddingBottom());
		}
	}

	/**
	 * Receives playback events from the player and keeps playbackStatus, videoPlaying, the loading
	 * spinner and the play button icon in step with them.
	 */
	public final class PlaybackEventHandler implements YouTubePlayer.PlaybackEventListener {
		String bufferingState = "";

		@Override
		public void onBuffering(boolean isBuffering) {
			bufferingState = isBuffering ? "(BUFFERING)" : "";
			logDebug("\t\t" + (isBuffering ? "BUFFERING " : "NOT BUFFERING "));
			int loadingVisibility = isBuffering ? View.VISIBLE : View.INVISIBLE;
			// loadingProgress stays null when onInitializationSuccess found no ProgressBar in the
			// view tree.
			if (loadingProgress != null) {
				loadingProgress.setVisibility(loadingVisibility);
			}
		}

		@Override
		public void onPaused() {
			playbackStatus = "PAUSED";
			videoPlaying = false;
			logDebug("\tPAUSED ");
			if (playButton != null) playButton.setImageResource(R.drawable.play);
		}

		@Override
		public void onPlaying() {
			playbackStatus = "PLAYING ";
			videoPlaying = true;
			logDebug("\tPLAYING");
			if (playButton != null) playButton.setImageResource(R.drawable.pause);
			// The video is playing, so no deferred start has to wait any more.
			pendingRecordWait = 0;
			// A sync request from a restore or from the launch extras has priority over a deferred
			// recorder start.
			if (syncPlayRecordFile) {
				syncPlayRecordFile = false;
				setRecordPlayback(true);
			} else if (recording && !recordStarted && youTubePlayer != null && recorder != null && videoPlaying) {		// Delayed Recorder Start until Video Play
				// Starts the recorder that setRecording prepared but held back while the video was
				// not yet playing.
				recordStarted = true;
				try {
					recorder.start();
					scheduleRecordText(1000, 1000);
					showToast((String) getText(R.string.recordStart), true);
					// Stores hundredths of a second: a video position of 65400 ms gives 6540.
					recordStartSec = youTubePlayer.getCurrentTimeMillis() / 10;
					logDebug("Record is started at " + (recordStartSec * 10));
				} catch (Exception e) {
					// On failure both record buttons are disabled, the recorder is released and
					// the icon falls back to the off image since recording is now false.
					showToast((String) getText(R.string.recordStartFailedMsg), true);
					logDebug("Recorder Failed!");
					e.printStackTrace();
					playRecButton.setEnabled(false);
					recordButton.setEnabled(false);
					recorder.release();
					recorder = null;
					recording = false;
					recordStarted = false;
					recordButton.setImageResource(recording ? R.drawable.recon : R.drawable.recoff);
				}
			}
		}

		@Override
		public void onSeekTo(int endPositionMillis) {
			// Seeks are only logged; no state changes here.
			logDebug(String.format("\tSEEKTO: (%s/%s)", formatTime(endPositionMillis),
					formatTime(youTubePlayer.getDurationMillis())));
		}

		@Override
		public void onStopped() {
			playbackStatus = "STOPPED";
			videoPlaying = false;
			logDebug("\tSTOPPED");
			// When playback stops after the video ended, the video either restarts from 0 for
			// single repeat or the activity finishes as completed.
			if (playerState == "VIDEO_ENDED") {
				if (singleRepeatPlay) {
					logDebug("\tVideo Ended and Request for Single Repeat");
					youTubePlayer.seekToMillis(0);
					youTubePlayer.play();
				} else {
					logDebug("\tVideo Ended and Finish Activity");
					baseLayout.setVisibility(View.INVISIBLE);
					logDebug("Video Playback Completed per Listener");
					finishPlayback(0);
				}
			}
		}
	}

	/**
	 * Receives player state changes: mutes and restores audio around ads, handles errors, sets up
	 * the controller after a load and ends or repeats at video end.
	 */
	public final class PlayerStateHandler implements YouTubePlayer.PlayerStateChangeListener {
		/**
		 * Exposes the enclosing activity to holders of this handler; onAdStarted and onError pass
		 * the handler itself, not the activity, to their timer tasks.
		 */
		final YouTubePlayerActivity activity = YouTubePlayerActivity.this;
		@Override
		public void onAdStarted() {
			playerState = "AD_STARTED";
			videoPlaying = true;
			logDebug(playerState);
			// The music volume is saved only while savedMusicVolume is negative, so a second ad
			// does not save the already muted 0; onLoaded, onVideoStarted and onPause restore it.
			adStarted = true;
			// mute the ad
			if (savedMusicVolume < 0) savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			logDebug("Current Media Music Volume: " + Integer.toString(savedMusicVolume));
			// Mutes the music stream without showing the volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			if (closeSec > 0) {
				// Each ad adds 5 seconds: closeSec 60 becomes 65 and the close timer restarts to
				// fire 65000 ms from now.
				closeSec += 5; // if Video loaded with AD, increase 5sec close time to avoid video abort
				if (closeTimer != null) closeTimer.cancel();
				closeTimer = new Timer();
				closeTimer.schedule(new AdCloseTimerTask(this), closeSec * 1000);
			}
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason) {
			// The player view is hidden before either a retry or an exit.
			playerState = "ERROR (" + reason + ")";
			logDebug(playerState);
			baseLayout.setVisibility(View.INVISIBLE);
			// The retry path needs API 11 and a negative retryTimes; it counts the attempt and
			// schedules RecreateTimerTask after 1 second.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && retryTimes < 0) {
				retryTimes++;
				logDebug("Retry " + retryTimes + "'th times");
				// force to close the YouTube application and re-create the YouTubePlayer
				((ActivityManager) getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses("com.google.android.youtube");
				// Asks the system to kill the YouTube app's background processes before the retry.
				new Timer().schedule(new RecreateTimerTask(this), 1000);
			} else {
				((ActivityManager) getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses("com.google.android.youtube");
				// Without a retry, the YouTube app's background processes are killed as well
				// before exitOnError picks the exit path.
				exitOnError();
			}
		}

		@Override
		public void onLoaded(String videoId) {
			// Any ad is over once a video has loaded, so the muted volume is restored here.
			playerState = String.format("LOADED %s", videoId);
			logDebug(playerState);
			adStarted = false;
			if (savedMusicVolume >= 0) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
				savedMusicVolume = -1;
			}

			// A pending postExitTimer means an exit or song change was requested before loading;
			// it is dropped and the activity finishes with action 0.
			if (postExitTimer != null) {
				postExitTimer.cancel();
				postExitTimer = null;
				logDebug("Loaded but Exit has been booked then finishing now");
				if (youTubePlayer != null && videoPlaying) youTubePlayer.pause();
				finishPlayback(0);
			} else {
				// The controller bar is built on the first load, once duration and position can be
				// read.
				if (controllerPopup == null) {
					logDebug("Init PopupWindow of Controller Bar");
					initControllerBar();
				}
				// Fills durationText before it is written into the bar.
				updateApiTimeText();

				timeLengthText.setText(durationText);

				// The seek bar counts in ms, so its maximum is the video duration.
				playbackSeekBar.setMax(youTubePlayer.getDurationMillis());
				// Undoes the small-screen size from initPlayerViews.
				playerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				playerView.setLayoutParams(playerLayoutParams);
				// Applies the play or pause state chosen before the load, for example a paused
				// state restored after rotation.
				if (playORpause) {
					logDebug("Reloaded then Replay");
					setPlaying(true);
				} else {
					logDebug("Reloaded but Pause");
					setPlaying(false);
				}
				// ResumeWorkaroundTimerTask runs 1 second after each load.
				new Timer().schedule(new ResumeWorkaroundTimerTask(this), 1000);
			}
		}

		@Override
		public void onLoading() {
			playerState = "LOADING";
			logDebug(playerState);
		}

		@Override
		public void onVideoEnded() {
			// Hides the player view and either restarts from 0 for single repeat or finishes as
			// completed.
			playerState = "VIDEO_ENDED";
			videoPlaying = false;
			logDebug(playerState);

			if (singleRepeatPlay) {
				logDebug("\tVideo Ended and Request for Single Repeat");
				baseLayout.setVisibility(View.INVISIBLE);
				youTubePlayer.seekToMillis(0);
				youTubePlayer.play();
			} else {
				logDebug("\tVideo Ended and Finish Activity");
				baseLayout.setVisibility(View.INVISIBLE);
				logDebug("Video Playback Completed per Listener");
				finishPlayback(0);
			}
		}

		@Override
		public void onVideoStarted() {
			// Restores the music volume in case the ad ended without onLoaded running after it.
			playerState = "VIDEO_STARTED";
			videoPlaying = true;
			logDebug(playerState);
			adStarted = false;
			if (savedMusicVolume >= 0) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
				savedMusicVolume = -1;
			}
			// resume from the stop position, otherwise from the requested start second
			if (stopPosition > 0) {
				// A saved stop position from onPause takes precedence over the requested start
				// second; a position of 0 seeks nowhere.
				youTubePlayer.seekToMillis(stopPosition);
			} else if (seekToSec != 0) {
				youTubePlayer.seekToMillis(seekToSec * 1000);
			}
			// The player view becomes visible only once the real video has started.
			baseLayout.setVisibility(View.VISIBLE);
		}
	}

	//////////////////////// Common Update Time Text /////////////////////////////
	final String updateApiTimeText() {
		// Stores formatted position and duration in currentTimeText and durationText and returns
		// them as "(position/duration)"; 83000 of 245000 ms gives "(01:23/04:05)".
		int millis = youTubePlayer.getCurrentTimeMillis();
		int dlength = youTubePlayer.getDurationMillis();

		currentTimeText = formatTime(millis);
		durationText = formatTime(dlength);

		String playInfo = String.format("(%s/%s)", currentTimeText, durationText);

		return playInfo;
	}

	final String updateRecTimeText() {
		// Same as updateApiTimeText for the record player, which has to be prepared before its
		// duration can be read.
		int millis = recordPlayer.getCurrentPosition();
		int dlength = recordPlayer.getDuration();

		recCurrentText = formatTime(millis);
		recDurationText = formatTime(dlength);

		String playInfo = String.format("(%s/%s)", recCurrentText, recDurationText);

		return playInfo;
	}

	//////////////////////// Create View /////////////////////////////
	private void initPlayerViews() {
		// Main View
		baseLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPlayerBase);
		// Hooks up the base layout and the player view and sizes the player for the screen.
		playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);

		// On a 1080 px tall screen the small-screen player is 216 by 216 px.
		if (isSmallScreen) {
			playerLayoutParams = new RelativeLayout.LayoutParams(displayMetrics.heightPixels / 5, displayMetrics.heightPixels / 5);
		} else {
			playerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		playerView.setLayoutParams(playerLayoutParams);

		baseLayout.setVisibility(View.VISIBLE);
		playerView.bringToFront();
		// Hides the bar only if a popup is showing; during onCreate no popup exists yet.
		showControllerBar(false);
	}

	//////////////////////// Event Responding /////////////////////////////
	/* Called when the Video completed or the user leaves the playback */
	void finishPlayback(int postPlayAction) {
		// Leaves the fullscreen mode of controlsHelper before finishing.
		if (controlsHelper != null) controlsHelper.exitFullscreen();
		finishing = true;
		// postPlayAction goes out as "moveToPrevNext": 1 next, -1 previous, 0 plain finish.
		resultExtras.putBoolean("playCompleted", playCompleted);
		resultExtras.putInt("moveToPrevNext", postPlayAction);
		resultExtras.putBoolean("displayOn", displayOn);
		// An unchanged mark is reported as -1: launched with 3 and left at 3 gives -1, changed to
		// 4 gives 4.
		resultExtras.putInt("favorHeart", favorHeart != originalFavorHeart ? favorHeart : -1);
		resultExtras.putString("songId", songId);
		// When the caller was not "ACT", only this player's outcome matters, so it is "Pass".
		if (!"ACT".equals(caller)) {
			resultExtras.putString("failedOnACTorAPI", "Pass");
		} else {
			resultExtras.putString("failedOnACTorAPI", callerResult ? "Both Pass" : "ACT Fail but API Pass");
		}
		launchIntent.putExtras(resultExtras);
		setResult(Activity.RESULT_OK, launchIntent);

		// The player is paused and released before finish; a failure here is only logged so the
		// result set above still goes back.
		try {
			if (youTubePlayer != null) {
				youTubePlayer.pause();
				youTubePlayer.release();
				youTubePlayer = null;
			}
		} catch (Exception e) {
			logDebug("Failed on exitOnWellPlayback when access player!" + e);
		}
		finish();
	}

	/* Called when the Video completed in error end */
	final void exitOnError() {
		// Sets exitRequested so onPause and onDestroy treat this as a deliberate exit.
		if (controlsHelper != null) controlsHelper.exitFullscreen();
		finishing = true;
		exitRequested = true;
		if (!"ACT".equals(caller)) {
			resultExtras.putString("failedOnACTorAPI", "API Fail");
		} else {
			resultExtras.putString("failedOnACTorAPI", callerResult ? "ACT Pass but API Fail": "Both Fail");
		}
		try {
			if (youTubePlayer != null) {
				youTubePlayer.pause();
				youTubePlayer.release();
				youTubePlayer = null;
			}
		} catch (Exception e) {
			logDebug("Failed on exitOnErrorAlert when access player!" + e);
		}
		// The result code depends on the branch: the retry branch leaves this activity open to
		// forward the other player's result later.
		switch (showAlertMode) {
			case 2: // Dialog before exit
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.ytp_msg_error_title);
				builder.setCancelable(false);
				builder.setMessage(R.string.ytp_msg_error_msg);
				// The dialog cannot be cancelled, so its OK button, handled by
				// ResultDialogClickListener, is the only way on.
				builder.setPositiveButton(R.string.ytp_msg_ok, new ResultDialogClickListener(this));
				builder.create().show();
				break;
			case 1: // try the video again on the ACT player
				// The local launchIntent and resultExtras below shadow the static fields, so the
				// static result bundle stays untouched for the non-retry path.
				if (fallbackToAct) {
					logDebug("API playback failed, try ACT playback");
					Intent launchIntent = new Intent(null, Uri.parse("ytv://"
							+ videoUri), this, ACTPlayerActivity.class);
					// prepare data to ACT Player
					Bundle resultExtras;
					resultExtras = new Bundle();
					resultExtras.putInt("showAlert", 1);
					resultExtras.putBoolean("showCfmPlayQuality", false);
					resultExtras.putInt("seekToSec", seekToSec);
					resultExtras.putInt("closeSec", closeSec);
					resultExtras.putInt("restrictQuality", restrictQuality);
					resultExtras.putBoolean("displayOn", displayOn);
					resultExtras.putBoolean("abilityYouTubeService", abilityYouTubeService);
					resultExtras.putBoolean("toastShowACTorAPI", toastShowACTorAPI);
					resultExtras.putString("calledFrom", "API");
					// Tells the next player that this player failed; tryAPIifACTfail and
					// testAPIafterACT are passed as false.
					resultExtras.putBoolean("callerResult", false);
					resultExtras.putString("artistName", artistName);
					resultExtras.putString("songName", songName);
					resultExtras.putString("songId", songId);
					resultExtras.putBoolean("syncPlayRecordFile", syncPlayRecordFile);
					resultExtras.putInt("favorHeart", favorHeart);
					resultExtras.putBoolean("tryAPIifACTfail", false);
					resultExtras.putBoolean("testAPIafterACT", false);
					resultExtras.putBoolean("onLineSong", onLineSong);
					resultExtras.putBoolean("recordOn", recording);
					resultExtras.putBoolean("playingRecOn", playingRecord);
					resultExtras.putBoolean("singleRepeatPlay", singleRepeatPlay);
					resultExtras.putInt("orgFavorHeart", originalFavorHeart);
					// Set before launching so the onPause that follows does not start the
					// background service; the result arrives in onActivityResult with request code
					// 0.
					switchingToAct = true;
					launchIntent.putExtras(resultExtras);
					startActivityForResult(launchIntent, 0);
				} else {
					// Without fallback, the static result bundle is returned as cancelled.
					launchIntent.putExtras(resultExtras);
					setResult(Activity.RESULT_CANCELED, launchIntent);
					finish();
				}
				break;
			case 0: // Return to main with prepared result info
				launchIntent.putExtras(resultExtras);
				setResult(Activity.RESULT_CANCELED, launchIntent);
				finish();
				break;
			default:
				break;
		}
	}

	/* Called when a buttons tapped */
	@Override
	public void onClick(View view) {
		// Maps the tapped view to an action code from 1 to 10; any other view gives 0 and is
		// ignored.
		int action = view == prevSongButton ?1 :
						view == rewindButton ?2:
							view == playButton ?3 :
								view == fastForwardButton ?4:
									view == nextSongButton ?5 :
										view == displayOffButton ?6 :
											view == favorHeartButton ?7 :
												view == singleRepeatButton ?8 :
													view == recordButton ?9 :
														view == playRecButton ?10 :
													0;
		switch (action) {
			case 1: // Previous Song
				playPreviousSong();
				break;
			case 2: // Rewind: move 5 seconds back
				// While the auto-hide timer exists the bar is kept up 2 more seconds; otherwise it
				// is shown, which schedules its own 3 second hide.
				if (controllerHideTimer != null) {
					scheduleAutoHide(2000);
				} else {
					showControllerBar(true);
				}
				if (youTubePlayer != null) {
					// Any manual seek clears the A point, hides both A and B labels and resets the
					// A-B icon.
					youTubePlayer.seekRelativeMillis(-5000);
					playbackSeekBar.setProgress(youTubePlayer.getCurrentTimeMillis());
					abPracticePoint = -123;
					bPointText.setVisibility(View.INVISIBLE);
					aPointText.setVisibility(View.INVISIBLE);
					abPracticeButton.setImageResource(R.drawable.abpractice);
				}
				break;
			case 3: // Play/Pause
				if (controllerHideTimer != null) {
					scheduleAutoHide(2000);
				} else {
					showControllerBar(true);
				}
				if (youTubePlayer != null) {
					// Toggles from the live videoPlaying flag, not from the wanted playORpause.
					if (videoPlaying) {
						setPlaying(false);
					} else {
						setPlaying(true);
					}
				}
				break;
			case 4: // Forward: move 15 seconds forward
				if (controllerHideTimer != null) {
					scheduleAutoHide(2000);
				} else {
					showControllerBar(true);
				}
				if (youTubePlayer != null) {
					// Forward moves 15 seconds, three times the rewind step.
					youTubePlayer.seekRelativeMillis(15000);
					playbackSeekBar.setProgress(youTubePlayer.getCurrentTimeMillis());
					abPracticePoint = -123;
					bPointText.setVisibility(View.INVISIBLE);
					aPointText.setVisibility(View.INVISIBLE);
					abPracticeButton.setImageResource(R.drawable.abpractice);
				}
				break;
			case 5: // Next Song
				playNextSong();
				break;
			case 6: // Display On/Off
				if (controllerHideTimer != null) {
					scheduleAutoHide(2000);
				} else {
					showControllerBar(true);
				}
				// Flips the stored display state and applies it with a refresh, even if the
				// brightness looks unchanged.
				displayOn = displayOn ? false : true;
				displayOffButton.setImageResource(displayOn ? R.drawable.backlighton : R.drawable.backlightoff);
				setDisplayState(displayOn, true);
				break;
			case 7: // Favor Marker
				if (controllerHideTimer != null) {
					scheduleAutoHide(2000);
				} else {
					showControllerBar(true);
				}
				// Cycles 0 to 9 and wraps: a click on 9 gives 10, which becomes 0.
				favorHeart++;
				if (favorHeart > 9) favorHeart = 0; // No mark=>Mark 1~3=>Mark 4~6=>Mark 7~9=>No mark => ...
				setFavorHeartIcon(favorHeart);
				break;
			case 8: // Auto Single Repeat Play/Unrepeat
				if (controllerHideTimer != null) {
					scheduleAutoHide(2000);
				} else {
					showControllerBar(true);
				}
				// Only the flag and icon change here; onVideoEnded and onStopped read the flag
				// when the video ends.
				singleRepeatPlay = singleRepeatPlay ? false : true;
				singleRepeatButton.setImageResource(singleRepeatPlay ? R.drawable.singlerepeat : R.drawable.singleunrepeat);
				break;
			case 9: // Record Start/Stop
				if (controllerHideTimer != null) {
					scheduleAutoHide(2000);
				} else {
					showControllerBar(true);
				}
				// Toggles recording; setRecording stops any record playback first.
				setRecording(recording ? false : true);
				break;
			case 10: // Play Record/Stop
				if (controllerHideTimer != null) {
					scheduleAutoHide(2000);
				} else {
					showControllerBar(true);
				}
				// Toggles playback of the recording; setRecordPlayback stops recording first if it
				// is on.
				setRecordPlayback(playingRecord ? false : true);
				break;
			default:
				break;
		}
	}

	/**
	 * Depth-first search that returns the first ProgressBar in child order, or null if the tree
	 * has none.
	 */
	private ProgressBar findProgressBar(View v) {
		ProgressBar result = null;
		if (v instanceof ProgressBar) result = (ProgressBar) v;
		else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				result = findProgressBar(vg.getChildAt(i));
				if (result != null) break;
			}
		}
		return result;
	}

	/**
	 * Supplies playerView as the YouTubePlayer.Provider.
	 */
	@Override
	protected YouTubePlayer.Provider getProvider() {
		return playerView;
	}

	//////////////////////// Create Controller /////////////////////////////
	private void initControllerBar() {
		// Create PopupWindow
		View contentView = LayoutInflater.from(this).inflate(R.layout.player_mediacontrols, null);
		// Focus on the content view lets its key listener receive hardware keys while the bar is
		// up.
		contentView.setFocusable(true); // enable key event
		contentView.setFocusableInTouchMode(true);
		controllerPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// With focusable off, the popup does not take input focus away from the activity window.
		controllerPopup.setFocusable(false);

		controllerBarLayout = (LinearLayout) contentView.findViewById(R.id.controllerbar_linearlayout);
		controllerButtonsLayout = (LinearLayout) contentView.findViewById(R.id.controllerbuttons_linearlayout);
		recSeekBarLayout = (RelativeLayout) contentView.findViewById(R.id.recseekbar_relativelayout);
		syncPlayLayout = (RelativeLayout) contentView.findViewById(R.id.syncplay_relativelayout);
		seekBarContainer = (LinearLayout) contentView.findViewById(R.id.seekbar_linearlayout);
		playSeekBarLayout = (RelativeLayout) contentView.findViewById(R.id.playseekbar_relativelayout);
		playButton = (ImageButton) contentView.findViewById(R.id.play_button);
		rewindButton = (ImageButton) contentView.findViewById(R.id.rewind_button);
		fastForwardButton = (ImageButton) contentView.findViewById(R.id.fastforward_button);
		prevSongButton = (ImageButton) contentView.findViewById(R.id.prevsong_button);
		nextSongButton = (ImageButton) contentView.findViewById(R.id.nextsong_button);
		displayOffButton = (ImageButton) contentView.findViewById(R.id.displayoff_button);
		singleRepeatButton = (ImageButton) contentView.findViewById(R.id.singlerepeat_button);
		abPracticeButton = (ImageButton) contentView.findViewById(R.id.abpractice_button);
		recordButton = (ImageButton) contentView.findViewById(R.id.record_button);
		playRecButton = (ImageButton) contentView.findViewById(R.id.playrec_button);
		aPointText = (TextView) contentView.findViewById(R.id.apnt_textview);
		bPointText = (TextView) contentView.findViewById(R.id.bpnt_textview);
		// Makes the A and B label backgrounds semi-transparent over the seek bar.
		aPointText.getBackground().setAlpha(0x77);
		bPointText.getBackground().setAlpha(0x77);

		timelineText = (TextView) contentView.findViewById(R.id.timeline_textview);
		timeLengthText = (TextView) contentView.findViewById(R.id.timelength_textview);
		recTimelineText = (TextView) contentView.findViewById(R.id.rectimeline_textview);
		recTimeLengthText = (TextView) contentView.findViewById(R.id.rectimelength_textview);
		playbackSeekBar = (SeekBar) contentView.findViewById(R.id.playback_seekBar);
		recPlaybackSeekBar = (SeekBar) contentView.findViewById(R.id.recplayback_seekBar);
		syncPlayButton = (ImageButton) contentView.findViewById(R.id.syncplay_button);
		syncPlayText = (TextView) contentView.findViewById(R.id.syncplay_textview);
		displayOffButton.setImageResource(displayOn ? R.drawable.backlighton : R.drawable.backlightoff);
		songInfoText = (TextView) contentView.findViewById(R.id.songinfo_textview);
		favorHeartButton = (ImageButton) contentView.findViewById(R.id.favorheart_button);
		setFavorHeartIcon(favorHeart);

		// On screens 480 px wide or less every button gets wrap-content size and 3 px side margins
		// so they fit.
		if (displayMetrics.widthPixels <= 480) {
			LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tmpParams.leftMargin = 3;
			tmpParams.rightMargin = 3;
			recordButton.setLayoutParams(tmpParams);
			playRecButton.setLayoutParams(tmpParams);

			playButton.setLayoutParams(tmpParams);
			rewindButton.setLayoutParams(tmpParams);
			fastForwardButton.setLayoutParams(tmpParams);
			prevSongButton.setLayoutParams(tmpParams);
			nextSongButton.setLayoutParams(tmpParams);
			displayOffButton.setLayoutParams(tmpParams);
			singleRepeatButton.setLayoutParams(tmpParams);
			abPracticeButton.setLayoutParams(tmpParams);
			favorHeartButton.setLayoutParams(tmpParams);
		}

		// The buttons share onClick, which tells them apart by view identity.
		playButton.setOnClickListener(this);
		rewindButton.setOnClickListener(this);
		fastForwardButton.setOnClickListener(this);
		prevSongButton.setOnClickListener(this);
		nextSongButton.setOnClickListener(this);
		displayOffButton.setOnClickListener(this);
		singleRepeatButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		playRecButton.setOnClickListener(this);
		// Sync shift and A-B practice react to touch press and release instead of clicks.
		syncPlayButton.setOnTouchListener(syncPlayTouchListener);
		abPracticeButton.setOnTouchListener(abPracticeTouchListener);
		favorHeartButton.setOnClickListener(this);
		favorHeartButton.setOnLongClickListener(favorLongClickListener);

		playbackSeekBar.setOnSeekBarChangeListener(playbackSeekListener);
		playbackSeekBar.setOnTouchListener(playbackTouchListener);

		recPlaybackSeekBar.setOnSeekBarChangeListener(recSeekListener);
		recPlaybackSeekBar.setOnTouchListener(recTouchListener);

		// handle MediaMenu keys
		contentView.setOnKeyListener(controllerKeyListener);
		// avoid MediaMenu passing touch to PlayerViews
		contentView.setOnTouchListener(controllerTouchListener);

		// Shows the repeat state, which may have been restored before the bar existed.
		singleRepeatButton.setImageResource(singleRepeatPlay ? R.drawable.singlerepeat : R.drawable.singleunrepeat);

		// Holds only when durationText is non-empty, that is after updateApiTimeText has run, so
		// the player can be read.
		if (!"".endsWith(durationText)) {
			timeLengthText.setText(durationText);
			playbackSeekBar.setMax(youTubePlayer.getDurationMillis());
			playbackSeekBar.setProgress(youTubePlayer.getCurrentTimeMillis());
		}
		// Shows "Artist  :  Song", or just the song when the artist is blank.
		if (artistName != null && songName != null) {
			songInfoText.setText((""
					.equals(artistName.trim()) ? "" : (artistName + "  :  ")) + songName);
		}

		// Record controls only on devices with a microphone
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Record playback controls appear only when a recording already exists; the record
			// button itself stays.
			if (!hasRecordFile) {
				setRecordControlsVisible(false);
			} else {
				setRecordControlsVisible(true);
				// The deviation is shown in 300 ms steps with its sign turned: 900 gives "-3",
				// -600 gives "+2", 0 gives "+0"; integer division makes 450 show "-1".
				if (recordDeviation > 0) {
					syncPlayText.setText("-" + Math.abs(recordDeviation / syncUnitMs));
					syncPlayText.setTextColor(0xFF7777FF); // Color of Blue Bar
				} else if (recordDeviation < 0) {
					syncPlayText.setText("+" + Math.abs(recordDeviation / syncUnitMs));
					syncPlayText.setTextColor(0xFFFF7777); // Color of Red Bar
				} else {
					syncPlayText.setText("+" + Math.abs(recordDeviation / syncUnitMs));
					syncPlayText.setTextColor(0xFF777777);
				}
				if (!"".equals(recDurationText)) {
					recTimeLengthText.setText(recDurationText);
				}
			}
		} else {
			// Without a microphone or before API 10, the record views are hidden and removed from
			// their parents so they take no space.
			recordButton.setVisibility(View.INVISIBLE);
			controllerButtonsLayout.removeView(recordButton);
			playRecButton.setVisibility(View.INVISIBLE);
			recSeekBarLayout.setVisibility(View.INVISIBLE);
			syncPlayLayout.setVisibility(View.INVISIBLE);
			controllerButtonsLayout.removeView(playRecButton);
			seekBarContainer.removeView(recSeekBarLayout);
			seekBarContainer.removeView(syncPlayLayout);
		}

		// Portrait leaves room only for core buttons; with trialExpired it also drops recording,
		// display and song info.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (trialExpired) {
				recordButton.setVisibility(View.GONE);
				displayOffButton.setVisibility(View.GONE);
				songInfoText.setVisibility(View.GONE);
			}
			abPracticeButton.setVisibility(View.GONE);
			rewindButton.setVisibility(View.GONE);
			fastForwardButton.setVisibility(View.GONE);
			favorHeartButton.setVisibility(View.GONE);
			controllerBarLayout.setPadding(controllerBarLayout.getPaddingLeft(), controllerBarLayout.getPaddingTop(),
					0, controllerBarLayout.getPaddingBottom());
		} else {
			abPracticeButton.setVisibility(View.VISIBLE);
			rewindButton.setVisibility(View.VISIBLE);
			fastForwardButton.setVisibility(View.VISIBLE);
			favorHeartButton.setVisibility(View.VISIBLE);
			controllerBarLayout.setPadding(controllerBarLayout.getPaddingLeft(), controllerBarLayout.getPaddingTop(),
					(int) (23.0f * getResources().getDisplayMetrics().density), controllerBarLayout.getPaddingBottom());
		}

		// Songs marked as online cannot be recorded, so the record button is removed from the
		// layout.
		if (onLineSong) recordButton.setVisibility(View.GONE);
		controllerBarLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancels any booked exit; a non-zero delay books PostExitTimerTask after that many ms with
	 * postAction saved in postExitAction, and 0 only cancels.
	 */
	final void schedulePostExit(int delay, int postAction) {
		if (postExitTimer != null) {
			postExitTimer.cancel();
		}

		if (delay != 0) {
			postExitAction = postAction;
			postExitTimer = new Timer();
			postExitTimer.schedule(new PostExitTimerTask(this), delay);
		} else {
			logDebug("postExitTimer on Cancel");
			postExitTimer = null;
		}
	}

	//////////////////////// General Utility /////////////////////////////
	final void simulateTouch(int x, int y) {
		// touchX and touchY keep the point after this returns; TouchUpTimerTask runs 30 ms later.
		touchX = x;
		touchY = y;
		// The down event's time runs 100 ms after its down time; metaState 0 means no modifier
		// keys.
		playerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, touchX, touchY, 0));
		new Timer().schedule(new TouchUpTimerTask(this), shortDelay);
	}

	// Controller Button Handling for both Play button and Physical Keypad
	final void setPlaying(boolean playing) {
		// Stores the wanted state even when no player exists yet, so onLoaded can apply it.
		playORpause = playing;

		if (playing) {
			// Playing restarts the position updates 500 ms later, then every second; pausing stops
			// them.
			if (youTubePlayer != null) youTubePlayer.play();
			if (playButton != null) playButton.setImageResource(R.drawable.pause);
			// Trigger update of timelineText
			scheduleSeekBarTask(500, 1000);
		} else {
			if (youTubePlayer != null) youTubePlayer.pause();
			if (playButton != null) playButton.setImageResource(R.drawable.play);
			// Turn off update of timelineText
			scheduleSeekBarTask(0, 0);
		}
	}

	/**
	 * A delay or rate of 0 only cancels; otherwise PlaybackSeekTask runs on a new timer thread
	 * after delay ms and then every rate ms.
	 */
	private void scheduleSeekBarTask(int delay, int rate) {
		if (seekBarTimer != null) seekBarTimer.cancel();
		if (delay != 0 && rate != 0) {
			seekBarTimer = new Timer();
			seekBarTimer.schedule(new PlaybackSeekTask(this), delay, rate);
		} else {
			logDebug("Playback SeekBar thread on Cancel");
			seekBarTimer = null;
		}
	}

	/**
	 * Only on Android 4.1.2 and later; any pending hideRunnable is removed first, so the last call
	 * sets the delay.
	 */
	final void scheduleUiHide(int delay) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !Build.VERSION.RELEASE.equals("4.1.1") && !Build.VERSION.RELEASE.equals("4.1")) {
			uiHandler.removeCallbacks(hideRunnable);
			uiHandler.postDelayed(hideRunnable, delay);
		}
	}

	/**
	 * Always replaces the hide timer, so each call restarts the countdown to ControlsHideTask.
	 */
	final void scheduleAutoHide(int delay) {
		if (controllerHideTimer != null) controllerHideTimer.cancel();
		controllerHideTimer = new Timer();
		controllerHideTimer.schedule(new ControlsHideTask(this), delay);
	}

	/**
	 * Stopping also resets recTextCounter to 0.
	 */
	final void scheduleRecordText(int delay, int rate) {
		if (recordTextTimer != null) recordTextTimer.cancel();
		if (delay != 0 && rate != 0) {
			recordTextTimer = new Timer();
			recordTextTimer.schedule(new RecordLengthTimerTask(this), delay, rate);
		} else {
			logDebug("Record TextView thread on Cancel");
			recordTextTimer = null;
			recTextCounter = 0;
		}
	}

	/**
	 * Drives RecordProgressTimerTask; a delay or rate of 0 only cancels it.
	 */
	private void scheduleRecPlayback(int delay, int rate) {
		if (recPlaybackTimer != null) recPlaybackTimer.cancel();
		if (delay != 0 && rate != 0) {
			recPlaybackTimer = new Timer();
			recPlaybackTimer.schedule(new RecordProgressTimerTask(this), delay, rate);
		} else {
			logDebug("RecPlaybackSeekBar thread on Cancel");
			recPlaybackTimer = null;
		}
	}

	/**
	 * Stops and releases the record player first, since it reads the file the recorder is about to
	 * write.
	 */
	final void setRecording(boolean newRecording) {
		syncPlayRecordFile = false;
		if (playingRecord) {
			setRecordPlayback(false);
			if (recordPlayer != null) {
				recordPlayer.release();
				recordPlayer = null;
			}
		}
		if (newRecording) {
			logDebug("Record is switched to On !");
			try {
				recording = true;
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// API 10 and later record AAC in MPEG-4 at 44.1 kHz and 96 kbps; older devices use
				// AMR-NB in 3GPP at 8 kHz and 12.2 kbps.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					logDebug("Adopt Higher Quality Record Encoding");
					recorder.setAudioSamplingRate(44100);
					recorder.setAudioEncodingBitRate(96000);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				} else {
					logDebug("Adopt Lower Quality Record Encoding");
					recorder.setAudioSamplingRate(8000);
					recorder.setAudioEncodingBitRate(12200);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				}

				recorder.setOutputFile(recordFile.getAbsolutePath());
				// 600000 ms is 10 minutes; reaching it is reported to recordInfoListener.
				recorder.setMaxDuration(600000); // limit 10min
				recorder.setOnInfoListener(recordInfoListener);
				// A failing prepare throws IOException, which the outer catch handles by switching
				// recording back off.
				recorder.prepare();
				// Delay the recorder start until the video is playing
				if (seekBarTimer != null && pendingRecordWait > 0) {
					// The recorder stays prepared; onPlaying starts it once the video plays.
					recordStarted = false;
					logDebug("Record has not started, waiting YouTube Video Play start");
				} else {
					recordStarted = true;

					try {
						recorder.start();
						scheduleRecordText(1000, 1000);
						showToast((String) getText(R.string.recordStart), true);
						recordStartSec = youTubePlayer.getCurrentTimeMillis() / 10;
						logDebug("Record is started at " + (recordStartSec * 10));
					} catch (Exception e) {
						showToast((String) getText(R.string.recordStartFailedMsg), true);
						logDebug("Recorder Failed!");
						e.printStackTrace();
						playRecButton.setEnabled(false);
						recordButton.setEnabled(false);
						recorder.release();
						recorder = null;
						recording = false;
						recordStarted = false;
						recordButton.setImageResource(recording ? R.drawable.recon : R.drawable.recoff);
					}
				}

				// The record time labels and seek bar start again from 0 for the new take.
				recTextCounter = 0;
				if (recTimelineText != null) recTimelineText.setText("00:00");
				if (recTimeLengthText != null) recTimeLengthText.setText("00:00");
				if (recPlaybackSeekBar != null) {
					recPlaybackSeekBar.setProgress(0);
				}
				setRecordControlsVisible(true);
			} catch (IOException e) {
				recording = false;
				logDebug("Record is failed on Exception !");
				e.printStackTrace();
			}
		} else { // Switch off the recorder
			logDebug("Record is switched to Off !");
			// A recorder that started is stopped and the record buttons are disabled; one that
			// never started leaves a file that is deleted.
			if (recorder != null) {
				if (recordStarted) {
					playRecButton.setEnabled(false);
					recordButton.setEnabled(false);
					recorder.stop();
				} else {
					// Nothing was captured, so the file is deleted and the record playback
					// controls hidden.
					logDebug("Record is stopped before start, remove the file !");
					if (recordFile.exists()) recordFile.delete();
					setRecordControlsVisible(false);
				}

				recorder.release();
				recorder = null;
			}
			scheduleRecordText(0, 0);
			recording = false;
			recordStarted = false;
			// If a file remains, RecordSaveTimerTask runs 100 ms later; otherwise both record
			// buttons are enabled at once.
			if (recordFile.exists()) {
				showToast((String) getText(R.string.recordProceeding), true);
				new Timer().schedule(new RecordSaveTimerTask(this), 100);
			} else {
				playRecButton.setEnabled(true);
				recordButton.setEnabled(true);
			}
		}
		recordButton.setImageResource(recording ? R.drawable.recon : R.drawable.recoff);
	}

	/**
	 * While recording, it stops the recorder and schedules PlayRecordingTimerTask for 5 seconds
	 * later instead of starting playback here.
	 */
	final void setRecordPlayback(boolean newPlayingRecord) {
		if (recording) { // switched to off Recorder if it had been On
			setRecording(false);
			new Timer().schedule(new PlayRecordingTimerTask(this), 5000);
		} else { // Launch MediaPlayer
			playingRecord = false;
			if (newPlayingRecord) {
				logDebug("Play Record is started !");
				try {
					if (recordFile.exists()) {
						// A header accepted by readRecordHeader gives the stored start: 300
						// hundredths becomes an offset of 3000 ms; any other file gets 0.
						if (readRecordHeader(recordFile) != "") {
							recordOffsetMs = recordStartSec * 10;
						} else {
							recordOffsetMs = 0;
						}
						playingRecord = true;
						// Prevent the system going to sleep while playing
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						// An existing player keeps its paused position; a new one is prepared from
						// the file.
						if (recordPlayer == null) {
							recordPlayer = new MediaPlayer();
							recordPlayer.setOnCompletionListener(completionListener);
							recordPlayer.setDataSource(recordDirPath + recordFileName);
							recordPlayer.prepare();
							// Recordings under 1 second are not played; state, screen flag and
							// icon are reset and the player released.
							if (recordPlayer.getDuration() < 1000) {
								logDebug("Record File [" + recordFile + "] is less than 1 sec, Ignore the playback !");
								playingRecord = false;
								recordPlayPosition = 0;
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								if (playRecButton != null) playRecButton.setImageResource(playingRecord ? R.drawable.pauserec : R.drawable.playrec);
								recordPlayer.release();
								recordPlayer = null;
								return;
							}
							scheduleRecPlayback(500, 1000);
							if (recPlaybackSeekBar != null) {
								recPlaybackSeekBar.setMax(recordPlayer.getDuration());
								// A new player starts from the record seek bar position, so moving
								// the bar first picks the starting point.
								recordPlayer.seekTo(recPlaybackSeekBar.getProgress());
							}
							// While resumeRecordPlay is set, the player is prepared but left for
							// onResume or onPlaying to start.
							if (!resumeRecordPlay) recordPlayer.start();
						} else {
							scheduleRecPlayback(500, 1000);
							if (!recordPlayer.isPlaying() && !resumeRecordPlay) recordPlayer.start();
						}
						recordPlayPosition = recordPlayer.getCurrentPosition();

						// sync the video to the record and pause the record until the video plays
						if (youTubePlayer != null && videoPlaying) {
							// Video target is record position plus offset plus deviation, clamped
							// to 0 and the duration: 10000 + 3000 - 600 gives 12400 ms.
							if (recordPlayer.getCurrentPosition() + recordOffsetMs + recordDeviation < 0)
								youTubePlayer.seekToMillis(0);
							else if (recordPlayer.getCurrentPosition() + recordOffsetMs + recordDeviation > youTubePlayer.getDurationMillis())
								youTubePlayer.seekToMillis(youTubePlayer.getDurationMillis());
							else
								youTubePlayer.seekToMillis(recordPlayer.getCurrentPosition() + recordOffsetMs + recordDeviation);
							if (playbackSeekBar != null) playbackSeekBar.setProgress(youTubePlayer.getCurrentTimeMillis());

							// The recording waits in pause until the video reports that it plays.
							recordPlayer.pause();
							logDebug("Play Record is paused for waiting YouTube Video Ready");
							// The waiting toast appears only while pendingRecordWait is positive.
							if (pendingRecordWait > 0) showToast((String) getText(R.string.recordPlayWaiting), true);
							// The sync hint appears only when MainActivity.showSyncPlayHint is set
							// and the sync controls are visible.
							if (MainActivity.showSyncPlayHint && syncPlayLayout.getVisibility() == View.VISIBLE) {
								Toast.makeText(getApplicationContext(), (String) getText(R.string.syncPlayMessage), Toast.LENGTH_LONG).show();
							}
						}
					} else {
						logDebug("Record File [" + recordFile + "] is Not existed !");
					}
				} catch (Exception e) {
					logDebug("Play Record is failed on Exception !");
					e.printStackTrace();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			} else { // stop recordPlayer
				logDebug("Play Record is stopped");
				// Stopping keeps the paused player and its position so the next start can continue
				// from there.
				scheduleRecPlayback(0, 0);
				if (recordPlayer != null && recordPlayer.isPlaying()) {
					recordPlayer.pause();
					recordPlayPosition = recordPlayer.getCurrentPosition();
				}
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			if (playRecButton != null) playRecButton.setImageResource(playingRecord ? R.drawable.pauserec : R.drawable.playrec);
		}
	}

	/**
	 * GONE instead of INVISIBLE lets the layout close up; the controller bar must be built first.
	 */
	final void setRecordControlsVisible(boolean enabled) {
		if (enabled) {
			playRecButton.setVisibility(View.VISIBLE);
			recSeekBarLayout.setVisibility(View.VISIBLE);
			syncPlayLayout.setVisibility(View.VISIBLE);
		} else {
			playRecButton.setVisibility(View.GONE);
			recSeekBarLayout.setVisibility(View.GONE);
			syncPlayLayout.setVisibility(View.GONE);
		}
	}

	void showToast(String text, boolean reuse) {
		// Reusing replaces the text of the last toast; otherwise a new short toast is made.
		if (reuse && toast != null) {
			toast.setText(text);
		} else {
			toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * Changes only this window's brightness; callers update displayOn themselves.
	 */
	void setDisplayState(boolean newDisplayOn, boolean needRefresh) {
		if (newDisplayOn) {
			logDebug("Display is switched to On !");
			// Switching on only acts when the display was off or a refresh is asked for.
			if (!displayOn || needRefresh) {
				if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1)) {
					// Slightly enhance the brightness value under automatic brightness mode
					int brightnessWithInc = 64 + ((originalBrightness + 1) * 3) / 4 - 1;
					// Maps 0 to 255 onto 63 to 255: 230 gives 64 + 693/4 - 1 = 236, i.e. about
					// 0.93.
					windowParams.screenBrightness = brightnessWithInc / 255.0f;
				} else {
					windowParams.screenBrightness = originalBrightness / 255.0f;
				}
				window.setAttributes(windowParams);
			}
		} else {
			logDebug("Display is switched to Off !");
			try {
				// The current system brightness is saved first so switching on can restore it.
				originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException ignore) {
			}
			// 0.01 dims the window almost fully; 0 is not used.
			windowParams.screenBrightness = 0.01f;
			window.setAttributes(windowParams);
		}
	}

	private int getRealScreenDimension(boolean getWidth) {
		int dimension = 0;
		// Starts from the display metrics, which leave out system bars, and uses the raw size
		// where the platform offers it.
		if (getWidth) {
			dimension = displayMetrics.widthPixels;
		} else {
			dimension = displayMetrics.heightPixels;
		}
		// includes window decorations (statusbar bar/menu bar)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				// API 14 to 16 read the raw size through reflection on the Display class.
				String method = "getRawWidth";
				if (!getWidth) method = "getRawHeight";
				dimension = (Integer) Display.class.getMethod(method).invoke(getWindowManager().getDefaultDisplay());
			} catch (Exception ignored) {
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				// API 17 and later use getRealSize; any failure keeps the metrics value.
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(getWindowManager().getDefaultDisplay(), realSize);
				dimension = getWidth ? realSize.x : realSize.y;
			} catch (Exception ignored) {
		}
		logDebug("realHeightPixels: " + Integer.toString(dimension));
		return dimension;
	}

	void showControllerBar(boolean show) {
		if (show) {
			if (!trialExpired) {
				if (controllerPopup == null) {
					logDebug("Init PopupWindow of Controller Bar");
					initControllerBar();
				}

				logDebug("Show PopupWindow of Controller Bar");
				try {
					// On 4.1.2 and later the popup is lifted by the real height minus usable
					// height, e.g. 1920 - 1794 = 126 px; it is shown only while baseLayout is on
					// screen.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !Build.VERSION.RELEASE.equals("4.1.1") && !Build.VERSION.RELEASE.equals("4.1")) {
						if (baseLayout != null && baseLayout.isShown()) {
							controllerPopup.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.LEFT, 0, getRealScreenDimension(false) - displayMetrics.heightPixels);
						}
					} else if (baseLayout != null && baseLayout.isShown()) {
						controllerPopup.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
					}
					// The display is brightened while the bar is visible; hiding it returns to the
					// displayOn state.
					setDisplayState(true, false);
					// A freshly shown bar hides itself after 3 seconds unless a control pushes
					// that back.
					scheduleAutoHide(3000);
				} catch (Exception e) {
					logDebug("!!!!!!!!!!! Got Error on mPopupWindow.showAtLocation !!!!!!!!!!!");
					Log.e(debugInfoDev, "!!!!!!!!!!! Got Error on mPopupWindow.showAtLocation !!!!!!!!!!!");
				}
			}
		} else {
			if (controllerPopup != null && controllerPopup.isShowing()) {
				logDebug("Hide PopupWindow of Controller Bar");
				controllerPopup.dismiss();
				setDisplayState(displayOn, false);
			}
		}
	}

	/**
	 * Each press walks a small state machine: no A point, then A = currentAbTime - abDelta, then
	 * earlier by abDelta each press, and from 0 back to no A point.
	 */
	final void updateAbPractice() {
		if (controllerHideTimer != null) {
			scheduleAutoHide(2000);
		} else {
			showControllerBar(true);
		}
		// currentAbTime 62000 and abDelta 2000 give A at 60000; the next press gives 58000.
		if (abPracticePoint == -123) {
			abPracticePoint = currentAbTime - abDelta;
		} else if (abPracticePoint > 0) {
			abPracticePoint -= abDelta;
		} else if (abPracticePoint == 0) {
			abPracticePoint = -123;
		}
		if (abPracticePoint != -123) {
			// A negative A point is clamped to 0, so the press after reaching 0 clears the
			// practice.
			abPracticePoint = abPracticePoint < 0 ? 0 : abPracticePoint;
			int[] playLayoutLoc = {0, 0};
			playSeekBarLayout.getLocationOnScreen(playLayoutLoc);
			int[] playseekbarLoc = {0, 0};
			playbackSeekBar.getLocationOnScreen(playseekbarLoc);
			// put A Point icon on PlaySeekBar
			playerLayoutParams = new RelativeLayout.LayoutParams((int) (18 * getResources().getDisplayMetrics().density), (int) (18 * getResources().getDisplayMetrics().density));
			// Places the 18 dp label's right edge at A on the track; bar at x 40, padding 16,
			// track 968 px, A 60000 of 240000 and density 2 give 40+16+242-36 = 262. The long cast
			// keeps track times duration from overflowing int.
			playerLayoutParams.leftMargin = playseekbarLoc[0] - playLayoutLoc[0] + playbackSeekBar.getPaddingLeft()
					+ (int) ((long) (playbackSeekBar.getWidth() - playbackSeekBar.getPaddingLeft() - playbackSeekBar.getPaddingRight())
					* abPracticePoint / playbackSeekBar.getMax()) - (int) (18 * getResources().getDisplayMetrics().density);
			aPointText.setLayoutParams(playerLayoutParams);
			aPointText.setVisibility(View.VISIBLE);
			aPointText.invalidate();

			// The video jumps to A and the seek bar follows; TimeIncrementTask runs 100 ms later.
			youTubePlayer.seekToMillis(abPracticePoint);
			playbackSeekBar.setProgress(youTubePlayer.getCurrentTimeMillis());
			new Timer().schedule(new TimeIncrementTask(this), 100);
		} else {
			// Clearing stops the practice and hides both labels.
			abPracticeRunning = false;
			bPointText.setVisibility(View.INVISIBLE);
			bPointText.invalidate();
			aPointText.setVisibility(View.INVISIBLE);
			aPointText.invalidate();
			abPracticeButton.setImageResource(R.drawable.abpractice);
			abPracticeButton.invalidate();
		}
	}

	String formatTime(int millis) {
		// 3725000 ms gives "1:02:05"; under an hour the hours are left out, so 83000 gives
		// "01:23".
		int seconds = millis / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;
		return (hours == 0 ? "" : hours + ":") + String.format("%02d:%02d", minutes % 60, seconds % 60);
	}

	/**
	 * Values outside 0 to 9 leave the icon unchanged.
	 */
	final void setFavorHeartIcon(int favorHeart) {
		switch (favorHeart) {
			// No mark 0
			case 0:		favorHeartButton.setImageResource(R.drawable.heartgray3pb);     	break;
			// Mark 1~3
			case 1:		favorHeartButton.setImageResource(R.drawable.heartyellow1pb); 	break;
			case 2:		favorHeartButton.setImageResource(R.drawable.heartyellow2pb); 	break;
			case 3:		favorHeartButton.setImageResource(R.drawable.heartyellow3pb); 	break;
			// Mark 4~6
			case 4:		favorHeartButton.setImageResource(R.drawable.heartgreen1pb); 	break;
			case 5:		favorHeartButton.setImageResource(R.drawable.heartgreen2pb); 	break;
			case 6:		favorHeartButton.setImageResource(R.drawable.heartgreen3pb);    break;
			// Mark 7~9
			case 7:		favorHeartButton.setImageResource(R.drawable.heartred1pb);    	break;
			case 8:		favorHeartButton.setImageResource(R.drawable.heartred2pb);    	break;
			case 9:		favorHeartButton.setImageResource(R.drawable.heartred3pb);      break;
            default:
                break;
	  }
	}

	// Play previous Song
	private void playPreviousSong() {
		logDebug("Move to Previous Song");
		// Before any player callback, the move is booked with schedulePostExit; otherwise the
		// activity finishes at once with -1.
		if (exitDelaySec != -1 && "UNINITIALIZED".equals(playerState)) {
			schedulePostExit(exitDelaySec * 1000, -1);
		} else {
			finishPlayback(-1);
		}
	}

	// Play next song
	private void playNextSong() {
		logDebug("Move to Next Song");
		// Same as playPreviousSong, with 1 for the next song.
		if (exitDelaySec != -1 && "UNINITIALIZED".equals(playerState)) {
			schedulePostExit(exitDelaySec * 1000, 1);
		} else {
			finishPlayback(1);
		}
	}

	//////////////////////// Create Activity /////////////////////////////
	/* Called when the activity is first created */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Static fields outlive earlier instances, so the playback and record flags below are
		// reset on each creation.
		super.onCreate(savedInstanceState);

		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.player_view);
		// Hide Status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// API 8 and older are fixed to landscape; later versions follow
		// MainActivity.orientationMode, 1 portrait and 2 sensor landscape.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			if (MainActivity.orientationMode == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (MainActivity.orientationMode == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}

		// Metrics, window and services are captured before views are built, since initPlayerViews
		// and setDisplayState need them.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		window = getWindow();
		windowParams = window.getAttributes();
		try {originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);} catch (Settings.SettingNotFoundException ignore) {}
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		logDebug("===== Player Controls Create =====");
		// API 14 and later get a 30 second wait limit, a 2 second exit delay and autoplay; older
		// versions get no limit, 90 seconds and start paused.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			maxWaitSec = 30;
			exitDelaySec = 2;
			playORpause = true;
		} else {
			maxWaitSec = -1;
			exitDelaySec = 90;
			playORpause = false;
		}
		pauseBeforeLoaded = false;

		videoPlaying = false;
		playCompleted = true;
		singleRepeatPlay = false;

		// Controller Record Info
		recording = false;
		recordStarted = false;
		playingRecord = false;
		resumeRecordPlay = false;
		recordDeviation = 0;
		stopPosition = -1;
		retryTimes = 0;
		postExitAction = 0;

		exitRequested = false;

		String lastId = null;
		// Launch extras are read only when the saved state has no "selectedMenu" string.
		if (savedInstanceState != null) lastId = savedInstanceState.getString("selectedMenu");
		launchIntent = this.getIntent();
		if (lastId == null) {
			resultExtras = launchIntent.getExtras();
			if (resultExtras != null) {
				try {
					// Missing keys fall back to Bundle defaults: 0, false or null.
					showAlertMode = resultExtras.getInt("showAlert");
					showCfmPlayQuality = resultExtras.getBoolean("showCfmPlayQuality");
					seekToSec = resultExtras.getInt("seekToSec");
					closeSec = resultExtras.getInt("closeSec");
					restrictQuality = resultExtras.getInt("restrictQuality");
					displayOn = resultExtras.getBoolean("displayOn");
					abilityYouTubeService = resultExtras.getBoolean("abilityYouTubeService");
					toastShowACTorAPI = resultExtras.getBoolean("toastShowACTorAPI");
					caller = resultExtras.getString("calledFrom");
					callerResult = resultExtras.getBoolean("callerResult");
					songId = resultExtras.getString("songId");
					artistName = resultExtras.getString("artistName");
					songName = resultExtras.getString("songName");
					favorHeart = resultExtras.getInt("favorHeart");
					syncPlayRecordFile = resultExtras.getBoolean("syncPlayRecordFile");
					onLineSong = resultExtras.getBoolean("onLineSong");
					// Keeps the launch mark so finishPlayback can tell whether it changed.
					originalFavorHeart = favorHeart;
				} catch (Exception e) {
					logDebug("Bundle Retrieve Failed !\n" + e);
				}
			}
		}

		/* Update the result with success */
		resultExtras = new Bundle();
		// A finish without finishPlayback, such as the missing-video exit below, reports
		// playCompleted as false.
		resultExtras.putBoolean("playCompleted", false);
		launchIntent.putExtras(resultExtras);

		videoUri = this.getIntent().getData();
		// yyyyMMdd strings sort like dates, so compareTo orders MainActivity.limitDate against
		// today.
		String currDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (MainActivity.limitDate.compareTo(currDate) > 0) {
			trialExpired = true;
		}

		initPlayerViews();
		// Hide the system UI on Android 4.1.2 and later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !Build.VERSION.RELEASE.equals("4.1.1") && !Build.VERSION.RELEASE.equals("4.1")) {
			// On 4.1.2 and later, FullscreenHelper manages the system UI over baseLayout, and its
			// listener reacts to visibility changes.
			controlsHelper = FullscreenHelper.create(this, baseLayout, 6);
			controlsHelper.init();
			controlsHelper.setVisibilityListener(new FullscreenListener(this));
			scheduleUiHide(100);
		}

		// Modify User Storage base on SD card if there is any
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// With external storage mounted, its root is the default; a detected card is used if
			// its Rec folder exists or can be made.
			storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Update the Storage to a mounted SD Card if there is one
			String detectedSdCardPath = new VolumeHelper().findSdCardPath();
			// No card detected leaves the external root; unmounted storage uses the app's internal
			// files directory.
			if (detectedSdCardPath != null) {
				File functionalDir = new File(detectedSdCardPath + "/SingerKing/Rec/");
				if (functionalDir.exists()) {
					logDebug("[Player] toPath has existed in Last SD Card Path, keep Storage changed from " + storagePath + " to " + detectedSdCardPath);
					storagePath = detectedSdCardPath;
				} else {
					if (functionalDir.mkdirs()) {
						logDebug("[Player] toPath Not existed in Last SD Card Path, Successfully Created and Storage changed from " + storagePath + " to " + detectedSdCardPath);
						storagePath = detectedSdCardPath;
					} else {
						logDebug("[Player] toPath Not existed in Last SD Card Path and Failed Created, keep Storage on orginal detected " + storagePath);
					}
				}
			}
		} else {
			storagePath = getApplicationContext().getFilesDir().getAbsolutePath();
		}
		recordDirPath = storagePath + "/SingerKing/Rec/";
		File recDirPath = new File(recordDirPath);
		// The record folder is created if missing.
		if (!recDirPath.exists()) recDirPath.mkdirs();

		// Gives "Artist-Song.amr", or "Song.amr" when the artist is blank.
		recordFileName = artistName + ("".equals(artistName.trim()) ? "" : "-") + songName + ".amr";
		// replace characters not allowed in file names
		recordFileName = recordFileName.replace("\\", ",");
		// Artist "A/B" and song "Why?" turn "A/B-Why?.amr" into "A,B-Why.amr".
		recordFileName = recordFileName.replace("/", ",");
		recordFileName = recordFileName.replace(":", "_");
		recordFileName = recordFileName.replace("*", "_");
		recordFileName = recordFileName.replace("?", "");
		recordFileName = recordFileName.replace("<", "(");
		recordFileName = recordFileName.replace(">", ")");
		recordFileName = recordFileName.replace("|", "_");
		recordFileName = recordFileName.replace("\"", "'");
		recordFile = new File(recordDirPath + recordFileName);

		// Pre-Detect the length of an existing record
		if (recordFile.exists()) {
			// An existing file is opened only to fill recDurationText for the bar; the player is
			// released right after.
			hasRecordFile = true;
			try {
				recordPlayer = new MediaPlayer();
				recordPlayer.setDataSource(recordDirPath + recordFileName);
				recordPlayer.prepare();
				updateRecTimeText();
			} catch (Exception e) {
				recCurrentText = "00:00";
				recDurationText = "00:00";
				logDebug("Get recMp Length is failed on Exception !");
				e.printStackTrace();
			}
		} else {
			hasRecordFile = false;
		}
		if (recordPlayer != null) {
			recordPlayer.release();
			recordPlayer = null;
		}

		// Without a video URI the activity finishes with the not-completed result set above.
		if (videoUri == null) {
			logDebug("Lack of Video ID !");
			finish();
		} else {
			// Initialization is asynchronous and ends in onInitializationSuccess or
			// onInitializationFailure.
			playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
			// The listeners are created here and attached to the player in
			// onInitializationSuccess.
			stateListener = new PlayerStateHandler();
			playbackListener = new PlaybackEventHandler();
			playerView.setOnTouchListener(playerTouchListener);
		}

		// A positive closeSec closes the player through CloseTimerTask after that many seconds.
		if (closeSec > 0) {
			closeTimer = new Timer();
			closeTimer.schedule(new CloseTimerTask(this), closeSec * 1000);
		}

		// A display that was off at launch is dimmed again right away.
		if (!displayOn) setDisplayState(false, false);
	}

	//////////////////////// Destroy /////////////////////////////
	@Override
	public void onDestroy() {
		logDebug("===== Player Controls Destroy =====");
		// Timers are cancelled and the record player released before the video player, so no task
		// touches released objects.
		if (playerView != null) playerView.setOnTouchListener(null);
		if (seekBarTimer != null) { seekBarTimer.cancel(); seekBarTimer = null; }
		if (recPlaybackTimer != null) { recPlaybackTimer.cancel(); recPlaybackTimer = null; }
		if (recordTextTimer != null) { recordTextTimer.cancel(); recordTextTimer = null; }
		if (recordPlayer != null) { recordPlayer.release(); recordPlayer = null; }
		// A popup still showing when the activity goes would leak its window.
		if (controllerPopup != null && controllerPopup.isShowing()) controllerPopup.dismiss();

		try {
			if (youTubePlayer != null) {
				// After a normal exit the listeners are removed before release, so no callbacks
				// reach a destroyed activity.
				if (!exitRequested) {
					youTubePlayer.setPlayerStateChangeListener(null);
					youTubePlayer.setPlaybackEventListener(null);
				}
				youTubePlayer.pause();
				youTubePlayer.release();
				youTubePlayer = null;
			}
		} catch (Exception e) {
			Log.e(debugInfoDev, "Got Exception Error on OnDestroy due to YouTubePlayer has been released!");
			e.printStackTrace();
		}

		if (playerView != null) playerView = null;
		if (controlsHelper != null) controlsHelper = null;
		super.onDestroy();
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		logDebug("onInitializationFailure: " + result.toString());
		// Any initialization failure goes straight to the error exit chosen by showAlertMode.
		baseLayout.setVisibility(View.INVISIBLE);
		exitOnError();
	}

	//////////////////////// YouTube Initial/Load /////////////////////////////
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		logDebug("onInitializationSuccess");
		ViewGroup root = ((ViewGroup) playerView.getRootView());

		// take the loading ProgressBar from its expected place, otherwise search the view tree
		try {
			// Takes the ProgressBar from a fixed place in the view tree; any Throwable there, such
			// as a cast or null failure, falls back to searching the tree.
			loadingProgress = (ProgressBar) ((ViewGroup) (((ViewGroup) root.getChildAt(0)).getChildAt(3))).getChildAt(2);
		} catch (Throwable e) {
			loadingProgress = findProgressBar(root);
		}

		this.youTubePlayer = player;
		player.setPlayerStateChangeListener(stateListener);
		player.setPlaybackEventListener(playbackListener);
		// With CHROMELESS the player shows no controls of its own, leaving the popup bar;
		// trialExpired keeps the DEFAULT controls.
		player.setShowFullscreenButton(false);

		// The player stays out of fullscreen so this activity keeps its own layout.
		if (trialExpired) {
			player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
		} else {
			player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
		}
		player.setFullscreen(false);
		loadVideo(videoUri);
	}

	private void loadVideo(Uri uri) {
		if (youTubePlayer != null) {
			logDebug("Playing Video Id - " + uri.toString());
			// The URI text is passed as the video id, and position updates start 500 ms later.
			youTubePlayer.loadVideo(uri.toString());
			scheduleSeekBarTask(500, 1000);
		}
	}

	//////////////////////// ACT Result receive /////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 0: // returned from ACT Player
				// Defaults are kept when the other player returned no data or no extras.
				String extra = "";
				int moveToPrevNext = 0;
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							playCompleted = extras.getBoolean("playCompleted");
							moveToPrevNext = extras.getInt("moveToPrevNext");
							displayOn = extras.getBoolean("displayOn");
							favorHeart = extras.getInt("favorHeart");
							songId = extras.getString("songId");
							extra =	extras.getString("failedOnACTorAPI");
							logDebug("YouTube ACT Play Returned: playCompleted=" + (Boolean.toString(playCompleted))
									+ " moveToPrevNext=" + Integer.toString(moveToPrevNext) + " DisplayOn=" + Boolean.toString(displayOn)
									+ " favorHeart=" + Integer.toString(moveToPrevNext) + " failedOnACTorAPI=" + extra);
						} catch (Exception e) {
							logDebug("Bundle Retrieve Failed !");
							e.printStackTrace();
						}
					}
				}

				// A new bundle carries the other player's outcome; this activity then finishes
				// with OK only if that player returned OK and data.
				resultExtras = new Bundle();
				resultExtras.putBoolean("playCompleted", playCompleted);
				resultExtras.putInt("moveToPrevNext", moveToPrevNext);
				resultExtras.putBoolean("displayOn", displayOn);
				resultExtras.putInt("favorHeart", favorHeart);
				resultExtras.putString("songId", songId);
				resultExtras.putString("failedOnACTorAPI", extra);
				launchIntent.putExtras(resultExtras);
				if (resultCode == Activity.RESULT_OK && data != null) {
					logDebug("Successfully open YouTubePlayer activity");
					setResult(Activity.RESULT_OK, launchIntent);
					finish();
				} else {
					logDebug("Fail to open YouTubePlayer activity");
					setResult(Activity.RESULT_CANCELED, launchIntent);
					finish();
				}
				break;
			default:
				break;
		}
	}

	//////////////////////// Resume/Pause/Stop /////////////////////////////
	@Override
	public void onPause() {
		super.onPause();
		logDebug("===== Player Controls Pause =====");

		// Recording is stopped so the file is finished before the activity goes to the background.
		if (recording) setRecording(false);
		// An ad muted when the user left would otherwise leave the music volume at 0.
		if (savedMusicVolume >= 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
			savedMusicVolume = -1;
		}

		// A position is saved only after loading and when not exiting; otherwise the next resume
		// loads the video again.
		if (!"UNINITIALIZED".equals(playerState) && !"LOADING".equals(playerState) && !exitRequested) {
			logDebug("Pause stopPosition on " + stopPosition);
			if (youTubePlayer != null) stopPosition = youTubePlayer.getCurrentTimeMillis();
		} else {
			logDebug("Pause before Loaded, next Resume will re-load Video");
			pauseBeforeLoaded = true;
		}

		// Every timer is cancelled because their threads would keep running and touch views while
		// paused.
		if (postExitTimer != null) {
			postExitTimer.cancel();
			postExitTimer = null;
		}
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
		if (controllerHideTimer != null) {
			controllerHideTimer.cancel();
			controllerHideTimer = null;
		}
		if (seekBarTimer != null) {
			seekBarTimer.cancel();
			seekBarTimer = null;
		}
		if (recPlaybackTimer != null) {
			recPlaybackTimer.cancel();
			recPlaybackTimer = null;
		}
		if (recordTextTimer != null) {
			recordTextTimer.cancel();
			recordTextTimer = null;
		}
		if (controllerPopup != null && controllerPopup.isShowing()) controllerPopup.dismiss();
		// Record playback is paused and flagged so onResume can restart it.
		if (playingRecord) {
			setRecordPlayback(false);
			resumeRecordPlay = true;
		}
		// The background service starts only when the user leaves without finishing or switching
		// players.
		if (!finishing && !switchingToAct) startService(new Intent(this, BackgroundTimerService.class));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs before onResume after recreation and reads the keys written by onSaveInstanceState.
		super.onRestoreInstanceState(savedInstanceState);
		logDebug("===== Restore Instance State =====");

		if (savedInstanceState != null) {
			restored = true;
			pauseBeforeLoaded = savedInstanceState.getBoolean("pauseBeforeLoaded");
			playORpause = savedInstanceState.getBoolean("playORpause");
			displayOn = savedInstanceState.getBoolean("displayOn");
			stopPosition = savedInstanceState.getInt("stopPosition");
			favorHeart = savedInstanceState.getInt("favorHeart");
			singleRepeatPlay = savedInstanceState.getBoolean("singleRepeatPlay");
			// restore Sync Play for screen rotation
			syncPlayRecordFile = savedInstanceState.getBoolean("syncPlayRecordFile");
			resumeRecordPlay = savedInstanceState.getBoolean("playingRecOnActivityPause");
			recordDeviation = savedInstanceState.getInt("recordStartPointDeviation");
			retryTimes = savedInstanceState.getInt("retryTimes");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		logDebug("===== Player Controls Resume =====");
		// Coming back clears the exit flags, all notifications of this app and the background
		// service.
		switchingToAct = false;
		finishing = false;
		notificationManager.cancelAll();
		stopService(new Intent(this, BackgroundTimerService.class));

		// After a pause before loading, the video is loaded again; with a wait limit the record
		// wait is also cleared.
		if (pauseBeforeLoaded) {
			logDebug("Pause before Loaded, this Resume is re-loading Video");
			pauseBeforeLoaded = false;
			if (maxWaitSec != -1) {
				loadVideo(videoUri);
				pendingRecordWait = 0;
				scheduleSeekBarTask(500, 1000);
			} else loadVideo(videoUri);
		} else {
			if (maxWaitSec != -1) {
				pendingRecordWait = 0;
			}

			// A saved position means the video is loaded again in either case; onVideoStarted
			// seeks to stopPosition and onLoaded applies playORpause.
			if (youTubePlayer != null && stopPosition >= 0) {
				if (playORpause) {
					logDebug("Resume the playback and Play since " + Integer.toString(stopPosition));
					loadVideo(videoUri);
				} else {
					logDebug("Resume the playback but Pause at " + Integer.toString(stopPosition));
					loadVideo(videoUri);
				}
			}
		}
		// The dim state is applied again since the window may have been brightened while away.
		if (!displayOn) setDisplayState(false, false);
		scheduleUiHide(100);

		// After recreation, record playback waits for the video through syncPlayRecordFile;
		// otherwise it restarts now.
		if (resumeRecordPlay) {
			if (restored) {
				// restore Sync Play after the activity was re-created
				syncPlayRecordFile = true;
			} else {
				setRecordPlayback(true);
				scheduleRecPlayback(500, 1000);
			}
			resumeRecordPlay = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		logDebug("===== Save Instance State =====");

		// Saves the state that onRestoreInstanceState reads back; record playback counts as on if
		// it is playing now or onPause already flagged it, covering either call order.
		outState.putBoolean("pauseBeforeLoaded", pauseBeforeLoaded);
		outState.putBoolean("playORpause", playORpause);
		outState.putBoolean("displayOn", displayOn);
		outState.putInt("stopPosition", stopPosition);
		outState.putInt("favorHeart", favorHeart);
		outState.putBoolean("singleRepeatPlay", singleRepeatPlay);
		// save Sync Play for screen rotation
		outState.putBoolean("syncPlayRecordFile", syncPlayRecordFile);
		// save RecordPlayback for screen rotation
		outState.putBoolean("playingRecOnActivityPause", playingRecord || resumeRecordPlay);
		outState.putInt("recordStartPointDeviation", recordDeviation);
		outState.putInt("retryTimes", retryTimes);
	}

	/**
	 * Hardware keys go through handleKeyEvent, whose return value tells the system whether the key
	 * was used.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		logDebug("API Player: KeyDown-" + Integer.toString(keyCode));
		return handleKeyEvent(keyCode, event);
	}

	boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Unlisted keys return false and go to the system. Most branches ignore ACTION_UP so a key
		// sent here on both its down and its up acts once; the exit keys do not check the action.
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_S:
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_NUMPAD_0:
				// Before any player callback, with exitDelaySec set, the exit is booked; otherwise
				// the video is paused and the activity finishes at once.
				if (exitDelaySec != -1 && "UNINITIALIZED".equals(playerState)) {
					logDebug("Back key is pressed, Set Timer for post-Finish");
					playCompleted = false;
					schedulePostExit(exitDelaySec * 1000, 0);
				} else {
					logDebug("Back key is pressed, Immediately Finished");
					if (youTubePlayer != null && videoPlaying) youTubePlayer.pause();
					playCompleted = false;
					finishPlayback(0);
				}
				break;
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_L:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_PAGE_UP:
			case KeyEvent.KEYCODE_NUMPAD_1:
			case KeyEvent.KEYCODE_CHANNEL_UP:
				// Moves to the previous song on key down; the button taps reach the same method
				// through onClick.
				if (event.getAction() != KeyEvent.ACTION_UP) playPreviousSong();
				break;
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_P:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_F5:
			case KeyEvent.KEYCODE_NUMPAD_2:
			case KeyEvent.KEYCODE_NUMPAD_5:
				// playButton exists only after the controller bar has been created
				if (playButton != null && event.getAction() != KeyEvent.ACTION_UP) playButton.performClick();
				break;
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_N:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_PAGE_DOWN:
			case KeyEvent.KEYCODE_NUMPAD_3:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				if (event.getAction() != KeyEvent.ACTION_UP) playNextSong();
				break;
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_B:
			case KeyEvent.KEYCODE_R:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_NUMPAD_4:
				if (rewindButton != null && event.getAction() != KeyEvent.ACTION_UP) rewindButton.performClick();
				break;
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_F:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			case KeyEvent.KEYCODE_NUMPAD_6:
				if (fastForwardButton != null && event.getAction() != KeyEvent.ACTION_UP) fastForwardButton.performClick();
				break;
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_G:
			case KeyEvent.KEYCODE_F8:
				if (singleRepeatButton != null && event.getAction() != KeyEvent.ACTION_UP) singleRepeatButton.performClick();
				break;
			case KeyEvent.KEYCODE_9:
			case KeyEvent.KEYCODE_D:
			case KeyEvent.KEYCODE_NUMPAD_9:
			case KeyEvent.KEYCODE_INFO:
				if (displayOffButton != null && event.getAction() != KeyEvent.ACTION_UP) displayOffButton.performClick();
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Steps the music volume with the system volume UI; returning true keeps the
				// system from adjusting it again.
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_M:
			case KeyEvent.KEYCODE_MENU:
				if (controllerHideTimer != null) {
					scheduleAutoHide(2000);
				} else {
					showControllerBar(true);
				}
				break;
			// The favor mark keys set the mark just below the wanted one, the click then moves it up.
			// At the top of a group the mark becomes 9 so that the click wraps it to no mark.
			case KeyEvent.KEYCODE_EXPLORER:
			case KeyEvent.KEYCODE_F10:
			case KeyEvent.KEYCODE_PROG_GREEN:
				// Worked cases: 0 becomes 3 and the click gives 4; 5 stays and gives 6; 6 becomes
				// 9 and gives 0.
				if (favorHeartButton != null && event.getAction() != KeyEvent.ACTION_UP) {
					if (favorHeart >= 4 && favorHeart <= 6) favorHeart = (favorHeart == 6 ? 9 : favorHeart);
					else favorHeart = 3;
					favorHeartButton.performClick();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				if (youTubePlayer != null && event.getAction() != KeyEvent.ACTION_UP) {
					if (controllerHideTimer != null) {
						scheduleAutoHide(2000);
					} else {
						showControllerBar(true);
					}
					setPlaying(true);
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (youTubePlayer != null && event.getAction() != KeyEvent.ACTION_UP) {
					if (controllerHideTimer != null) {
						scheduleAutoHide(2000);
					} else {
						showControllerBar(true);
					}
					setPlaying(false);
				}
				break;
			case KeyEvent.KEYCODE_F9:
			case KeyEvent.KEYCODE_PROG_RED:
				if (favorHeartButton != null && event.getAction() != KeyEvent.ACTION_UP) {
					// Worked cases: 2 becomes 6 and the click gives 7; 8 gives 9; 9 stays 9 and
					// gives 0.
					if (favorHeart >= 7 && favorHeart <= 9) favorHeart = (favorHeart == 9 ? 9 : favorHeart);
					else favorHeart = 6;
					favorHeartButton.performClick();
				}
				break;
			case KeyEvent.KEYCODE_F11:
			case KeyEvent.KEYCODE_PROG_YELLOW:
				if (favorHeartButton != null && event.getAction() != KeyEvent.ACTION_UP) {
					// Worked cases: 7 becomes 0 and the click gives 1; 2 gives 3; 3 becomes 9 and
					// gives 0.
					if (favorHeart >= 1 && favorHeart <= 3) favorHeart = (favorHeart == 3 ? 9 : favorHeart);
					else favorHeart = 0;
					favorHeartButton.performClick();
				}
				break;
			case KeyEvent.KEYCODE_F12:
			case KeyEvent.KEYCODE_PROG_BLUE:
				if (abPracticeButton != null) {
					// Acts like holding the A-B button: on key down TouchDownTimerTask runs after
					// 30 ms, and key up sends ACTION_UP at (10, 10) to the button.
					if (event.getAction() == KeyEvent.ACTION_DOWN && !abPracticeRunning) {
						if (controllerHideTimer != null) {
							scheduleAutoHide(2000);
						} else {
							showControllerBar(true);
						}
						new Timer().schedule(new TouchDownTimerTask(this), shortDelay);
					} else if (event.getAction() == KeyEvent.ACTION_UP && abPracticeRunning) {
						abPracticeButton.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_UP, 10, 10, 0));
					}
				}
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}

	public static int toUnsignedByte(byte b) {
		// Turns a signed byte into 0 to 255: (byte) 0xC8, which is -56, gives 200.
		return b & 0xFF;
	}

	private String readRecordHeader(File recordPath) {
		// Reads up to 32 bytes; more than 24 are needed to reach the header slot and start time.
		String fileHeader = "";
		try {
			InputStream recData = new FileInputStream(recordPath);
			byte[] header = new byte[32];
			int bytes = recData.read(header);
			// One read call may return fewer than 32 bytes; the slot is used only when more than
			// 24 arrived.
			if (bytes > 24) {
				fileHeader = new String(header);
				// Characters 16 to 23 form the header slot, decoded with the default charset.
				fileHeader = fileHeader.substring(16, 24);
				// Retrieve the saved Record Start Time
				// Bytes 22 and 23 are read big-endian and unsigned, in hundredths of a second:
				// 0x01, 0x2C gives 300, i.e. 3.00 s. The largest value, 65535, is about 655 s.
				recordStartSec = toUnsignedByte(header[22]) * 256 + toUnsignedByte(header[23]);
				logDebug("      (Retrieve Header of Record file: " + fileHeader + " , Start Time: " + recordStartSec + " " + (recordStartSec/100/60) + ":" + (recordStartSec/100) + ")");
				// A slot starting with "$" yields its next seven characters; any other slot yields
				// "", and recordStartSec has still been set.
				if (fileHeader.startsWith("$")) fileHeader = fileHeader.substring(1);
				else fileHeader = "";
			}
			recData.close();
		} catch (IOException e) {
			logDebug("      (Exception during Retrieve Header of Record file!)");
			e.printStackTrace();
		}
		return fileHeader;
	}

	/**
	 * Finds a mounted card volume through StorageManager methods looked up by reflection; if the
	 * lookup fails, findSdCardPath ends in its catch and returns null.
	 */
	public class VolumeHelper {
		private Method volumePathsMethod;
		private Method volumeStateMethod;
		private StorageManager storageManager;

		public VolumeHelper() {
			super();
			// The methods are found once per helper and reused for every volume.
			storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
			try {
				volumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
				volumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		// Returns the last mounted volume if its path names a card, otherwise null
		public String findSdCardPath() {
			// Walks from the last volume down to index 1 and stops at the first mounted one; index
			// 0 is only tested after the loop.
			try {
				String[] volumePaths = (String[]) volumePathsMethod.invoke(storageManager);

				int i;
				for (i = volumePaths.length - 1; i > 0 && !getVolumeState(volumePaths[i]).equalsIgnoreCase(Environment.MEDIA_MOUNTED); i--) {
				}
				// Paths [internal, card1, usb] with usb unmounted give card1, returned only
				// because its path contains "card". A null state or an empty list throws and ends
				// in the catch, giving null.
				if (getVolumeState(volumePaths[i]).equalsIgnoreCase(Environment.MEDIA_MOUNTED) && volumePaths[i].toLowerCase().contains("card")) {
					return volumePaths[i];
				}

			} catch (IllegalArgumentException e) {
						e.printStackTrace();
			} catch (IllegalAccessException e) {
						e.printStackTrace();
			} catch (InvocationTargetException e) {
						e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		public String getVolumeState(String mountPoint) {
			String mountPointState = null;
			try {
				// Returns null when the call fails; callers then fail on equalsIgnoreCase inside
				// findSdCardPath's catch.
				mountPointState = (String) volumeStateMethod.invoke(storageManager, mountPoint);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return mountPointState;
		}

	}

	// Debug logging is disabled
	void logDebug(String msg) {
	}
}
