/*
 * Full-screen video player that turns a ytv or ytpl URI into a stream URL on a background task,
 * plays it in a VideoView, and overlays a popup controller bar with seek, A-B practice, favor
 * rating, display dimming and voice recording with synced playback. onCreate reads the caller's
 * options from the intent extras into static fields, derives the record file path from artist and
 * song names, and starts ResolveVideoTask; its onResolved attaches the video listeners and starts
 * playback. Buttons, keys and listener helpers that receive this activity all drive the same
 * methods, and five java.util.Timer fields are each cancelled before being replaced. Most state is
 * static, so it is shared with those helpers and outlives one instance; onCreate resets part of
 * it. Results go back through finishWithMove with RESULT_OK, or through finishPlayer with
 * RESULT_CANCELED or an error dialog.
 */
package com.BribeRel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class ACTPlayerActivity extends Activity implements View.OnClickListener {
	/**
	 * Data URI of the launching intent; onCreate finishes the activity when it is null, carries no
	 * scheme-specific part, or uses a scheme other than the two accepted ones.
	 */
	private static Uri videoUri;
	static boolean showToastACTorAPI;
	/**
	 * The launching intent itself is reused as the result intent, so extras put here are merged
	 * into that intent's own extras before setResult.
	 */
	static Intent resultIntent;
	/**
	 * After onCreate has read the caller's options from the original extras, this is replaced by a
	 * fresh Bundle, so the result carries only keys written by this class.
	 */
	static Bundle resultBundle;
	/**
	 * Full-screen black layer over the video; setDisplayState shows it while displayOn is false,
	 * unless abilityYouTubeService is set.
	 */
	static RelativeLayout blackOverlay;
	static VideoView videoView;
	/**
	 * 18 dp square params rebuilt by applyAbPoint each time it places the A marker over the seek
	 * bar.
	 */
	static RelativeLayout.LayoutParams abMarkerParams;
	private static AudioManager audioManager;
	/**
	 * Player for the recorded voice; onCreate opens it only to read the duration and then releases
	 * it, and setRecordPlayback creates it again on demand.
	 */
	static MediaPlayer recordPlayer;
	static File recordFile;
	/**
	 * window and windowParams are kept so setDisplayState can change screenBrightness and apply it
	 * with setAttributes.
	 */
	private static Window window;
	private static WindowManager.LayoutParams windowParams;
	private static NotificationManager notificationManager;
	private static String storagePath;
	static String recordDir;
	/**
	 * Set by onRestoreInstanceState; onResume then sets syncPlayRecordFile instead of restarting
	 * record playback itself.
	 */
	private static boolean restored = false;
	/**
	 * From the "showAlert" extra: in finishPlayer 0 and 1 return RESULT_CANCELED at once, 2 shows
	 * an error dialog first, and any other value does nothing.
	 */
	private static int alertType = 0;
	private static boolean showQualityToast = true;
	/**
	 * seekStartSec is the start point used when no stopPosition is saved; closeSec above zero arms
	 * closeTimer; qualityLimit of 144 or more caps videoQuality in resolveUri.
	 */
	private static int seekStartSec = 0, closeSec = 0, qualityLimit = 0;
	/**
	 * displayOn is the user's display choice; whenever the controller bar hides, showController
	 * passes it to setDisplayState so the screen returns to that state.
	 */
	static boolean displayOn = true, syncPlayRecordFile = false;
	/**
	 * When set, setDisplayState leaves blackOverlay untouched and changes only the brightness.
	 */
	private static boolean abilityYouTubeService = false;
	static boolean playing = true;
	/**
	 * playCompleted starts true and is cleared by the stop keys before finishWithMove reports it;
	 * callerResult picks between the two result strings used when calledFrom is "API".
	 */
	private static boolean playCompleted = true, callerResult = false;
	private static String calledFrom = "";
	static String songId = "";
	private static String artistName = "", songName = "";
	static String recordFileName = "";
	/**
	 * Favor level 0 to 9, or -1; orgFavorHeart holds the caller's value so finishWithMove reports
	 * the level only when it changed.
	 */
	static int favorHeart = -1;
	private static int orgFavorHeart = 0;
	private static boolean tryAPIifACTfail = true, testAPIafterACT = false;
	// -123 means that no A-B practice point is set
	static int abPointMs = -123, abStartMs = 0, abLoopMs = 0;
	/**
	 * abPracticing is cleared when applyAbPoint removes the point; singleRepeat toggles with its
	 * button and survives recreation through the saved state.
	 */
	static boolean abPracticing = false, singleRepeat = false;
	/**
	 * finishing or stoppedByUser keeps onPause from starting BackgroundTimerService; onResume
	 * clears both. onLineSong hides the record button.
	 */
	private static boolean finishing = false, stoppedByUser = false, onLineSong = false;
	/**
	 * Video position in ms saved by onPause, -1 when none; onResume seeks back when it is 0 or
	 * more, onResolved only when it is above 0.
	 */
	private static int stopPosition = -1;
	/**
	 * Vertical resolution as text, chosen in resolveUri and passed to StreamUrlResolver.resolve; a
	 * value containing "144" selects the low-band status message.
	 */
	public static String videoQuality = "144";
	/**
	 * Refreshed in onCreate and onConfigurationChanged; widthPixels picks compact button margins,
	 * heightPixels picks stream quality and the controller's vertical offset.
	 */
	static DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Twelve entries: the same four query variants in the same order, repeated three times, each
	 * ending with the video_id parameter so an id can be appended.
	 */
	static final String[] infoUrls = {
		"http://www.youtube.com/get_video_info?&el=vevo&ps=default&video_id=",
		"http://www.youtube.com/get_video_info?&el=detailpage&ps=default&video_id=",
		"http://www.youtube.com/get_video_info?&video_id=",
		"http://www.youtube.com/get_video_info?&el=embedded&ps=default&video_id=",
		"http://www.youtube.com/get_video_info?&el=vevo&ps=default&video_id=",
		"http://www.youtube.com/get_video_info?&el=detailpage&ps=default&video_id=",
		"http://www.youtube.com/get_video_info?&video_id=",
		"http://www.youtube.com/get_video_info?&el=embedded&ps=default&video_id=",
		"http://www.youtube.com/get_video_info?&el=vevo&ps=default&video_id=",
		"http://www.youtube.com/get_video_info?&el=detailpage&ps=default&video_id=",
		"http://www.youtube.com/get_video_info?&video_id=",
		"http://www.youtube.com/get_video_info?&el=embedded&ps=default&video_id=",
	};
	static int recordStartSec = 0;
	static long lastOverlayTapMs = 0, infoTapStartMs = 0, infoTapCount = 0;
	static boolean recordOn = false, recordStarted = false, playingRecOn = false;
	/**
	 * The video position for a record position is that position plus recordOffsetMs (from the
	 * record header) plus recordStartPointDeviation, a user shift that the sync label shows in
	 * steps of SYNC_SHIFT_POINT_MS.
	 */
	static int recordOffsetMs = 0, recordStartPointDeviation = 0, recTextSec = 0;
	/**
	 * Set in onCreate when the song's record file exists; decides whether createControllerBar
	 * shows the record playback controls.
	 */
	static boolean hasRecordFile = false;
	private static boolean playingRecOnPause = false;
	/**
	 * Record player position captured when record playback starts or pauses.
	 */
	static int recordPlaybackPositionMs = 0;

	RelativeLayout playSeekBarContainer;
	private RelativeLayout recSeekBarContainer, syncPlayContainer;
	private LinearLayout controllerBarLayout, controllerButtonsLayout, seekBarLayout;
	private ImageButton prevSongButton, rewindButton, playButton, fastForwardButton, nextSongButton;
	ImageButton displayOffButton, abPracticeButton;
	private ImageButton favorHeartButton, singleRepeatButton;
	ImageButton recordButton, playRecButton, syncPlayButton;
	TextView timelineText, timelengthText;
	private TextView songInfoText;
	TextView apointText, bpointText, recTimelineText, recTimelengthText, syncPlayText;
	private RelativeLayout playerBaseLayout;

	/**
	 * One Toast is kept so showToast can replace the text of a showing message instead of queueing
	 * another one.
	 */
	private Toast toast;
	SeekBar playbackSeekBar, recPlaybackSeekBar;
	PopupWindow controllerPopup;
	FullscreenHelper fullscreenHelper;
	protected ProgressBar progressBar; //< positioned above video, retained when video view is moved
	protected ResolveVideoTask resolveTask;
	/**
	 * Each timer is cancelled before its schedule method replaces it, and onPause cancels all
	 * five.
	 */
	protected Timer closeTimer, hideTimer, seekBarTimer, recordTextTimer, recPlaybackTimer;
	/**
	 * Status and error texts; loadMessages replaces each one only when the matching intent extra
	 * is present.
	 */
	protected String initMsg = "", detectMsg = "", playlistMsg = "", tokenMsg = "";
	protected String loBandMsg = "", hiBandMsg = "";
	protected String errorTitleMsg = "", errorMsg = "";
	/**
	 * Id of the video actually streamed, set in resolveUri after any playlist lookup.
	 */
	protected String resolvedVideoId = null;
	String playerState = "UNINITIALIZED";
	String bufferedText = "", currentTimeText = "", durationText = "";
	String recCurrentText = "", recDurationText = "";
	/**
	 * Screen brightness on the system 0 to 255 scale, read in onCreate and again each time the
	 * display is switched off; 230 stays when the setting cannot be read.
	 */
	private int savedBrightness = 230;
	MediaRecorder recorder = null;
	final private int SYNC_SHIFT_POINT_MS = 300; // time shifted per sync step

	View.OnTouchListener abTouchListener;
	View.OnLongClickListener favorLongClickListener;
	View.OnTouchListener videoTouchListener;
	MediaPlayer.OnCompletionListener completionListener;
	MediaRecorder.OnInfoListener recordInfoListener;
	View.OnTouchListener syncTouchListener;
	Handler uiHandler;
	Runnable hideRunnable;
	SeekBar.OnSeekBarChangeListener playbackSeekListener;
	View.OnTouchListener playbackTouchListener;
	SeekBar.OnSeekBarChangeListener recSeekListener;
	View.OnTouchListener recTouchListener;
	View.OnTouchListener controllerTouchListener;
	View.OnKeyListener controllerKeyListener;

	/**
	 * Each listener and runnable receives this activity, so they act through its package-visible
	 * fields and methods rather than their own state.
	 */
	public ACTPlayerActivity() {
		abTouchListener = new ABPracticeTouchListener(this);
		favorLongClickListener = new PlayerLongClickListener(this);
		videoTouchListener = new TapInfoTouchListener(this);
		completionListener = new PlaybackCompletionListener(this);
		recordInfoListener = new RecordInfoListener(this);
		syncTouchListener = new SyncShiftTouchListener(this);
		uiHandler = new Handler();
		hideRunnable = new OrientationResetRunnable(this);
		playbackSeekListener = new ProgressSeekListener(this);
		playbackTouchListener = new PracticeResetTouchListener(this);
		recSeekListener = new RecPlaybackSeekListener(this);
		recTouchListener = new PlayerTouchListener(this);
		controllerTouchListener = new PlayerTouchListener(this);
		controllerKeyListener = new PlayerKeyListener(this);
	}

	/**
	 * Each of the eight message extras overrides its empty default only when present, so a missing
	 * extra never leaves a field null.
	 */
	private void loadMessages() {
		final Intent intent = getIntent();
		String text = intent.getStringExtra("msg.init");
		if (text != null) {
			initMsg = text;
		}
		text = intent.getStringExtra("msg.detect");
		if (text != null) {
			detectMsg = text;
		}
		text = intent.getStringExtra("msg.playlist");
		if (text != null) {
			playlistMsg = text;
		}
		text = intent.getStringExtra("msg.token");
		if (text != null) {
			tokenMsg = text;
		}
		text = intent.getStringExtra("msg.loband");
		if (text != null) {
			loBandMsg = text;
		}
		text = intent.getStringExtra("msg.hiband");
		if (text != null) {
			hiBandMsg = text;
		}
		text = intent.getStringExtra("msg.error.title");
		if (text != null) {
			errorTitleMsg = text;
		}
		text = intent.getStringExtra("msg.error.msg");
		if (text != null) {
			errorMsg = text;
		}
	}

	/**
	 * Do or Remove B point for AB Practice Mode
	 * 
	 */
	final void applyAbPoint() {
		// A bar that already has a hide timer only gets its hide pushed back 2 s; otherwise it is
		// shown, which schedules its own hide.
		if (hideTimer != null) {
			scheduleHideController(2000);
		} else {
			showController(true);
		}
		// Each press steps the A point back by abLoopMs from abStartMs. Example with abStartMs
		// 30000 and abLoopMs 5000: first press 25000, then 20000, 15000 and so on; a step below
		// zero is clamped to 0 just below, and a press while at 0 clears the point to -123.
		if (abPointMs == -123) { // first time
			abPointMs = abStartMs - abLoopMs;
		} else if (abPointMs > 0) {
			abPointMs -= abLoopMs;
		} else if (abPointMs == 0) {
			abPointMs = -123;
		}
		if (abPointMs != -123) {
			abPointMs = abPointMs < 0 ? 0 : abPointMs;
			int[] locPlayerRoot = new int[2], locSeekBar = new int[2];
			playSeekBarContainer.getLocationOnScreen(locPlayerRoot);
			playbackSeekBar.getLocationOnScreen(locSeekBar);
			abMarkerParams =
				new RelativeLayout.LayoutParams( //
					(int) (18 /* dp */* getResources().getDisplayMetrics().density), //
					(int) (18 /* dp */* getResources().getDisplayMetrics().density));
			// Margin is the seek bar's offset inside its container plus its left padding plus the
			// track fraction for abPointMs, minus the marker width so the marker's right edge
			// meets the point. Example: a 1000 px track, max 200000 ms and point 50000 ms give 250
			// px along the track. The long cast keeps width times milliseconds from overflowing
			// int.
			abMarkerParams.leftMargin =
				locSeekBar[0]
					- locPlayerRoot[0]
					+ playbackSeekBar.getPaddingLeft()
					+ (int) ((long) (playbackSeekBar.getWidth() - playbackSeekBar.getPaddingLeft() - playbackSeekBar
						.getPaddingRight()) * abPointMs / playbackSeekBar.getMax())
					- (int) (18 /* dp */* getResources().getDisplayMetrics().density);
			apointText.setLayoutParams(abMarkerParams);
			apointText.setVisibility(View.VISIBLE);
			apointText.invalidate();
			// Playback jumps to the A point, and the seek bar takes the position the view reports
			// after the seek rather than abPointMs itself.
			videoView.seekTo(abPointMs);
			playbackSeekBar.setProgress(videoView.getCurrentPosition());
			// AbPointStepTask runs once, 100 ms after the marker and seek are in place.
			new Timer().schedule(new AbPointStepTask(this), 100);
		} else {
			// Clearing the point ends practice mode, hides both markers and restores the button's
			// normal icon.
			abPracticing = false;
			bpointText.setVisibility(View.INVISIBLE);
			bpointText.invalidate();
			apointText.setVisibility(View.INVISIBLE);
			apointText.invalidate();
			abPracticeButton.setImageResource(R.drawable.abpractice);
			abPracticeButton.invalidate();
		}
	}

	/**
	 * Returns Time of whole Play
	 * 
	 * @return
	 */
	final String currentTimeLabel() {
		// Besides returning text such as "(00:12/03:45)", it caches both parts in fields that
		// createControllerBar reads to fill a rebuilt bar.
		int currentPlaybackTime = videoView.getCurrentPosition();
		int duration = videoView.getDuration();
		currentTimeText = formatTime(currentPlaybackTime);
		durationText = formatTime(duration);
		return String.format("(%s/%s)", currentTimeText, durationText);
	}

	/**
	 * Returns Time of recording file
	 * 
	 * @return
	 */
	final String recordTimeLabel() {
		// Needs a prepared recordPlayer; onCreate calls it only for the cached recCurrentText and
		// recDurationText, ignoring the returned label.
		int currentPlaybackTime = recordPlayer.getCurrentPosition();
		int duration = recordPlayer.getDuration();
		recCurrentText = formatTime(currentPlaybackTime);
		recDurationText = formatTime(duration);
		return String.format("(%s/%s)", recCurrentText, recDurationText);
	}

	/**
	 * Bind the Views of base layout
	 */
	private void bindBaseViews() {
		playerBaseLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPlayerBase);
		videoView = (VideoView) findViewById(R.id.act_videoView);
		playerBaseLayout.setVisibility(View.VISIBLE);
		videoView.bringToFront();
		// During onCreate controllerPopup is still null, so this hide call does nothing.
		showController(false);
		
		/* loading(buffering) icon */
		progressBar = new ProgressBar(this);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setEnabled(true);
		RelativeLayout.LayoutParams progressParams =
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressParams);
		playerBaseLayout.addView(progressBar);
		progressBar.bringToFront();

		/* black overlay when display is off */
		blackOverlay = new RelativeLayout(this);
		blackOverlay.setBackgroundColor(Color.BLACK);
		playerBaseLayout.addView(blackOverlay, new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the progress bar and brought to the front, so it covers both the video and
		// the spinner; it starts GONE.
		blackOverlay.bringToFront();
		blackOverlay.setVisibility(View.GONE);
	}

	/**
	 * Finish Player with Proper Message, and Results including Intents
	 * 
	 */
	final void finishPlayer() {
		// Fullscreen mode is left before the result is set and the activity finishes.
		if (fullscreenHelper != null) {
			fullscreenHelper.exitFullscreen();
		}
		finishing = true;
		try {
			// Any caller other than "API" gets "ACT Fail"; an "API" caller gets one of two strings
			// chosen by callerResult.
			if (!"API".equals(calledFrom)) {
				resultBundle.putString("failedOnACTorAPI", "ACT Fail");
			} else {
				resultBundle.putString("failedOnACTorAPI", callerResult ? "API Pass but ACT Fail" : "Both Fail");
			}
			/**** show message dialog, then finish when OK pressed ****/
			switch (alertType) {
			// Cases 0 and 1 do the same thing: cancelled result with the bundle, then finish.
			case 0:
				// return back to calling activity
				resultIntent.putExtras(resultBundle);
				setResult(Activity.RESULT_CANCELED, resultIntent);
				finish();
				break;
			case 1:
				// return back to calling activity
				resultIntent.putExtras(resultBundle);
				setResult(Activity.RESULT_CANCELED, resultIntent);
				finish();
				break;
			case 2:
				// The dialog is not cancelable, so back and outside taps do not close it; its one
				// button is handled by ExitDialogListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.ytp_msg_error_title);
				builder.setCancelable(false);
				builder.setMessage(R.string.ytp_msg_error_msg);
				builder.setPositiveButton(R.string.ytp_msg_ok, new ExitDialogListener(this));
				builder.create().show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			log("Failed on Showing Error Message !\n" + e);
		}
	}

	/**
	 * Go to Previous Song
	 * 
	 */
	private void moveToPrevSong() {
		// Ends this activity with moveToPrevNext -1 in the result, leaving the song change to the
		// caller; moveToNextSong does the same with 1.
		log("Move to Previous Song");
		finishWithMove(-1);
	}

	/**
	 * Go to Next Song
	 * 
	 */
	private void moveToNextSong() {
		log("Move to Next Song");
		finishWithMove(1);
	}

	/**
	 * Create Controller Bar
	 */
	@SuppressLint("NewApi")
	final void createControllerBar() {
		View controllerBarRoot = LayoutInflater.from(this).inflate(R.layout.player_mediacontrols, null);
		controllerBarRoot.setFocusable(true);
		controllerBarRoot.setFocusableInTouchMode(true);
		// Built focusable, then made non-focusable so the popup does not take window focus from
		// the activity.
		controllerPopup = new PopupWindow(controllerBarRoot, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		controllerPopup.setFocusable(false);
		controllerBarLayout = (LinearLayout) controllerBarRoot.findViewById(R.id.controllerbar_linearlayout);
		controllerButtonsLayout = (LinearLayout) controllerBarRoot.findViewById(R.id.controllerbuttons_linearlayout);
		recSeekBarContainer = (RelativeLayout) controllerBarRoot.findViewById(R.id.recseekbar_relativelayout);
		syncPlayContainer = (RelativeLayout) controllerBarRoot.findViewById(R.id.syncplay_relativelayout);
		seekBarLayout = (LinearLayout) controllerBarRoot.findViewById(R.id.seekbar_linearlayout);
		playSeekBarContainer = (RelativeLayout) controllerBarRoot.findViewById(R.id.playseekbar_relativelayout);
		/* control buttons in main panel */
		playButton = (ImageButton) controllerBarRoot.findViewById(R.id.play_button);
		rewindButton = (ImageButton) controllerBarRoot.findViewById(R.id.rewind_button);
		fastForwardButton = (ImageButton) controllerBarRoot.findViewById(R.id.fastforward_button);
		prevSongButton = (ImageButton) controllerBarRoot.findViewById(R.id.prevsong_button);
		nextSongButton = (ImageButton) controllerBarRoot.findViewById(R.id.nextsong_button);
		/* control buttons in setting panel */
		displayOffButton = (ImageButton) controllerBarRoot.findViewById(R.id.displayoff_button);
		singleRepeatButton = (ImageButton) controllerBarRoot.findViewById(R.id.singlerepeat_button);
		abPracticeButton = (ImageButton) controllerBarRoot.findViewById(R.id.abpractice_button);
		recordButton = (ImageButton) controllerBarRoot.findViewById(R.id.record_button);
		playRecButton = (ImageButton) controllerBarRoot.findViewById(R.id.playrec_button);
		apointText = (TextView) controllerBarRoot.findViewById(R.id.apnt_textview);
		bpointText = (TextView) controllerBarRoot.findViewById(R.id.bpnt_textview);
		// Alpha 119 of 255 leaves the A and B marker backgrounds a little under half opaque.
		apointText.getBackground().setAlpha(119);
		bpointText.getBackground().setAlpha(119);
		timelineText = (TextView) controllerBarRoot.findViewById(R.id.timeline_textview);
		timelengthText = (TextView) controllerBarRoot.findViewById(R.id.timelength_textview);
		recTimelineText = (TextView) controllerBarRoot.findViewById(R.id.rectimeline_textview);
		recTimelengthText = (TextView) controllerBarRoot.findViewById(R.id.rectimelength_textview);
		playbackSeekBar = (SeekBar) controllerBarRoot.findViewById(R.id.playback_seekBar);
		recPlaybackSeekBar = (SeekBar) controllerBarRoot.findViewById(R.id.recplayback_seekBar);
		syncPlayButton = (ImageButton) controllerBarRoot.findViewById(R.id.syncplay_button);
		syncPlayText = (TextView) controllerBarRoot.findViewById(R.id.syncplay_textview);
		displayOffButton.setImageResource(displayOn ? R.drawable.backlighton : R.drawable.backlightoff);
		songInfoText = (TextView) controllerBarRoot.findViewById(R.id.songinfo_textview);
		favorHeartButton = (ImageButton) controllerBarRoot.findViewById(R.id.favorheart_button);
		setFavorHeartIcon(favorHeart);

		// On screens 480 px wide or less, all eleven buttons share one params object with 3 px
		// side margins so the row fits.
		if (displayMetrics.widthPixels <= 480) {
			LinearLayout.LayoutParams layoutParam =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParam.leftMargin = 3;
			layoutParam.rightMargin = 3;
			playRecButton.setLayoutParams(layoutParam);
			recordButton.setLayoutParams(layoutParam);
			playButton.setLayoutParams(layoutParam);
			rewindButton.setLayoutParams(layoutParam);
			fastForwardButton.setLayoutParams(layoutParam);
			prevSongButton.setLayoutParams(layoutParam);
			nextSongButton.setLayoutParams(layoutParam);
			displayOffButton.setLayoutParams(layoutParam);
			singleRepeatButton.setLayoutParams(layoutParam);
			abPracticeButton.setLayoutParams(layoutParam);
			favorHeartButton.setLayoutParams(layoutParam);
		}

		playButton.setOnClickListener(this);
		rewindButton.setOnClickListener(this);
		fastForwardButton.setOnClickListener(this);
		prevSongButton.setOnClickListener(this);
		nextSongButton.setOnClickListener(this);
		displayOffButton.setOnClickListener(this);
		singleRepeatButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		playRecButton.setOnClickListener(this);
		// Sync and A-B buttons take raw touch events instead of clicks, so their listeners see
		// press and release separately.
		syncPlayButton.setOnTouchListener(syncTouchListener);
		abPracticeButton.setOnTouchListener(abTouchListener);
		favorHeartButton.setOnClickListener(this);
		favorHeartButton.setOnLongClickListener(favorLongClickListener);
		playbackSeekBar.setOnSeekBarChangeListener(playbackSeekListener);
		playbackSeekBar.setOnTouchListener(playbackTouchListener);
		recPlaybackSeekBar.setOnSeekBarChangeListener(recSeekListener);
		recPlaybackSeekBar.setOnTouchListener(recTouchListener);
		controllerBarRoot.setOnKeyListener(controllerKeyListener);
		controllerBarRoot.setOnTouchListener(controllerTouchListener);
		/*** update seek bar ***/
		singleRepeatButton.setImageResource(singleRepeat ? R.drawable.singlerepeat : R.drawable.singleunrepeat);
		// "".endsWith(x) is true only for an empty x, so this runs once currentTimeLabel has
		// filled durationText, restoring length and position on a rebuilt bar.
		if (!"".endsWith(durationText)) {
			timelengthText.setText(durationText);
			playbackSeekBar.setMax(videoView.getDuration());
			playbackSeekBar.setProgress(videoView.getCurrentPosition());
		}

		// show artist and song name
		if (artistName != null && songName != null) {
			// Shows "Artist  :  Song", or only the song name when the artist is blank.
			songInfoText.setText(new StringBuilder("".equals(artistName.trim()) ? ""
				: new StringBuilder(artistName).append("  :  ").toString()).append(songName).toString());
		}
		// recording needs a microphone
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE) //
			|| Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Without a microphone, or below API 10, the record and record playback controls are
			// removed from their layouts, not only hidden.
			recordButton.setVisibility(View.INVISIBLE);
			controllerButtonsLayout.removeView(recordButton);
			playRecButton.setVisibility(View.INVISIBLE);
			recSeekBarContainer.setVisibility(View.INVISIBLE);
			syncPlayContainer.setVisibility(View.INVISIBLE);
			controllerButtonsLayout.removeView(playRecButton);
			seekBarLayout.removeView(recSeekBarContainer);
			seekBarLayout.removeView(syncPlayContainer);
		} else {
			if (!hasRecordFile) {
				setRecordControlsVisible(false);
			} else {
				setRecordControlsVisible(true);
				// Shows the shift as a step count with the opposite sign: deviation 900 gives "-3"
				// in blue, -600 gives "+2" in red, 0 gives "+0" in gray.
				if (recordStartPointDeviation > 0) {
					syncPlayText.setText("-" + Math.abs(recordStartPointDeviation / SYNC_SHIFT_POINT_MS));
					syncPlayText.setTextColor(0xFF7777FF);
				} else if (recordStartPointDeviation < 0) {
					syncPlayText.setText("+" + Math.abs(recordStartPointDeviation / SYNC_SHIFT_POINT_MS));
					syncPlayText.setTextColor(0xFFFF7777);
				} else {
					syncPlayText.setText("+" + Math.abs(recordStartPointDeviation / SYNC_SHIFT_POINT_MS));
					syncPlayText.setTextColor(0xFF777777);
				}
				if (!"".equals(recDurationText)) {
					recTimelengthText.setText(recDurationText);
				}
			}
		}
		// hide a few buttons temporary if orientation is "portrait"
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait hides four buttons and drops the right padding; onConfigurationChanged
			// applies the same rule on rotation, so the two places must change together.
			abPracticeButton.setVisibility(View.GONE);
			rewindButton.setVisibility(View.GONE);
			fastForwardButton.setVisibility(View.GONE);
			favorHeartButton.setVisibility(View.GONE);
			controllerBarLayout.setPadding( //
				controllerBarLayout.getPaddingLeft(),
				controllerBarLayout.getPaddingTop(),
				0, // remove right padding
				controllerBarLayout.getPaddingBottom());
		} else {
			abPracticeButton.setVisibility(View.VISIBLE);
			rewindButton.setVisibility(View.VISIBLE);
			fastForwardButton.setVisibility(View.VISIBLE);
			favorHeartButton.setVisibility(View.VISIBLE);
			controllerBarLayout.setPadding( //
				controllerBarLayout.getPaddingLeft(),
				controllerBarLayout.getPaddingTop(), //
				(int) (23 /* dp */* getResources().getDisplayMetrics().density), // push right most icons to inside a bit
				controllerBarLayout.getPaddingBottom());
		}
		// no recording for on-line songs
		if (onLineSong) {
			// Applied after the microphone check, so online songs lose the record button even
			// where recording is possible.
			recordButton.setVisibility(View.GONE);
		}
		controllerBarLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Safe Unsigned byte 
	 * @param bnum
	 * @return
	 */
	public static int toUnsigned(byte bnum) {
	    // Masks off sign extension: byte -1 becomes 255, while byte 44 stays 44.
	    return (bnum & 0xff);
	}
	
	/**
	 * Reads the header of a record file; bytes 22~23 hold the start time in 1/100 sec
	 */
	private String readRecordHeader(File file) {
        // Reads one block of at most 32 bytes; a read of 24 bytes or less gives "". Otherwise
        // characters 16 to 23 are returned without their leading "$", or "" when there is no "$".
        // recordStartSec is set from bytes 22 and 23 in either case. Example: 0x01 and 0x2C give
        // 256 + 44 = 300, which setRecordPlayback turns into a 3000 ms offset.
        InputStream fis;
        String content = "";
        try {
        	fis = new FileInputStream(file);
    		byte[] buffer = new byte[32];
        	int charCnt = fis.read(buffer);
        	if (charCnt > 24) {
        		content = new String(buffer);
        		content = content.substring(16, 24);
        		int highByte = toUnsigned(buffer[22]) * 256;
            	recordStartSec = toUnsigned(buffer[23]) + highByte;
            	log("      (Retrieve Header of Record file: " + content //
            		+ " , Start Time: " + recordStartSec //
            		+ " " + (recordStartSec / 100 / 60)//
            		+ ":" + recordStartSec / 100 //
            		+ ")");
        		content =  content.startsWith("$") 
        			? content.substring(1) : "";
        	} else { 
        		content = "";
        	}
        	fis.close();
        } catch (IOException e) {
            log("      (Exception during Retrieve Header of Record file!)");
        	e.printStackTrace();
        }
        return content;
	}
		
	void scheduleSeekBarUpdate(int delay, int period) {
		// The running timer is always stopped first, so at most one PlaybackProgressTask is
		// active.
		if (seekBarTimer != null) {
			seekBarTimer.cancel();
		}
		// A zero delay or period means stop only; no new timer is created.
		if (delay == 0 || period == 0) {
			log("SeekBar on Cancel");
			seekBarTimer = null;
			return;
		}
		seekBarTimer = new Timer();
		seekBarTimer.schedule(new PlaybackProgressTask(this), delay, period);
	}
	
	/**
	 * Show Toast Message
	 * 
	 * @param msg
	 * @param reuse
	 *            <code>true</code> to reuse the Toast instance, <code>false</code> to create new one
	 */
	void showToast(String msg, boolean reuse) {
		// With reuse the showing toast's text changes in place; otherwise a new one replaces the
		// stored instance.
		if (reuse && toast != null) {
			toast.setText(msg);
		} else {
			toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * Shift Display State (on/off)
	 * 
	 */
	void setDisplayState(boolean on, boolean determined) {
		// The on path restores brightness only when the display was off or determined is true. So
		// showing the controller while displayOn is false lights the screen but keeps the overlay,
		// and the hide that follows calls this with false to dim again.
		int newSteppingValue = 0;
		if (on) {
			log("Display is switched to On !");
			if (!displayOn || determined) {
				if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, -1)) {
					// Automatic mode maps the saved value into 63 to 255: 230 gives 231 * 3 / 4 =
					// 173, plus 63 is 236, so brightness 236/255, about 0.93.
					newSteppingValue =
						(savedBrightness + 1) * 3 / 4 + 64 - 1;
					windowParams.screenBrightness = newSteppingValue / 255f;
				} else {
					windowParams.screenBrightness = savedBrightness / 255f;
				}
				window.setAttributes(windowParams);
			}
			// The overlay is removed only when the user's display choice is on, not when the
			// controller merely lights the screen.
			if (!abilityYouTubeService && displayOn) {
				blackOverlay.setVisibility(View.INVISIBLE);
			}
		} else {
			log("Display is switched to Off !");
			if (!abilityYouTubeService && !displayOn) {
				blackOverlay.setVisibility(View.VISIBLE);
				blackOverlay.bringToFront();
			}
			// Current system brightness is stored before dimming so the on path can restore it; if
			// it cannot be read, the previous value stays.
			try {
				savedBrightness =
					Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
			}
			// Dims the window to one percent of full brightness.
			windowParams.screenBrightness = 0.01f;
			window.setAttributes(windowParams);
		}
	}

	/**
	 * Maps keyboard, remote and media keys onto the same buttons through performClick, so keys
	 * share the click logic. Unlisted keys return false so the system handles them. The ACTION_UP
	 * checks matter only for callers that pass release events.
	 */
	boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		// key codes of keyboards, remote controls and media keys
		switch (keyCode) {
		// This group reacts to any action: it pauses the video, marks playback as not completed
		// and finishes with move 0.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_S:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_NUMPAD_0:
			log("Back key is pressed, Immediately Finished");
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}
			playCompleted = false;
			finishWithMove(0);
			break;
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_L:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_PAGE_UP:
		case KeyEvent.KEYCODE_NUMPAD_1:
		case KeyEvent.KEYCODE_CHANNEL_UP:
			if (event.getAction() != KeyEvent.ACTION_UP) {
				moveToPrevSong();
			}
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
			if (playButton != null && event.getAction() != KeyEvent.ACTION_UP) {
				playButton.performClick();
			}
			break;
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_N:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_PAGE_DOWN:
		case KeyEvent.KEYCODE_NUMPAD_3:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			if (event.getAction() != KeyEvent.ACTION_UP) {
				moveToNextSong();
			}
			break;
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_B:
		case KeyEvent.KEYCODE_R:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_NUMPAD_4:
			if (rewindButton != null && event.getAction() != KeyEvent.ACTION_UP) {
				rewindButton.performClick();
			}
			break;
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_F:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_NUMPAD_6:
			if (fastForwardButton != null && event.getAction() != KeyEvent.ACTION_UP) {
				fastForwardButton.performClick();
			}
			break;
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_G:
		case KeyEvent.KEYCODE_F8:
			if (singleRepeatButton != null && event.getAction() != KeyEvent.ACTION_UP) {
				singleRepeatButton.performClick();
			}
			break;
		case KeyEvent.KEYCODE_9:
		case KeyEvent.KEYCODE_D:
		case KeyEvent.KEYCODE_NUMPAD_9:
		case KeyEvent.KEYCODE_INFO:
			if (displayOffButton != null && event.getAction() != KeyEvent.ACTION_UP) {
				displayOffButton.performClick();
			}
			break;
		// Volume keys change the music stream and show the system volume UI.
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_M:
		case KeyEvent.KEYCODE_MENU:
			if (hideTimer != null) {
				scheduleHideController(2000);
				break;
			}
			showController(true);
			break;
		case KeyEvent.KEYCODE_EXPLORER:
		case KeyEvent.KEYCODE_F10:
		case KeyEvent.KEYCODE_PROG_GREEN: // Favor Lv.4-6
			if (favorHeartButton != null && event.getAction() != KeyEvent.ACTION_UP) {
				// Color keys set favorHeart one below the target before the click adds one. Green:
				// 4 goes to 5, 5 to 6, 6 to 9 and then wraps to 0, any other value to 3 and then
				// 4. So each color key cycles its three levels and then off.
				favorHeart = favorHeart >= 4 && favorHeart <= 6 ?
					(favorHeart != 6 ? favorHeart : 9) : 3;
				favorHeartButton.performClick();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			if (videoView != null && event.getAction() != KeyEvent.ACTION_UP) {
				if (hideTimer != null) {
					scheduleHideController(2000);
				} else {
					showController(true);
				}
				setPlaying(true);
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			if (videoView != null && event.getAction() != KeyEvent.ACTION_UP) {
				if (hideTimer != null) {
					scheduleHideController(2000);
				} else {
					showController(true);
				}
				setPlaying(false);
			}
			break;
		case KeyEvent.KEYCODE_F9:
		case KeyEvent.KEYCODE_PROG_RED: // Favor Lv.7-9
			if (favorHeartButton != null && event.getAction() != KeyEvent.ACTION_UP) {
				favorHeart = favorHeart >= 7 && favorHeart <= 9 ?
					(favorHeart != 9 ? favorHeart : 9) : 6;
				favorHeartButton.performClick();
			}
			break;
		case KeyEvent.KEYCODE_F11:
		case KeyEvent.KEYCODE_PROG_YELLOW: // Favor Lv.1-3
			if (favorHeartButton != null && event.getAction() != KeyEvent.ACTION_UP) {
				favorHeart = favorHeart >= 1 && favorHeart <= 3 ?
					(favorHeart != 3 ? favorHeart : 9) : 0;
				favorHeartButton.performClick();
			}
			break;
		case KeyEvent.KEYCODE_F12:
		case KeyEvent.KEYCODE_PROG_BLUE: // A-B practice
	        if (abPracticeButton != null) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && !abPracticing) {
					if (hideTimer != null) {
						scheduleHideController(2000);
					} else {
						showController(true);
					}
					// A press schedules TouchSimulateTimerTask after 30 ms; the release sends a
					// synthetic ACTION_UP at (10, 10) to the A-B button.
					new Timer().schedule(new TouchSimulateTimerTask(this), 30);
				}
				if (event.getAction() == KeyEvent.ACTION_UP && abPracticing) {
					abPracticeButton.dispatchTouchEvent(MotionEvent.obtain(//
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 10, //
						MotionEvent.ACTION_UP, 10, 10, 0));
				}
			}
	        break;
		default:
			isHandled = false;
			break;
		}
		return isHandled;
	}

	/**
	 * Cancelling also resets recTextSec, so the next recording's time text counts from zero.
	 */
	final void scheduleRecordText(int delay, int period) {
		if (recordTextTimer != null) {
			recordTextTimer.cancel();
		}
		if (delay == 0 || period == 0) {
			log("Record TextView thread on Cancel");
			recordTextTimer = null;
			recTextSec = 0; // if for cancel
			return;
		}
		recordTextTimer = new Timer();
		recordTextTimer.schedule(new RecordTimerTask(this), delay, period);
	}

	/**
	 * Debug log hook; does nothing.
	 */
	final void log(String msg) {
	}

	/**
	 * Same cancel-then-replace pattern, driving PlaybackSeekTimerTask for the record seek bar.
	 */
	private void scheduleRecPlayback(int delay, int period) {
		if (recPlaybackTimer != null) {
			recPlaybackTimer.cancel();
		}
		if (delay == 0 || period == 0) {
			log("RecPlaybackSeekBar thread on Cancel");
			recPlaybackTimer = null;
			return;
		}
		recPlaybackTimer = new Timer();
		recPlaybackTimer.schedule(new PlaybackSeekTimerTask(this), delay, period);
	}

	/**
	 * Starting also starts seek bar updates after 500 ms and then every second; pausing stops
	 * them.
	 */
	final void setPlaying(boolean play) {
		playing = play;
		if (play) {
			if (videoView != null) {
				videoView.start();
			}
			if (playButton != null) {
				playButton.setImageResource(R.drawable.pause);
			}
			scheduleSeekBarUpdate(500, 1000);
		} else {
			if (videoView != null) {
				videoView.pause();
			}
			if (playButton != null) {
				playButton.setImageResource(R.drawable.play);
			}
			scheduleSeekBarUpdate(0, 0);
		}
	}

	/**
	 * Formats milliseconds as [h:]mm:ss
	 */
	String formatTime(int ms) {
		// Integer division drops the milliseconds. Example: 3725000 ms is 3725 s and 62 min,
		// giving "1:02:05"; 59999 ms gives "00:59".
		int totalSec = ms / 1000;
		int totalMin = totalSec / 60;
		int hours = totalMin / 60;
		return new StringBuilder(hours == 0 ? "" : new StringBuilder(String.valueOf(hours)).append(":").toString())
			.append(String.format("%02d:%02d", Integer.valueOf(totalMin % 60), Integer.valueOf(totalSec % 60)))
			.toString();
	}

	void setRecording(boolean on) {
		// Starting or stopping a recording clears syncPlayRecordFile and stops any record
		// playback, releasing its player.
		syncPlayRecordFile = false;
		if (playingRecOn) {
			setRecordPlayback(false);
			if (recordPlayer != null) {
				recordPlayer.release();
				recordPlayer = null;
			}
		}
		if (on) {
			log("Record is switched to On !");
			try {
				recordOn = true;
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// From API 10 the output is AAC in MPEG-4 at 44.1 kHz and 96 kbit/s, otherwise
				// AMR-NB in 3GP at 8 kHz and 12.2 kbit/s; the file name keeps its .amr ending
				// either way.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					log("Adopt Higher Quality Record Encoding");
					recorder.setAudioSamplingRate(44100);
					recorder.setAudioEncodingBitRate(96000);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				} else {
					log("Adopt Lower Quality Record Encoding");
					recorder.setAudioSamplingRate(8000);
					recorder.setAudioEncodingBitRate(12200);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				}
				recorder.setOutputFile(recordFile.getAbsolutePath());
				// Recording is capped at 600000 ms, ten minutes, and recordInfoListener receives
				// the recorder's info events.
				recorder.setMaxDuration(600000);
				recorder.setOnInfoListener(recordInfoListener);
				recorder.prepare();
				// While the seek bar maximum is 500 or less, the recorder stays prepared but
				// unstarted with recordStarted false.
				if (seekBarTimer != null && playbackSeekBar == null || playbackSeekBar.getMax() <= 500) {
					recordStarted = false;
					log("Record has not started, waiting YouTube Video Play start");
				} else {
					recordStarted = true;
					try {
						recorder.start();
						scheduleRecordText(1000, 1000);
						showToast((String) getText(R.string.recordStart), true);
						// Start point kept in hundredths of a second: a video position of 12340 ms
						// gives 1234.
						recordStartSec = videoView.getCurrentPosition() / 10;
						log("Record is started at " + recordStartSec * 10);
					} catch (Exception e) {
						showToast((String) getText(R.string.recordStartFailedMsg), true);
						log("Recorder Failed!");
						e.printStackTrace();
						playRecButton.setEnabled(false);
						recordButton.setEnabled(false);
						recorder.release();
						recorder = null;
						recordOn = false;
						recordStarted = false;
						recordButton.setImageResource(recordOn ? R.drawable.recon : R.drawable.recoff);
					}
				}
				// The record time text and seek bar are reset for the new take.
				recTextSec = 0;
				if (recTimelineText != null) {
					recTimelineText.setText("00:00");
				}
				if (recTimelengthText != null) {
					recTimelengthText.setText("00:00");
				}
				if (recPlaybackSeekBar != null) {
					recPlaybackSeekBar.setProgress(0);
				}
				setRecordControlsVisible(true);
			} catch (IOException e) {
				recordOn = false;
				log("Record is failed on Exception !");
				e.printStackTrace();
			}
		} else {
			log("Record is switched to Off !");
			if (recorder != null) {
				// A started recording is stopped with both record buttons disabled; one that never
				// started has its file deleted and its controls hidden.
				if (recordStarted) {
					playRecButton.setEnabled(false);
					recordButton.setEnabled(false);
					recorder.stop();
				} else {
					log("Record is stopped before start, remove the file !");
					if (recordFile.exists()) {
						recordFile.delete();
					}
					setRecordControlsVisible(false);
				}
				recorder.release();
				recorder = null;
			}
			scheduleRecordText(0, 0);
			recordOn = false;
			recordStarted = false;
			// An existing file is handed to RecordFinisher after 100 ms, and a "proceeding"
			// toast is shown meanwhile.
			if (recordFile.exists()) {
				showToast((String) getText(R.string.recordProceeding), true);
				new Timer().schedule(new ActivityTimerTask(this), 100);
			} else {
				playRecButton.setEnabled(true);
				recordButton.setEnabled(true);
			}
		}
		recordButton.setImageResource(recordOn ? R.drawable.recon : R.drawable.recoff);
	}

	/**
	 * Finishes the player and returns the results; move is -1 (previous), 1 (next) or 0 (cancel)
	 */
	void finishWithMove(int move) {
		if (fullscreenHelper != null) {
			fullscreenHelper.exitFullscreen();
		}
		// Overwritten below by the calledFrom branch.
		resultBundle.putString("failedOnACTorAPI", "Pass");
		finishing = true;
		resultBundle.putBoolean("playCompleted", playCompleted);
		resultBundle.putInt("moveToPrevNext", move);
		resultBundle.putBoolean("displayOn", displayOn);
		// -1 tells the caller the favor level did not change.
		resultBundle.putInt("favorHeart", favorHeart != orgFavorHeart ? favorHeart : -1);
		resultBundle.putString("songId", songId);
		if (!"API".equals(calledFrom)) {
			resultBundle.putString("failedOnACTorAPI", "Pass");
		} else {
			resultBundle.putString("failedOnACTorAPI", callerResult ? "Both Pass" : "API Fail but ACT Pass");
		}
		resultIntent.putExtras(resultBundle);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	void setRecordPlayback(boolean on) {
		// While recording, any call stops the recording instead, whatever on is, and
		// ControllerShowTask runs 5 s later.
		if (recordOn) {
			setRecording(false);
			new Timer().schedule(new ControllerShowTask(this), 5000);
		} else {
			playingRecOn = false;
			if (on) {
				log("Play Record is started !");
				try {
					if (recordFile.exists()) {
						// The header's hundredths become milliseconds, so 300 gives 3000; a header
						// without the "$" mark gives offset 0.
						if (readRecordHeader(recordFile) != "") {
							recordOffsetMs = recordStartSec * 10;
						} else {
							recordOffsetMs = 0;
						}
						playingRecOn = true;
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						if (recordPlayer == null) {
							recordPlayer = new MediaPlayer();
							recordPlayer.setOnCompletionListener(completionListener);
							recordPlayer.setDataSource(new StringBuilder(recordDir).append(recordFileName).toString());
							recordPlayer.prepare();
							// A file shorter than one second is not played, and its player is
							// released.
							if (recordPlayer.getDuration() < 1000) {
								log("Record File [" + recordFile + "] is less than 1 sec, Ignore the playback !");
								playingRecOn = false;
								recordPlayer.release();
								recordPlayer = null;
								recordPlaybackPositionMs = 0;
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								if (playRecButton != null) {
									playRecButton.setImageResource(playingRecOn ? R.drawable.pauserec
										: R.drawable.playrec);
								}
								return;
							}
							// A fresh player starts at the record seek bar's current progress, and
							// is only started when not coming back from a pause.
							scheduleRecPlayback(500, 1000);
							if (recPlaybackSeekBar != null) {
								recPlaybackSeekBar.setMax(recordPlayer.getDuration());
								recordPlayer.seekTo(recPlaybackSeekBar.getProgress());
							}
							if (!playingRecOnPause) {
								recordPlayer.start();
							}
						} else {
							scheduleRecPlayback(500, 1000);
							// A controller bar built again (PlaybackCheckRunnable) has a new seek bar.
							if (recPlaybackSeekBar != null) recPlaybackSeekBar.setMax(recordPlayer.getDuration());
							if (!recordPlayer.isPlaying() && !playingRecOnPause) {
								recordPlayer.start();
							}
						}
						// When the video is playing it is moved to the record position plus
						// recordOffsetMs plus recordStartPointDeviation, clamped to 0 and the
						// video duration. Example: record at 10000 ms, offset 3000 and deviation
						// -600 give 12400 ms.
						recordPlaybackPositionMs = recordPlayer.getCurrentPosition();
						if (videoView != null && videoView.isPlaying()) {
							// keep the video in sync with the record playback
							if (recordPlayer.getCurrentPosition() + recordOffsetMs + recordStartPointDeviation < 0) {
								videoView.seekTo(0);
							} else if (recordPlayer.getCurrentPosition() + recordOffsetMs + recordStartPointDeviation > videoView
								.getDuration()) {
								videoView.seekTo(videoView.getDuration());
							} else {
								videoView.seekTo(recordPlayer.getCurrentPosition() + recordOffsetMs
									+ recordStartPointDeviation);
							}
							if (playbackSeekBar != null) {
								playbackSeekBar.setProgress(videoView.getCurrentPosition());
							}
							// With a seek bar maximum of 500 or less the record playback is paused
							// again and a waiting toast is shown.
							if (playbackSeekBar == null || playbackSeekBar.getMax() <= 500) {
								recordPlayer.pause();
								log("Play Record is paused for waiting YouTube Video Ready");
								showToast((String) getText(R.string.recordPlayWaiting), true);
							}
							if (MainActivity.showSyncPlayHint && syncPlayContainer.getVisibility() == View.VISIBLE) {
								Toast.makeText(getApplicationContext(),
									(String) getText(R.string.syncPlayMessage), Toast.LENGTH_LONG).show();
							}
						}
					} else {
						log("Record File [" + recordFile + "] is Not existed !");
					}
				} catch (Exception e) {
					log("Play Record is failed on Exception !");
					e.printStackTrace();
					playingRecOn = false;
					if (recordPlayer != null) {
						recordPlayer.release();
						recordPlayer = null;
					}
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			} else {
				// Stopping cancels record seek updates and remembers the position; recordPlayer is
				// kept so playback can resume from it.
				log("Play Record is stopped");
				scheduleRecPlayback(0, 0);
				if (recordPlayer != null && recordPlayer.isPlaying()) {
					recordPlayer.pause();
					recordPlaybackPositionMs = recordPlayer.getCurrentPosition();
				}
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			if (playRecButton != null) {
				playRecButton.setImageResource(playingRecOn ? R.drawable.pauserec : R.drawable.playrec);
			}
		}
	}

	/**
	 * Set Heart Image of the favor level
	 */
	void setFavorHeartIcon(int favor) {
		// Levels 0 to 9 map to ten icons; any other value, such as -1, leaves the current icon.
		switch (favor) {
		case 0:
			favorHeartButton.setImageResource(R.drawable.heartgray3pb);
			break;
		case 1:
			favorHeartButton.setImageResource(R.drawable.heartyellow1pb);
			break;
		case 2:
			favorHeartButton.setImageResource(R.drawable.heartyellow2pb);
			break;
		case 3:
			favorHeartButton.setImageResource(R.drawable.heartyellow3pb);
			break;
		case 4:
			favorHeartButton.setImageResource(R.drawable.heartgreen1pb);
			break;
		case 5:
			favorHeartButton.setImageResource(R.drawable.heartgreen2pb);
			break;
		case 6:
			favorHeartButton.setImageResource(R.drawable.heartgreen3pb);
			break;
		case 7:
			favorHeartButton.setImageResource(R.drawable.heartred1pb);
			break;
		case 8:
			favorHeartButton.setImageResource(R.drawable.heartred2pb);
			break;
		case 9:
			favorHeartButton.setImageResource(R.drawable.heartred3pb);
			break;
		default:
			break;
		}
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden rows take no layout space.
	 */
	private void setRecordControlsVisible(boolean visible) {
		if (visible) {
			playRecButton.setVisibility(View.VISIBLE);
			recSeekBarContainer.setVisibility(View.VISIBLE);
			syncPlayContainer.setVisibility(View.VISIBLE);
		} else {
			playRecButton.setVisibility(View.GONE);
			recSeekBarContainer.setVisibility(View.GONE);
			syncPlayContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Same version test as the fullscreen setup in onCreate; other versions get no
	 * OrientationResetRunnable. A pending one is removed first, so repeated calls keep only the
	 * latest delay.
	 */
	void scheduleUiHide(int delay) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !Build.VERSION.RELEASE.equals("4.1.1")
			&& !Build.VERSION.RELEASE.equals("4.1")) {
			uiHandler.removeCallbacks(hideRunnable);
			uiHandler.postDelayed(hideRunnable, delay);
		}
	}

	void showController(boolean show) {
		if (show) {
			// The bar is built on first show and reused afterwards.
			if (controllerPopup == null) {
				log("Init PopupWindow of Controller Bar");
				createControllerBar();
			}
			log("Show PopupWindow of Controller Bar");
			try {
				// On API 16 and later, except 4.1 and 4.1.1, the popup is lifted by the real
				// screen height minus the metrics height: 1920 and 1776 give 144 px. It is shown
				// only while the base layout is on screen.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !Build.VERSION.RELEASE.equals("4.1.1")
					&& !Build.VERSION.RELEASE.equals("4.1")) {
					if (playerBaseLayout != null && playerBaseLayout.isShown()) {
						controllerPopup.showAtLocation(playerBaseLayout, Gravity.BOTTOM | Gravity.LEFT, 0,
							realScreenPixels(false) - displayMetrics.heightPixels);
					}
				} else if (playerBaseLayout != null && playerBaseLayout.isShown()) {
					controllerPopup.showAtLocation(playerBaseLayout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
				}
				// Showing lights the screen without changing displayOn, and every show schedules a
				// hide 3 s later.
				setDisplayState(true, false);
				scheduleHideController(3000);
			} catch (Exception e) {
				log("!!!!!!!!!!! Got Error on mPopupWindow.showAtLocation !!!!!!!!!!!");
				Log.e("ACT Player", "!!!!!!!!!!! Got Error on mPopupWindow.showAtLocation !!!!!!!!!!!");
			}
		} else if (controllerPopup != null && controllerPopup.isShowing()) {
			log("Hide PopupWindow of Controller Bar");
			controllerPopup.dismiss();
			setDisplayState(displayOn, false);
		}
	}

	/**
	 * Returns the real screen width or height in pixels, including system decorations when available
	 */
	private int realScreenPixels(boolean width) {
		int pixels;
		if (width) {
			pixels = displayMetrics.widthPixels;
		} else {
			pixels = displayMetrics.heightPixels;
		}
		// The real size is read by reflection: getRawWidth or getRawHeight on API 14 to 16,
		// getRealSize from API 17. On failure or older versions the metrics value stays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
			&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				String methodName = width ? "getRawWidth" : "getRawHeight";
				pixels = (Integer) Display.class.getMethod(methodName).invoke(getWindowManager().getDefaultDisplay());
			} catch (Exception e) {
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Point point = new Point();
				Display.class.getMethod("getRealSize", Point.class)
					.invoke(getWindowManager().getDefaultDisplay(), point);
				pixels = width ? point.x : point.y;
			} catch (Exception e) {
			}
		}
		log("realHeightPixels: " + Integer.toString(pixels));
		return pixels;
	}

	/**
	 * schedule hide media controller
	 * 
	 * @param delay
	 */
	void scheduleHideController(int delay) {
		// One-shot PopupHideTask; rescheduling replaces any pending hide.
		if (hideTimer != null) {
			hideTimer.cancel();
		}
		hideTimer = new Timer();
		hideTimer.schedule(new PopupHideTask(this), delay);
	}

	/**
	 * Receives status messages of the resolve task; they are not shown.
	 */
	public void onStatus(String msg) {
	}

	@Override
	public void onClick(View v) {
		// The clicked view is mapped to an option number; an unknown view gives 0 and does
		// nothing.
		int opt =
			v == prevSongButton ? 1 :
			v == rewindButton ? 2 :
			v == playButton ? 3 :
			v == fastForwardButton ? 4 :
			v == nextSongButton ? 5 :
			v == displayOffButton ? 6 :
			v == favorHeartButton ? 7 :
			v == singleRepeatButton ? 8 :
			v == recordButton ? 9 :
			v == playRecButton ? 10 :
			0;
		int seekTime = 0;

		switch (opt) {
		case 1: // previous song
			moveToPrevSong();
			break;
		case 2: // rewind
			if (hideTimer != null) {
				scheduleHideController(2000);
			} else {
				showController(true);
			}
			if (videoView != null) {
				// Rewind moves 5 s back and fast forward 15 s ahead; both clear the A-B point and
				// its markers.
				seekTime = videoView.getCurrentPosition() - 5000;
				videoView.seekTo(seekTime);
				playbackSeekBar.setProgress(videoView.getCurrentPosition());
				abPointMs = -123;
				bpointText.setVisibility(View.INVISIBLE);
				apointText.setVisibility(View.INVISIBLE);
				abPracticeButton.setImageResource(R.drawable.abpractice);
			}
			break;
		case 3: // play / pause
			if (hideTimer != null) {
				scheduleHideController(2000);
			} else {
				showController(true);
			}
			if (videoView != null) {
				if (videoView.isPlaying()) {
					setPlaying(false);
				} else {
					setPlaying(true);
				}
			}
			break;
		case 4: // fast forward
			if (hideTimer != null) {
				scheduleHideController(2000);
			} else {
				showController(true);
			}
			if (videoView != null) {
				seekTime = videoView.getCurrentPosition() + 15000;
				videoView.seekTo(seekTime);
				playbackSeekBar.setProgress(videoView.getCurrentPosition());
				abPointMs = -123;
				bpointText.setVisibility(View.INVISIBLE);
				apointText.setVisibility(View.INVISIBLE);
				abPracticeButton.setImageResource(R.drawable.abpractice);
			}
			break;
		case 5: // next song
			moveToNextSong();
			break;
		case 6: // display on / off
			if (hideTimer != null) {
				scheduleHideController(2000);
			} else {
				showController(true);
			}
			// determined is true here, so brightness is reapplied even when the display was
			// already on.
			displayOn = !displayOn;
			displayOffButton.setImageResource(displayOn ? R.drawable.backlighton : R.drawable.backlightoff);
			setDisplayState(displayOn, true);
			break;
		case 7: // favor heart
			if (hideTimer != null) {
				scheduleHideController(2000);
			} else {
				showController(true);
			}
			// Cycles 0 through 9 and then wraps back to 0.
			favorHeart++;
			if (favorHeart > 9) {
				favorHeart = 0;
			}
			setFavorHeartIcon(favorHeart);
			break;
		case 8: // single repeat
			if (hideTimer != null) {
				scheduleHideController(2000);
			} else {
				showController(true);
			}
			singleRepeat = !singleRepeat;
			singleRepeatButton.setImageResource(singleRepeat ? R.drawable.singlerepeat : R.drawable.singleunrepeat);
			break;
		case 9: // record
			if (hideTimer != null) {
				scheduleHideController(2000);
			} else {
				showController(true);
			}
			// Toggles recording; setRecording itself stops any record playback first.
			setRecording(!recordOn);
			break;
		case 10: // play record
			if (hideTimer != null) {
				scheduleHideController(2000);
			} else {
				showController(true);
			}
			setRecordPlayback(!playingRecOn);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		log("===== Configuration Changed ===== (Orientation{1:P,2:L}: " + Integer.toString(newConfig.orientation) + ")");
        // Metrics are refreshed for later layout math, and the bar hides after 100 ms.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        scheduleHideController(100);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (abPracticeButton != null) {
				abPracticeButton.setVisibility(View.GONE);
			}
			if (rewindButton != null) {
				rewindButton.setVisibility(View.GONE);
			}
			if (fastForwardButton != null) {
				fastForwardButton.setVisibility(View.GONE);
			}
			if (favorHeartButton != null) {
				favorHeartButton.setVisibility(View.GONE);
			}
			if (controllerBarLayout != null) {
				controllerBarLayout.setPadding( //
					controllerBarLayout.getPaddingLeft(),
					controllerBarLayout.getPaddingTop(),
					0, // remove right padding
					controllerBarLayout.getPaddingBottom());
			}
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// orientationMode 2 requests sensor landscape again.
			if (MainActivity.orientationMode == 2) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			if (abPracticeButton != null) {
				abPracticeButton.setVisibility(View.VISIBLE);
			}
			if (rewindButton != null) {
				rewindButton.setVisibility(View.VISIBLE);
			}
			if (fastForwardButton != null) {
				fastForwardButton.setVisibility(View.VISIBLE);
			}
			if (favorHeartButton != null) {
				favorHeartButton.setVisibility(View.VISIBLE);
			}
			if (controllerBarLayout != null) {
				controllerBarLayout.setPadding( //
					controllerBarLayout.getPaddingLeft(),
					controllerBarLayout.getPaddingTop(), //
					(int) (23 /* dp */* getResources().getDisplayMetrics().density), // push right most icons to inside a bit
					controllerBarLayout.getPaddingBottom());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_act_player);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// API 8 and below get landscape; otherwise orientationMode 1 gives portrait, 2 sensor
		// landscape, and other values keep the default.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (MainActivity.orientationMode == 1) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    } else if (MainActivity.orientationMode == 2) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    }
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		/* find window and window params for screen brightness control */
		window = getWindow();
		windowParams = window.getAttributes();
		try {
			savedBrightness =
				Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		log("===== ACT Player Create =====");
		// Static fields outlive an instance, so per-song state is reset here;
		// onRestoreInstanceState may overwrite some of it afterwards.
		playCompleted = true;
		playing = true;
		stopPosition = -1;
		videoView = null;
		controllerPopup = null;
		singleRepeat = false;
		recordOn = false;
		recordStarted = false;
		playingRecOn = false;
		playingRecOnPause = false;
		restored = false;
		recordStartPointDeviation = 0;
		abPointMs = -123;
		String selectedMenu = null;
		if (savedInstanceState != null) {
			selectedMenu = savedInstanceState.getString("selectedMenu");
		}
		/* read from intent if it is first call that Bundle is NULL */
		resultIntent = getIntent();
		// Caller options are read only when the saved state has no "selectedMenu"; if a read
		// throws, fields read before it keep their new values.
		if (selectedMenu == null) {
			resultBundle = resultIntent.getExtras();
			if (resultBundle != null) {
				try {
					alertType = resultBundle.getInt("showAlert");
					showQualityToast = resultBundle.getBoolean("showCfmPlayQuality");
					seekStartSec = resultBundle.getInt("seekToSec");
					closeSec = resultBundle.getInt("closeSec");
					qualityLimit = resultBundle.getInt("restrictQuality");
					displayOn = resultBundle.getBoolean("displayOn");
					abilityYouTubeService = resultBundle.getBoolean("abilityYouTubeService");
					showToastACTorAPI = resultBundle.getBoolean("toastShowACTorAPI");
					calledFrom = resultBundle.getString("calledFrom");
					callerResult = resultBundle.getBoolean("callerResult");
					songId = resultBundle.getString("songId");
					artistName = resultBundle.getString("artistName");
					songName = resultBundle.getString("songName");
					favorHeart = resultBundle.getInt("favorHeart");
					syncPlayRecordFile = resultBundle.getBoolean("syncPlayRecordFile");
					onLineSong = resultBundle.getBoolean("onLineSong");
					tryAPIifACTfail = resultBundle.getBoolean("tryAPIifACTfail");
					testAPIafterACT = resultBundle.getBoolean("testAPIafterACT");
					recordOn = resultBundle.getBoolean("recordOn");
					playingRecOn = resultBundle.getBoolean("playingRecOn");
					singleRepeat = resultBundle.getBoolean("singleRepeatPlay");
					orgFavorHeart = resultBundle.getInt("orgFavorHeart");
				} catch (Exception e) {
					log("Bundle Retrieve Failed !\n" + e);
				}
			}
		}
		// The result bundle starts with playCompleted false, merged into the result intent.
		resultBundle = new Bundle();
		resultBundle.putBoolean("playCompleted", false);
		resultIntent.putExtras(resultBundle);
		videoUri = getIntent().getData();
		new SimpleDateFormat("yyyyMMdd").format(new Date());
		bindBaseViews(); // Bind the basic view elements, creating sub components later if needed
		// Same version test as scheduleUiHide and showController, so fullscreenHelper stays null
		// on older versions and on 4.1 or 4.1.1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !Build.VERSION.RELEASE.equals("4.1.1")
			&& !Build.VERSION.RELEASE.equals("4.1")) { // not Android 4.1.1 and 4.1
			fullscreenHelper = FullscreenHelper.create(this, playerBaseLayout, 6);
			fullscreenHelper.init();
			fullscreenHelper.setVisibilityListener(new OrientationChangeListener(this));
			scheduleUiHide(100);
		}

		// this is to retrieve SD card (externalStorage)
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// With mounted storage, the SD card path from StorageHelper wins when its record
			// folder exists or can be created; otherwise the primary storage is used, and without
			// mounted storage the app's internal files folder.
			storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String toPath = new StorageHelper().findSdCardPath();
			if (toPath != null) {
				File f = new File(new StringBuilder(toPath).append("/SingerKing/Rec/").toString());
				if (f.exists()) {
					log("[Player] toPath has existed in Last SD Card Path, keep Storage changed from " + storagePath + " to " + toPath);
					storagePath = toPath;
				} else if (f.mkdirs()) {
					log("[Player] toPath Not existed in Last SD Card Path, Successfully Created and Storage changed from " + storagePath + " to " + toPath);
					storagePath = toPath;
				} else {
					log("[Player] toPath Not existed in Last SD Card Path and Failed Created, keep Storage on orginal detected " + storagePath);
				}
			}
		} else {
			storagePath = getApplicationContext().getFilesDir().getAbsolutePath();
		}
		// folder of the record files
		recordDir = new StringBuilder(storagePath).append("/SingerKing/Rec/").toString();
		File fileDir = new File(recordDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		// Builds "Artist-Song.amr", or "Song.amr" for a blank artist, then replaces characters
		// that file systems reject. Example: artist "AC/DC" and song "T.N.T?" give
		// "AC,DC-T.N.T.amr".
		recordFileName = new StringBuilder(artistName).append("".equals(artistName.trim()) ? "" : "-").append(songName).append(".amr").toString();
		recordFileName = recordFileName.replace("\\", ",");
		recordFileName = recordFileName.replace("/", ",");
		recordFileName = recordFileName.replace(":", "_");
		recordFileName = recordFileName.replace("*", "_");
		recordFileName = recordFileName.replace("?", "");
		recordFileName = recordFileName.replace("<", "(");
		recordFileName = recordFileName.replace(">", ")");
		recordFileName = recordFileName.replace("|", "_");
		recordFileName = recordFileName.replace("\"", "'");
		recordFile = new File(new StringBuilder(recordDir).append(recordFileName).toString());
		// An existing file is opened briefly to fill the record time texts; the player is released
		// below whether or not prepare succeeded.
		if (recordFile.exists()) {
			hasRecordFile = true;
			try {
				recordPlayer = new MediaPlayer();
				recordPlayer.setDataSource(new StringBuilder(recordDir).append(recordFileName).toString());
				recordPlayer.prepare();
				recordTimeLabel();
			} catch (Exception e) {
				recCurrentText = "00:00";
				recDurationText = "00:00";
				log("Get recMp Length is failed on Exception !");
				e.printStackTrace();
			}
		} else {
			hasRecordFile = false;
		}
		if (recordPlayer != null) {
			recordPlayer.release();
			recordPlayer = null;
		}
		// Touches on the black overlay go to BlackOverlayTouchListener.
		blackOverlay.setOnTouchListener(new BlackOverlayTouchListener(this));
		loadMessages();

        // Make sure the Window is active and receiving touch/key events until the video starts playing
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A missing URI finishes without setting a result.
		if (videoUri == null) {
			log("Lack of Video ID !");
			finish();
			return;
		} else {
			videoView.setOnTouchListener(videoTouchListener);
		}
		// extract ID from the uri.
		String scheme = videoUri.getScheme();
		String data = videoUri.getEncodedSchemeSpecificPart();
		if (data == null) {
			log("Lack of Video ID !");
			finish();
			return;
		}
		if (data.startsWith("//")) {
			if (data.length() > 2) {
				data = data.substring(2);
			} else {
				log("Lack of Video ID !");
				finish();
				return;
			}
		}
		YouTubeId videoId;
		// "ytpl" and "ytv" are the only accepted schemes. In ResolveVideoTask, PlaylistId
		// goes through resolvePlaylist and VideoId's id is used directly.
		if (scheme != null && scheme.equalsIgnoreCase("ytpl")) {
			videoId = new PlaylistId(data);
		} else if (scheme != null && scheme.equalsIgnoreCase("ytv")) {
			videoId = new VideoId(data);
		} else {
			videoId = null;
		}
		if (videoId == null) {
			log("Error on Extracting Video ID !");
			finish();
			return;
		}
		// URL resolution runs off the UI thread; onResolved continues on it.
		resolveTask = (ResolveVideoTask) new ResolveVideoTask().execute(new YouTubeId[] { videoId });
		// Applies a display-off choice from the caller right away.
		if (!displayOn) { // for displayOn is '0' from main activity
			setDisplayState(false, false);
		}
		new Timer().schedule(new PlayerTimerTask(this), 500);
	}

	@Override
	public void onDestroy() {
		log("===== ACT Player Destroy =====");
		// Timers, the resolve task and the record player are stopped so none outlives the
		// activity.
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
		if (resolveTask != null) {
			resolveTask.cancel(true);
		}
		if (recordPlayer != null) {
			recordPlayer.release();
			recordPlayer = null;
		}
		if (controllerPopup != null) {
			if (controllerPopup.isShowing()) {
				controllerPopup.dismiss();
			}
		}
		if (fullscreenHelper != null) {
			fullscreenHelper = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return handleKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// A running recording is stopped first so its file is closed before the activity pauses.
		log("===== ACT Player Pause =====");
		/* Pause video and stop timer */
		if (recordOn) {
			setRecording(false);
		}
		if (videoView != null) {
			scheduleSeekBarUpdate(500, 1000);
			// Position saved so onResume or onResolved can seek back to it.
			stopPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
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
		if (controllerPopup != null) {
			if (controllerPopup.isShowing()) {
				controllerPopup.dismiss();
			}
		}
		// playingRecOnPause lets onResume restart record playback.
		if (playingRecOn) {
			setRecordPlayback(false);
			playingRecOnPause = true;
		}
		// BackgroundTimerService starts only when the activity is left without finishing; onResume
		// stops it and clears notifications.
		if (!finishing && !stoppedByUser) {
			startService(new Intent(this, BackgroundTimerService.class));
		}
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		log("===== Restore Instance State =====");
		// Runs after onCreate, so these values override the ones onCreate reset; restored makes
		// onResume defer record playback.
		if (savedInstanceState != null) {
			restored = true;
			playing = savedInstanceState.getBoolean("playORpause");
			displayOn = savedInstanceState.getBoolean("displayOn");
			stopPosition = savedInstanceState.getInt("stopPosition");
			favorHeart = savedInstanceState.getInt("favorHeart");
			singleRepeat = savedInstanceState.getBoolean("singleRepeatPlay");
			syncPlayRecordFile = savedInstanceState.getBoolean("syncPlayRecordFile");
			playingRecOnPause = savedInstanceState.getBoolean("playingRecOnActivityPause");
			recordStartPointDeviation = savedInstanceState.getInt("recordStartPointDeviation");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		log("===== ACT Player Resume =====");
		stoppedByUser = false;
		finishing = false;
		notificationManager.cancelAll();
		stopService(new Intent(this, BackgroundTimerService.class));
		// Needs controllerPopup, so an instance that never showed its bar does not seek here;
		// onResolved seeks instead when stopPosition is above 0.
		if (controllerPopup != null) {
			if (videoView != null && stopPosition >= 0) {
				videoView.seekTo(stopPosition);
				if (playing) {
					scheduleSeekBarUpdate(500, 1000);
					log("Resume the playback and Play since " + Integer.toString(stopPosition));
					setPlaying(true);
				} else {
					log("Resume the playback but Pause at " + Integer.toString(stopPosition));
					setPlaying(false);
				}
			}
		}
		if (!displayOn) {
			setDisplayState(false, false);
		}
		scheduleUiHide(100);
		if (playingRecOnPause) {
			if (restored == true) {
				syncPlayRecordFile = true;
			} else {
				setRecordPlayback(true);
				scheduleRecPlayback(500, 1000);
			}
			playingRecOnPause = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		log("===== Save Instance State =====");
		outState.putBoolean("playORpause", playing);
		outState.putBoolean("displayOn", displayOn);
		outState.putInt("stopPosition", stopPosition);
		outState.putInt("favorHeart", favorHeart);
		outState.putBoolean("singleRepeatPlay", singleRepeat);
		outState.putBoolean("syncPlayRecordFile", syncPlayRecordFile);
		// True when record playback is running now or was paused by onPause, so it resumes after
		// recreation.
		outState.putBoolean("playingRecOnActivityPause", playingRecOn || playingRecOnPause);
		outState.putInt("recordStartPointDeviation", recordStartPointDeviation);
	}

	/**
	 * Wraps one status text for publishProgress.
	 */
	private class StatusUpdate {
		public String text;

		public StatusUpdate(String text) {
			this.text = text;
		}
	}

	/**
	 * doInBackground runs resolveUri, onPostExecute calls onResolved on the UI thread, and
	 * progress goes through onStatusUpdates to onStatus.
	 */
	class ResolveVideoTask extends AsyncTask<YouTubeId, StatusUpdate, Uri> {
		final ACTPlayerActivity activity = ACTPlayerActivity.this;

		protected Uri resolveUri(YouTubeId... params) {
			// Reset to "240" each run, the value kept when no fast connection is found.
			videoQuality = "240";
			Uri uri;
			if (isCancelled()) {
				uri = null;
			} else {
				String streamingUrl = null;
				try {
					WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
					TelephonyManager mobile = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					// The test below parses as Wi-Fi with an IP address, or Ethernet, or a fast
					// mobile type with data connected, since && binds tighter than ||. A null
					// active network info throws, is caught, and ends with a null URI and
					// finishPlayer.
					ConnectivityManager connectivityManager =
						(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

					// on Wi-Fi, Ethernet or a fast mobile connection the quality follows the screen height
					if ((wifi.isWifiEnabled() && wifi.getConnectionInfo() != null && wifi.getConnectionInfo()
						.getIpAddress() != 0)
						|| connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_ETHERNET
						|| (mobile.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
							|| mobile.getNetworkType() == TelephonyManager.NETWORK_TYPE_IDEN
							|| mobile.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B
							|| mobile.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE
							|| mobile.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP)
						&& mobile.getDataState() == TelephonyManager.DATA_CONNECTED) {
						// Screen height picks the quality: 800 px gives "720", 300 px gives "270".
						if (displayMetrics.heightPixels >= 1080) {
							videoQuality = "1080";
						} else if (displayMetrics.heightPixels >= 720) {
							videoQuality = "720";
						} else if (displayMetrics.heightPixels >= 360) {
							videoQuality = "360";
						} else if (displayMetrics.heightPixels >= 270) {
							videoQuality = "270";
						} else if (displayMetrics.heightPixels >= 240) {
							videoQuality = "240";
						} else {
							videoQuality = "144";
						}
					}
					log("Quality Format is Detected: " + videoQuality + " p");
					// check qualityLimit is valid and smaller than the detected quality
					if (qualityLimit >= 144 && Integer.parseInt(videoQuality) > qualityLimit) {
						// qualityLimit 480 with "720" detected gives "480"; a limit below 144
						// means no cap.
						videoQuality = Integer.toString(qualityLimit);
						log("Quality Format is Restricteded: " + videoQuality + " p");
					}
					String videoId;
					// A playlist id is resolved to a video id first; any other id type gives null.
					if (params[0] instanceof PlaylistId) {
						publishProgress(new StatusUpdate(playlistMsg));
						videoId = StreamUrlResolver.resolvePlaylist((PlaylistId) params[0]);
					} else if (params[0] instanceof VideoId) {
						videoId = params[0].getId();
					} else {
						videoId = null;
					}
					resolvedVideoId = videoId;
					// get token stream
					publishProgress(new StatusUpdate(tokenMsg));
					// Cancellation is checked before and after the network resolve.
					if (isCancelled()) {
						return null;
					}
					streamingUrl = StreamUrlResolver.resolve(videoQuality, true, videoId);
					log("Quality Format is Played: " + videoQuality + " p");
					if (isCancelled()) {
						return null;
					}
					if (videoQuality.contains("144")) {
						publishProgress(new StatusUpdate(loBandMsg));
					} else {
						publishProgress(new StatusUpdate(hiBandMsg));
					}
				} catch (Exception e) {
					log("Error on Retrieving information from YouTube !\n" + e);
				}
				// Any exception leaves streamingUrl null, so null is returned.
				uri = streamingUrl != null ? Uri.parse(streamingUrl) : null;
			}
			return uri;
		}

		/**
		 * A null URI throws into the catch, so every failure ends in finishPlayer; a cancelled
		 * task does nothing.
		 */
		protected void onResolved(Uri uri) {
			super.onPostExecute(uri);

			try {
				if (!isCancelled()) {
					if (uri != null) {
						videoView.setVideoURI(uri);

						// add listeners for video view
						videoView.setOnPreparedListener(new VideoPreparedListener(this));
						videoView.setOnCompletionListener(new VideoCompletionListener(this));
						videoView.setOnErrorListener(new VideoErrorListener(this));
						if (!isCancelled()) {
							// setup closed timer to finish ACTPlayer
							if (closeSec > 0) {
								// closeTimer ends playback through PlaybackEndTimerTask after
								// closeSec seconds.
								closeTimer = new Timer();
								closeTimer.schedule(new PlaybackEndTimerTask(this), closeSec * 1000);
							}
							// show the chosen quality
							if (showQualityToast) {
								Toast.makeText(
									getApplicationContext(),
									new StringBuilder(videoQuality).append(" p").toString(),
									Toast.LENGTH_LONG).show();
							}
							videoView.requestFocus();
							// A saved stopPosition above 0 wins over seekStartSec.
							if (stopPosition > 0) {
								videoView.seekTo(stopPosition);
							} else {
								videoView.seekTo(seekStartSec * 1000);
							}
							videoView.start();
							setResult(Activity.RESULT_OK, resultIntent);
							if (!displayOn) { // for displayOn is '0' from main activity
								setDisplayState(false, false);
							}
						}
					} else {
						throw new RuntimeException("Invalid NULL Url.");
					}
				}
			} catch (Exception e) {
				log("Error on Playing Video !\n" + e);
				finishPlayer();
			}
		}

		/**
		 * 
		 * @param values
		 */
		protected void onStatusUpdates(StatusUpdate... values) {
			// Only the first status value is passed on.
			super.onProgressUpdate(values);
			onStatus(values[0].text);
		}

		@Override
		protected Uri doInBackground(YouTubeId... params) {
			return resolveUri(params);
		}

		@Override
		protected void onPostExecute(Uri result) {
			onResolved(result);
		}

		@Override
		protected void onProgressUpdate(StatusUpdate... progress) {
			onStatusUpdates(progress);
		}
	}
	
	/**
	 * Looks up two StorageManager methods by reflection; if they are missing the fields stay null,
	 * later calls throw, and findSdCardPath returns null.
	 */
	public class StorageHelper {
		private StorageManager mStorageManager = null;
		private Method getVolumePathsMethod = null;
		private Method getVolumeStateMethod = null;
	 
		public StorageHelper() {
			mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
			try {
				getVolumePathsMethod = mStorageManager.getClass().getMethod("getVolumePaths");
				getVolumeStateMethod = mStorageManager.getClass().getMethod("getVolumeState", String.class);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	 
		public String findSdCardPath() {
			try {
				String[] Paths = (String[]) getVolumePathsMethod.invoke(mStorageManager);			
				// Scans from the last path down to index 1, stopping at the first mounted one; the
				// next test checks the stopping index, which is 0 when none matched. A path is
				// returned only if mounted and containing "card". An empty array gives index -1,
				// whose access throws and yields null.
				int i = Paths.length - 1;
				// Look for the last MOUNTED storage path
				while ((i > 0) && (!getVolumeState(Paths[i]).equalsIgnoreCase(Environment.MEDIA_MOUNTED))) {
					i--;
				} 
				// Check again for the case where none of the found storage paths is mounted or valid
				if (getVolumeState(Paths[i]).equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
					if (Paths[i].toLowerCase().contains("card")) {
						return Paths[i];
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	 
		public String getVolumeState(String mountPoint) {
			String state = null;
			try {
				// Returns null when reflection fails; findSdCardPath's equalsIgnoreCase then
				// throws, and it returns null.
				state = (String) getVolumeStateMethod.invoke(mStorageManager, mountPoint);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return state;
		}
	}

}
