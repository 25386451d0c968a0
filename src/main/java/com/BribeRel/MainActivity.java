/*
 * The main screen of the song app. onCreate loads the 31 saved settings, picks the storage folder,
 * puts a recommend board in place, binds views and listeners, sets up ads, and either opens the
 * song database or leaves pendingDownload for the one-second tick to fetch. Lists are SQLite
 * queries started on a Timer and shown through SongListAdapter; a row starts YouTubePlayerActivity
 * or ACTPlayerActivity, and their results come back in onActivityResult to save hearts, retry a
 * failed ACT start, step auto play and log the self-test. Static values outlive this instance, so
 * a new start sees the last ones.
 */
package com.BribeRel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * The main screen: the song list by category, search, favourites, recordings, the recommend board
 * and the ads. Most of its state is static, shared with its many helper classes.
 */
public class MainActivity extends Activity {

	//---------------------------------------------------------------- start (read by StartSplash)

	/** 0 as the system gives it, 1 portrait, 2 sensor landscape. */
	static int orientationMode = 0;

	/** Prefs key ("SettingPref") of the recommend-board server row. */
	static String recommendServerKey = "recommendServer";

	/**
	 * Recommend-board servers: column 0 is the URL with its "copylinkid" placeholder, columns 5
	 * and 6 the link ids for other regions and CN.
	 */
	static String[][] recommendServers = {
		{"http://board1.briberel.example/copylinkid/", "", "", "", "", "rb", "rbsc"},
		{"http://board2.briberel.example/cubby/copylinkid/", "", "", "", "", "rb", "rbsc"},
	};

	/** Recommend-board file under SingerKing/; "SC" is added for CN. */
	static String recommendBoardFile = "RecommendBoard";

	/** yyyyMMdd; before that date the splash art is hidden. Empty: no such period. */
	static String hideSplashBeforeDate = "";

	/** Whether the players toast the sync-button hint when a recording starts in sync. */
	static boolean showSyncPlayHint = true;

	/** yyyyMMdd; while today is before it, the YouTube player sets trialExpired. Empty: no such period. */
	static String limitDate = "";

	//---------------------------------------------------------------- the 31 saved settings

	/*
	 * One slot each, saved by saveSettings in this order under keySetting[i] of "SettingPref"
	 * and loaded again in onCreate. Callers pass every slot; the one they change carries its
	 * new value. What a slot holds, where its callers tell:
	 *  1 play mode (>= 2 keeps a history for random play),  2 play credits left,
	 *  3 install/update code (digits; its last two minus 1 pick MainUiUpdater's retry direction and
	 *    show as Install-DB in the diagnostics toast),
	 *  6 thumbnails shown on the list (stored false while a scroll runs, see saveSettings),
	 * 11 YouTube-app prompt counter,  12 last position (category x 1,000,000 + row),
	 * 15 version of the last song,  16 coupon notices shown,  20 ghost mode,
	 * 24 confirm setting on,  25 database server row in use,  28 e-mail status (10 once sent),
	 * 30 recordings hint dismissed. The others keep what was stored.
	 */
	static int playMode = 0;
	/**
	 * onAdClicked raises it by adClickCredits and saves every slot at once; onCreate shows it in
	 * playableSongText after loading it.
	 */
	static int playableSongCount;
	static String installCode = "0";
	static int savedSetting04, savedSetting05;
	static boolean showThumbnails = true;
	static int savedSetting07, savedSetting08, savedSetting09, savedSetting10;
	static int youTubePromptCount = 0;
	static int lastPlayPosition = 0;
	static int savedSetting13, savedSetting14, lastSongVersion, couponNoticeCount, savedSetting17, savedSetting18, savedSetting19;
	static boolean ghostMode = false;
	static int savedSetting21, savedSetting22, savedSetting23;
	static boolean confirmExit = false;
	static int currentIndex = 0;
	static int savedSetting26, savedSetting27, emailStatus, savedSetting29;
	static boolean recordHintDismissed = false;
	static int savedSetting31;

	/** Prefs keys read by BackgroundTimerService as well. */
	static String keyGhostMode = "GhostMode";
	static String keySwitchUrlIndex = "SwitchUrlKTVdatabase";
	static String keyDatabaseDownloadByAnyConnection = "DatabaseDownloadByAnyConnection";
	static String keyPushNotifiedMsg = "PushNotifiedMsg";
	static String keyLastPollingTime = "LastPollingTime";
	static String keyGhostDefrequency = "GhostDefrequency";
	static String keyPollingDefrequency = "PollingDefrequency";
	static String keyInstallDate = "InstallDate";
	static String keyOrgDatabaseSize = "OrgDatabaseSize";

	/** The key of each slot, 1..31 (index 0 unused); slots 20 and 25 share the service's keys. */
	static final String[] keySetting = new String[32];
	static {
		// Example: i = 7 gives "Setting07" and i = 12 gives "Setting12"; the two overrides come
		// after the loop, so slots 20 and 25 are stored under the service's names instead of the
		// generic ones.
		for (int i = 1; i <= 31; i++) keySetting[i] = "Setting" + (i < 10 ? "0" : "") + i;
		keySetting[20] = keyGhostMode;
		keySetting[25] = keySwitchUrlIndex;
	}

	//---------------------------------------------------------------- app, storage, database

	static Context appContext;
	static SharedPreferences preferences;
	static DisplayMetrics displayMetrics = new DisplayMetrics();
	static TelephonyManager telephonyManager;
	static String versionName = "";
	static String regionCode = "";
	static String storagePath = "";
	/** <storage>/SingerKing/, with its trailing "/". */
	static String dataDir = "";
	static String dbFileName = "KTVSongsDB";
	static String tmpFileName = "KTVSongsDB.tmp";
	static String databaseName = "KTVSongsDB";
	static String databasePath = "";
	static String databaseRegionName = "";
	static String installDate = "";
	/**
	 * DbDownloadTask adds 1 after each download that replaced the database file, so a change in
	 * this value means a new file is in place.
	 */
	static int changeDb;
	static String installUrl = "http://www.briberel.example/install";
	static String playerConfigFile = "PlayerConfig.txt";
	static String playerCacheFile = "PlayerCache.txt";
	static DatabaseHelper dbHelper;
	static String queryLimit = "1000";

	/**
	 * Song-database servers, one row each: column 0 the URL ("copylinkid" is replaced by column
	 * 3, or 4 for CN); cubby links add that id to the file name, dropbox links put it before the
	 * name and end in "?dl=1". MainUiUpdater's retries jump into rows 31 and up, so the table has
	 * 41 rows (31 and 32 are the first-run rows); the stand-in server answers each host.
	 */
	static String[][] downloadTable = new String[41][];
	static {
		// The pattern repeats by i % 3: rows 0, 3, 6 and so on take the copylinkid form, rows 1,
		// 4, 7 the cubby form, and the rest the dropbox form, whose ids end in "/" so they join
		// the file name as a folder. Columns 1 and 2 stay empty in every row.
		for (int i = 0; i < downloadTable.length; i++) {
			String host = "http://s" + i + ".db.briberel.example/";
			switch (i % 3) {
			case 0: downloadTable[i] = new String[] {host + "copylinkid/", "", "", "k" + i, "k" + i + "sc"}; break;
			case 1: downloadTable[i] = new String[] {host + "cubby/copylinkid/", "", "", "k" + i, "k" + i + "sc"}; break;
			default: downloadTable[i] = new String[] {host + "dropbox/", "", "", "k" + i + "/", "k" + i + "sc/"};
			}
		}
	}
	static boolean downloadInProgress, pendingDownload, dbMissing, isFirstRun = true, needsRefresh;
	/**
	 * retryCountdown starts at -1, the same value onCreate resets it to before each start.
	 */
	static int retryCountdown = -1, retryStage, retryServerLimit, returnTimerSeconds;
	/**
	 * Set together by DbDownloadTask when the free space is below the download's length: the byte
	 * count, its size rounded up to whole MB as text, and noSpaceAlert.
	 */
	static long requiredBytes;
	static String requiredSizeText = "";
	static boolean noSpaceAlert, exitOnFail, finishImmediately, finishRequested, finishing, exitRequested;
	static boolean resetImage, progressAdMode;
	static int adProgressLevel;

	//---------------------------------------------------------------- ads and analytics

	static GoogleAnalyticsTracker tracker;
	static String trackerAccount = "UA-00000000-1";
	static boolean trackingDisabled;
	static String trackAction = "Send";
	static com.google.ads.InterstitialAd interstitialAd;
	static com.google.ads.AdView adMobView;
	static com.vpadn.ads.VpadnBanner adView;
	static com.waystorm.ads.WSAdBanner waystormAdView;
	static com.adlocus.AdLocusLayout adLocusView;
	static com.velvozo.ad.AdView adBanner;
	static com.velbetix.ad.VelbetixBannerAd velbetixBanner;
	static View bannerView;
	/** Ad networks that really showed an ad, one bit each: [..HD-LBTA-VMKC]. */
	static int pendingFlags;
	/**
	 * maxFlagIndex 9 is the last index of flagViews, which has 10 entries.
	 */
	static int currentFlag = 1, maxFlagIndex = 9, adFlags, hexCode, screenType;
	static View[] flagViews = new View[10];
	static Bitmap adSnapshot;
	static boolean adsEnabled, adReady, adShownLocked, adLocusEnabled, interstitialPending, interstitialReady, flagSelected;
	static int playedSongCount, rebateStatus;
	static int elapsedMs, intervalMs = 30000;

	//---------------------------------------------------------------- layout and panels

	static RelativeLayout.LayoutParams layoutParams;
	static View mainLayout, favorHeartsLayout, contentPanel, fadeView, anchorView, focusedView;
	static View drawerHandle;
	static int drawerMargin, sidePanelHeight;
	static Animation fadeAnimation;
	/** Singer list (position 1), categories/phonetic grid (2), overlay panel (3). */
	static HorizontalScrollView singerPanel, categoryPanel;
	static View overlayPanel;
	/**
	 * Indexed by currentCategory (0..15), so each list keeps its own singer-panel scroll;
	 * countMatches and onSingerSelected write it, and setSingerPanelVisible opens the panel there.
	 */
	static int[] singerPanelScrollX = new int[16];
	static int categoryPanelScrollX;
	static ImageView singerBg, tabImage, updateLevelImage;
	static int peopleBgStyle;
	static View progressOverlay, overlayView, downloadPanelView;
	static Timer progressOverlayTimer, overlayHideTimer;
	static boolean fadeOutDisabled, noAnimation, isLandscape;
	static RelativeLayout downloadPanel;
	static ProgressBar downloadProgressBar;
	static TextView progressTitleView, progressMsgView;
	static ProgressController progressController;
	static FlagOverlay flagOverlay;
	static Object animationHelper;
	static View animTarget;
	static Animation scaleAnim, translateAnim, zoomAnim;
	static View panelA, panelB, videoContainer, contextHint, loadingIndicator;
	static LyricsSwitcher videoSwitcher;
	static AlertDialog activeDialog, notice1Dialog, notice2Dialog, emailDialog, onlineDialog;
	static boolean showNotice1, showNotice2, showQbon;
	static int recommendBoardState, pendingCount;
	static boolean restartFlag;

	// recommend board drawer (BoardLoadClickListener, SwipeDragTouchListener)
	static boolean boardMode, boardShown, queryBoardShown;
	static View queryBoard, extraBoard, boardContainer, boardFocusView;
	static File boardDir;
	static String boardFileName = recommendBoardFile;
	static HorizontalScrollView boardScroller;
	static View[] boardViews;
	/**
	 * focusedBoard and boardScrollX are what setBoardOpen saves when the board closes;
	 * focusedBoard is -1 before any close.
	 */
	static int boardCount, focusedBoard = -1, boardScrollX, dragOffset, dragStartX;
	static RelativeLayout.LayoutParams drawerParams;

	// recommended songs
	static String[] recommendSongs;
	static View[] recommendViews;
	static String[] recommendFlags;
	static int recommendCount, selectedRecommend;
	static Animation recommendInAnimation, recommendOutAnimation;
	static HorizontalScrollView recommendScrollView;
	static int recommendScrollX;

	//---------------------------------------------------------------- buttons, tabs, menu

	static View actionButton, playAllButton, buttonOne, buttonTwo, buttonThree;
	static View firstTab, secondTab, thirdTab, fourthTab, fifthTab, sixthTab, eighthTab, favoriteTab;
	static View greenHeartButton, yellowHeartButton, redHeartButton, recordButton;
	static ImageButton playButton, searchButton;
	static Button playbackButton;
	/** The on-screen keyboard of state 66: the phonetic grid's panel; hidden on the lists without singers. */
	static View songsTabButton, mainTabButton, rankTabButton, landscapeTabButton;
	/** What the self-test clicks to start playing: Play All, from the first row in play modes 0 and 1. */
	static View CheckBoxPlayer, CheckBoxSinger;
	static CheckBox confirmCheckBox;
	/** Focus state of the panels: 66 the keyboard, 69 the board, 77 search, 0 the list. */
	static int menuState, lastMenuState;
	static Button[] menuButtons;
	static String[] menuTitles;
	static View[] menuEntries;
	static int menuCount, selectedIndex;
	static View searchLayout;
	static boolean subMenuOpen, inputAllowed = true;
	static int enterPressCount;
	static boolean enterPressed;

	//---------------------------------------------------------------- search and request

	static AutoCompleteTextView searchInput;
	static String lastSearchText = "", defaultInputText = "", searchId = "";
	static boolean pendingSearch, searchMode, sortByReserved, showPlaybackMode, playerModeChanged;
	static int youTubePlayerType;
	/** Eight digits; the hidden commands' prefix and the diagnostics code are built from them. */
	static String verifyCode = "68167743";
	static View requestPanel;
	static EditText requestSingerInput, requestSongInput;
	static String requestedSinger = "", requestedSong = "";

	//---------------------------------------------------------------- categories and the list

	/**
	 * The list shown, 0..15: 0 search results, 1 Chinese, 2 second language, 3 other languages,
	 * 4 and 5 the rankings, 6 male, 7 female, 8 group singers, 9 new songs, 10 favourites,
	 * 11-13 the red, green and yellow hearts, 14 recordings, 15 recommended. -1 none yet.
	 */
	static int currentCategory = -1;
	static int currentMenuItem, currentPosition, currentListPosition, categoryIndex;
	static ListView listViewSong;
	static int selectSongPosition, lastSelectedPosition, listPosition, pageSize = 10;
	static String selectedTitle = "", selectedSongId = "";
	static TextView songCountText, playableSongText, recPlaybackTimeText;
	static StatsAnimator statsAnimator;
	static View boardPanel, boardHandle;
	static boolean animateScroll = true, reloadPending, panelExpanded, singerListMode, listExpanded;
	static boolean categoryFilter, hqFilter, lockTab, singersHidden, skipHeaderImage, songListDirty, tabChanged, tabSwitchFlag = true;
	static boolean showHints = true, hideSongCount, selectionLocked, longClickMode, songListLoaded;
	static int[] viewHistory = new int[16];
	static boolean keepPosition, resumeSelection, scrollIdle = true;
	static int homeViewPosition, listScrollOffset, loadedSongCount, maxSelection, onlineStartPosition = -1;
	static float imageScale = 1.0f;
	/**
	 * putRecordingExtras, the context menu and the recording dialogs read rows here at
	 * selectSongPosition; loadSongList gives its adapter a new list of its own rather than this
	 * one.
	 */
	static ArrayList<HashMap<String, String>> songItems = new ArrayList<HashMap<String, String>>();
	static SongListAdapter songListAdapter;
	static int songCount, songOrderType;
	static String currentRecordFile = "";
	static boolean askOnlineSongs = true, onlineEnabled = true;
	/** The online-song search (OnlineSearchTask): the text to find follows, URL-encoded. */
	static String onlineSearchUrl = "http://search.briberel.example/search?q=";
	static boolean isAutoPlaying, savedAutoPlay, resumeRequested, resetPlayback, replayPending, playFromStart;
	static boolean dialogActive, askPlayOption;
	static int stepDirection, testSongIndex, pendingSongPosition = -1;
	static Timer stepTimer;
	static String pendingSong;
	/** What showSongList returns to: null the list shown, or a tab whose list is played all. */
	static Object startSelection, cancelSelection;
	/** The list that play all plays (the song list). */
	static ListView playlist;
	/** The players' display-off switch, kept between songs (their displayOn extra). */
	static boolean displayOn = true;
	/** Random play: the rows played in historyCategory, newest last. */
	static ArrayList<Integer> playHistory = new ArrayList<Integer>();
	static int historyCategory = -1;
	/** KTV self-test: 0 off, 1-3 its modes; testResult is KTVTestResult.txt. */
	static int testMode;
	/**
	 * testResult keeps only the failure lines; saveTestResult adds the pass line to the file but
	 * not to this field.
	 */
	static String testResult;
	static int songVersion;
	static boolean microphoneInUse, keyDebounce, videoRecording;
	static int soundEffect, playSpeed;

	// singer and phonetic grids
	static Button[] singerButtons, groupButtons, phoneticButtons;
	static String[] singerPrefixes;
	static String[] groupItems;
	/** The columns of the singer grid; each holds singersPerRow buttons, one below the other. */
	static RelativeLayout[] singerRows;
	static LinearLayout singerLayout, groupLayout;
	static HorizontalScrollView singerScrollView, groupScrollView;
	/** Buttons per column: singersPerRow and buttonsPerRow of the singer grid, groupsPerRow and columns of the phonetic one. */
	static int singerCount, singersPerRow = 3, groupsPerRow = 2, buttonsPerRow = singersPerRow, columns = groupsPerRow;
	static int groupScrollPosition, focusIndex, keyPressCount;
	/**
	 * singerListPositions caps the singer panel at 400 singers, as buildSingers stops reading
	 * there; the other two arrays are indexed by category 0..15.
	 */
	static int[] singerListPositions = new int[400], selectedSingers = new int[16], lastFocusedByScreen = new int[16];

	// recordings
	static MediaPlayer recordPlayer;
	static boolean isRecordPlaying;
	static SeekBar recPlaybackSeekBar;
	/** Runs PlaybackProgressTimerTask while a recording plays (startDisplayTimers). */
	static Timer displayTimer;
	/** The start (s) that the last header read gave; the time of the newest recording seen. */
	static int recordStartSecond;
	static long recordSeenTime;

	// ghost mode and the update level (GhostModeTouchListener)
	static boolean gestureTopLeft, gestureBottomLeft, gestureCenter, gestureTopRight, gestureBottomRight, gestureCenterAgain;
	static int ghostTapCount, updateLevel;
	static boolean updateLevelChanged;

	// touch gestures (GestureListener)
	static long gestureStartTime;
	static float gestureStartX, gestureStartY, gestureMaxDx, gestureMaxDy;
	static boolean gestureReversed;
	static int gestureMode, playerState, tapThreshold = 30;

	// bulletin, e-mail, the diagnostics toast
	static String bulletinMessage = "", bulletinLink = "";
	/** Answers three lines: the message ("" for none), the link, "true" to end the app after it. */
	static String bulletinUrl = "http://bulletin.briberel.example/bulletin.txt";
	static boolean exitAfterBulletin;
	static double screenInches;
	static int cpuKhz, layoutWidth, layoutHeight;
	static String extraInfo = "";
	static boolean debugFlagA, debugFlagB, debugFlagC, debugFlagD, debugFlagE;

	/** Play A/V state kept in "SettingPref" (PlayAllButtonListener, ContinuePlaybackListener). */
	static String playAvKey = "PlayAv";
	/**
	 * onCreate reads it from preferences with its current value as the default.
	 */
	static boolean playAv;

	/** The banner slots, loaded one a second after the start by SlotLoadRunnable1-4 (see loadSlot). */
	static String[] slotNames = {"", "Vpon", "Waystorm", "Ad2iction", "AdMob"};
	static View slotData;

	/** Runs MainUiUpdater, the main screen's one-second tick, while the screen lives. */
	private final Handler tickHandler = new Handler();
	/**
	 * The runnable reposts itself after each run, so the updater runs about once a second until
	 * onDestroy removes it; the Handler is made with the activity, so the tick runs on the main
	 * thread.
	 */
	private final Runnable tick = new Runnable() {
		public void run() {
			uiUpdater.run();
			tickHandler.postDelayed(this, 1000);
		}
	};
	private MainUiUpdater uiUpdater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appContext is static and is what showToast and isNetworkAvailable fall back on when no
		// activity is given.
		appContext = getApplicationContext();
		preferences = getSharedPreferences(StartSplash.prefsName, MODE_PRIVATE);
		// preferences must be set before this call, which reads it without a null check;
		// playableSongCount and youTubePromptCount loaded here are used further down in this
		// method.
		loadSettings();
		playAv = preferences.getBoolean(playAvKey, playAv);

		// countryCode is trimmed directly, so it must have been set before this screen opens.
		regionCode = StartSplash.countryCode.trim();
		// displayMetrics must be filled before the diagonal is worked out. Example: 720 x 1280 px
		// at 320 dpi both ways gives hypot(2.25, 4.0) = 4.589, times 10 is 45.89, rounded to 46,
		// so 4.6 inches.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The diagnostics toast's screen diagonal in inches and the CPU's maximum frequency in kHz.
		screenInches = Math.round(Math.hypot(displayMetrics.widthPixels / displayMetrics.xdpi, displayMetrics.heightPixels / displayMetrics.ydpi) * 10) / 10.0;
		// The file holds one integer in kHz; if it is missing or holds no number, cpuKhz keeps its
		// old value, 0 on a first start, and the failure is only logged.
		try {
			java.util.Scanner cpuFile = new java.util.Scanner(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			cpuKhz = cpuFile.nextInt();
			cpuFile.close();
		} catch (Exception e) {
			log("No CPU frequency: " + e);
		}
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			// A failed lookup leaves versionName as it was, "" on a first start, and is only
			// logged.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			log("No version name: " + e);
		}
		// The same storage as StartSplash and BackgroundTimerService: the external storage when
		// mounted, else the app's own files.
		storagePath = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
				? android.os.Environment.getExternalStorageDirectory().getAbsolutePath() : getFilesDir().getAbsolutePath();
		dataDir = storagePath + "/SingerKing/";
		databasePath = dataDir;
		// mkdirs also makes the missing parents; its result is not read, so a folder that already
		// exists needs no special case.
		new File(dataDir).mkdirs();
		// The newest recording's time at start; showNewRecording reacts only to files newer than
		// this, so recordings made before the screen opened do not open the recordings list.
		File newest = newestRecording();
		recordSeenTime = newest == null ? 0 : newest.lastModified();
		// Example: for region CN, "KTVSongsDB" becomes "KTVSongsSCDB"; since dbFileName is static,
		// the contains("SC") check keeps a second onCreate from replacing it again.
		if ("CN".equalsIgnoreCase(regionCode) && !dbFileName.contains("SC")) dbFileName = dbFileName.replace("DB", "SCDB");
		// boardDir is the data folder itself, and boardFileName goes back to the base name on
		// every start.
		boardDir = new File(dataDir);
		boardFileName = recommendBoardFile;
		// No board on the card yet: the one that comes with the app ("just use Native file",
		// StartSplash), which the splash fetches anew once it is 7 days old.
		File board = new File(boardDir, boardFileName);
		// The raw copy runs only when no board file exists, so a board already on the card is
		// kept; it copies 1 KB at a time until read returns 0 or -1, and an IOException is only
		// logged.
		if (!board.exists()) {
			try {
				InputStream in = getResources().openRawResource(R.raw.recommendboard);
				FileOutputStream out = new FileOutputStream(board);
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
				out.close();
				in.close();
			} catch (java.io.IOException e) {
				log("No board: " + e);
			}
		}

		applyOrientation();
		setContentView(R.layout.main);
		// findViews must come before setupAds, which adds banner views into bannerView and
		// mainLayout, and before registerMenu and the database open, which use the bound views.
		findViews();
		setupAds();
		// LayoutRunnable is posted, so it runs on a later turn of the UI thread, after onCreate
		// has returned.
		mainLayout.post(new LayoutRunnable(this));
		playableSongText.setText((String) getText(R.string.playableSongNumber) + Integer.toString(playableSongCount));
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(trackerAccount, this);
		registerMenu();
		// checkBulletin returns at once and reads on its own thread; promptYouTubeApp may open a
		// dialog over the screen right away.
		checkBulletin();
		promptYouTubeApp();

		// No database yet: the tick downloads it. Otherwise it is opened at once.
		dbMissing = downloadInProgress = resetImage = progressAdMode = pendingDownload = false;
		// retryStage and retryCountdown are reset on each start because static values survive from
		// an earlier screen in the same process.
		retryStage = 0;
		retryCountdown = -1;
		// Example: dataDir ending in SingerKing/ and dbFileName KTVSongsDB check
		// SingerKing/KTVSongsDB, the same file DatabaseHelper opens.
		if (new File(dataDir + dbFileName).exists()) {
			onDownloadSuccess();
		} else {
			pendingDownload = true;
		}
		// uiUpdater is made before the first tick is posted, as the tick reads it when it runs
		// 1000 ms later.
		uiUpdater = new MainUiUpdater(this);
		tickHandler.postDelayed(tick, 1000);
		// Each schedule makes a new Timer, so every slot task runs on its own Timer thread, at 1,
		// 2, 3 and 4 s after the start.
		new Timer().schedule(new SlotLoadTimerTask1(this), 1000);
		new Timer().schedule(new SlotLoadTimerTask2(this), 2000);
		new Timer().schedule(new SlotLoadTimerTask3(this), 3000);
		new Timer().schedule(new SlotLoadTimerTask4(this), 4000);
		// The timer service's ghost mode opens this screen with "openByGhost" and stops it with
		// "stopByGhost" (BackgroundTimerService.openMainActivity); MainUiUpdater then finishes it.
		finishRequested = getIntent().getBooleanExtra("stopByGhost", false);
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		// Runs when a new intent reaches this screen while it is alive; only the stop extra is
		// read, and its absence clears finishRequested.
		finishRequested = intent.getBooleanExtra("stopByGhost", false);
	}

	/** Back from a player: the Waystorm ad is checked and placed again once it has been drawn. */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Timer(true) runs its thread as a daemon; DelayedUiTask runs on that thread 3000 ms after
		// the return to this screen.
		new Timer(true).schedule(new DelayedUiTask(this), 3000);
	}

	/** A turn of the screen: the left panel takes 5/8 of the new width. */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Posted, so LayoutWidthRunnable runs on a later turn of the UI thread rather than inside
		// the configuration callback.
		mainLayout.post(new LayoutWidthRunnable(this));
	}

	/** The velbetix banner stops rotating while another screen (a player) is on top. */
	@Override
	protected void onPause() {
		super.onPause();
		// velbetixBanner is made by setupAds in onCreate, so it exists whenever onPause and
		// onResume run.
		velbetixBanner.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		velbetixBanner.resume();
	}

	@Override
	protected void onDestroy() {
		// The tick is removed first, so MainUiUpdater no longer runs once the screen is destroyed.
		tickHandler.removeCallbacks(tick);
		velbetixBanner.stop();
		super.onDestroy();
	}

	/** Binds the views of layout main to the fields that the helpers use. */
	private void findViews() {
		mainLayout = findViewById(R.id.mainLayout);
		favorHeartsLayout = findViewById(R.id.favorHeartsLayout);
		contentPanel = findViewById(R.id.listArea);
		anchorView = mainLayout;
		searchInput = (AutoCompleteTextView) findViewById(R.id.searchInput);
		focusedView = searchInput;
		searchButton = (ImageButton) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new SearchClickListener(this));
		searchButton.setOnLongClickListener(new InfoLongClickListener(this));
		// the search box: keys, touch, suggestions; clear, voice and the song-request panel
		searchInput.setOnKeyListener(new SearchKeyListener(this));
		searchInput.setOnTouchListener(new InputTouchListener(this));
		searchInput.setOnItemClickListener(new SuggestionItemClickListener(this));
		findViewById(R.id.clearSearchButton).setOnClickListener(new ClearSearchClickListener(this));
		findViewById(R.id.speechButton).setOnClickListener(new SpeechInputClickListener(this));
		// The request button only shows requestPanel, with no fade (ms 0); closing goes through
		// ClearRequestListener.
		findViewById(R.id.requestButton).setOnClickListener(v -> showView(requestPanel, true, 0));
		findViewById(R.id.requestSendButton).setOnClickListener(new SongRequestSubmitListener(this));
		findViewById(R.id.requestCloseButton).setOnClickListener(new ClearRequestListener(this));
		playButton = (ImageButton) findViewById(R.id.playButton);
		playableSongText = (TextView) findViewById(R.id.playableSongText);
		firstTab = findViewById(R.id.firstTab);
		secondTab = findViewById(R.id.secondTab);
		thirdTab = findViewById(R.id.thirdTab);
		buttonOne = findViewById(R.id.buttonOne);
		buttonTwo = findViewById(R.id.buttonTwo);
		buttonThree = findViewById(R.id.buttonThree);
		fourthTab = findViewById(R.id.fourthTab);
		fifthTab = findViewById(R.id.fifthTab);
		sixthTab = findViewById(R.id.sixthTab);
		eighthTab = findViewById(R.id.eighthTab);
		favoriteTab = findViewById(R.id.favoriteTab);
		redHeartButton = findViewById(R.id.redHeartButton);
		greenHeartButton = findViewById(R.id.greenHeartButton);
		yellowHeartButton = findViewById(R.id.yellowHeartButton);
		recordButton = findViewById(R.id.recordButton);
		actionButton = findViewById(R.id.actionButton);
		singerBg = (ImageView) findViewById(R.id.singerBg);
		tabImage = (ImageView) findViewById(R.id.tabImage);
		listViewSong = (ListView) findViewById(R.id.listViewSong);
		songCountText = (TextView) findViewById(R.id.songCountText);
		contextHint = findViewById(R.id.contextHint);
		singerPanel = (HorizontalScrollView) findViewById(R.id.singerPanel);
		singerLayout = (LinearLayout) findViewById(R.id.singerLayout);
		// singerScrollView and groupScrollView are aliases of the two panels, so a scroll through
		// either name moves the same view.
		singerScrollView = singerPanel;
		categoryPanel = (HorizontalScrollView) findViewById(R.id.categoryPanel);
		groupLayout = (LinearLayout) findViewById(R.id.groupLayout);
		groupScrollView = categoryPanel;
		overlayPanel = findViewById(R.id.overlayPanel);
		actionButton.setOnClickListener(new PanelToggleClickListener(this));
		actionButton.setOnTouchListener(new ButtonPressListener(this));
		playAllButton = findViewById(R.id.playAllButton);
		playAllButton.setOnClickListener(new PlayAllButtonListener(this));
		// One bare View, never added to the layout, serves as both names; its click runs playList
		// with playlist as read at click time, so the listViewSong set at the end of this method
		// is what plays.
		CheckBoxPlayer = CheckBoxSinger = new View(this);
		CheckBoxPlayer.setOnClickListener(v -> playList(this, playlist));
		updateLevelImage = (ImageView) findViewById(R.id.updateLevelImage);
		updateLevelImage.setOnTouchListener(new GhostModeTouchListener(this));
		((GestureOverlayView) findViewById(R.id.gestureOverlay)).addOnGestureListener(new GestureListener(this));
		downloadPanel = (RelativeLayout) findViewById(R.id.downloadPanel);
		progressTitleView = (TextView) findViewById(R.id.progressTitleView);
		progressMsgView = (TextView) findViewById(R.id.progressMsgView);
		downloadProgressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
		animTarget = findViewById(R.id.animTarget);
		requestPanel = findViewById(R.id.requestPanel);
		requestSongInput = (EditText) findViewById(R.id.requestSongInput);
		requestSingerInput = (EditText) findViewById(R.id.requestSingerInput);
		// The Play All button and the long-press hint are the overlays that hide on their timers
		// (restartPlayAllTimer, scheduleHide).
		overlayView = playAllButton;
		songsTabButton = categoryPanel;
		// SearchKeyListener's states left and right of the box: 88 the first list's tab, 84 (in
		// landscape) the panels button, 99 Play All (its colour keys replay a heart's list)
		mainTabButton = firstTab;
		landscapeTabButton = actionButton;
		rankTabButton = playButton;
		videoContainer = findViewById(R.id.videoContainer);
		videoSwitcher = new LyricsSwitcher();
		bannerView = findViewById(R.id.bannerView);
		// The two panels over the list that a download closes.
		panelA = singerPanel;
		panelB = categoryPanel;
		// The StatsAnimator made here owns a Handler created on the UI thread, so its show and
		// hide posts run there.
		statsAnimator = new StatsAnimator();
		progressController = new ProgressController();
		loadingIndicator = findViewById(R.id.loadingIndicator);
		progressOverlay = contextHint;

		// the recommend board's drawer: boardPanel is the board, boardHandle its handle
		drawerHandle = boardHandle = findViewById(R.id.drawerHandle);
		drawerHandle.setOnTouchListener(new SwipeDragTouchListener(this));
		drawerHandle.setOnClickListener(new BoardLoadClickListener(this));
		boardContainer = boardPanel = findViewById(R.id.boardContainer);
		boardScroller = recommendScrollView = (HorizontalScrollView) findViewById(R.id.boardScroller);
		boardFocusView = boardScroller;
		queryBoard = findViewById(R.id.queryBoard);
		extraBoard = findViewById(R.id.extraBoard);
		// the intro: fadeView fades in, then AlphaFadeEndListener fades it out and sets up the drawer
		fadeView = findViewById(R.id.fadeView);
		fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
		fadeAnimation.setDuration(500);
		fadeAnimation.setAnimationListener(new AlphaFadeEndListener(this));
		// The intro fade starts here, inside findViews, before setupAds and the rest of onCreate;
		// its end listener runs only once frames are drawn, after onCreate has returned.
		fadeView.startAnimation(fadeAnimation);

		// the category tabs and their pressed looks
		firstTab.setOnClickListener(new ChineseSongClickListener(this));
		firstTab.setOnTouchListener(new FirstTabTouchListener(this));
		secondTab.setOnClickListener(new SecondSongClickListener(this));
		secondTab.setOnTouchListener(new SecondTabTouchListener(this));
		thirdTab.setOnClickListener(new OtherSongClickListener(this));
		thirdTab.setOnTouchListener(new ThirdTabTouchListener(this));
		buttonOne.setOnClickListener(new MaleSingerClickListener(this));
		buttonOne.setOnTouchListener(new MaleSingerTouchListener(this));
		buttonTwo.setOnClickListener(new FemaleSingerClickListener(this));
		buttonTwo.setOnTouchListener(new FemaleSingerTouchListener(this));
		buttonThree.setOnClickListener(new GroupSingerClickListener(this));
		buttonThree.setOnTouchListener(new GroupSingerTouchListener(this));
		fourthTab.setOnClickListener(new Language0RankClickListener(this));
		fourthTab.setOnTouchListener(new FourthTabTouchListener(this));
		fifthTab.setOnClickListener(new Language1RankClickListener(this));
		fifthTab.setOnTouchListener(new FifthTabTouchListener(this));
		sixthTab.setOnClickListener(new NewSongsClickListener(this));
		sixthTab.setOnTouchListener(new SixthTabTouchListener(this));
		eighthTab.setOnClickListener(new PlayRecommendListener(this));
		eighthTab.setOnTouchListener(new EighthTabTouchListener(this));
		// the favourites tab and the three heart lists, a long press clears a list
		favoriteTab.setOnClickListener(new FavoriteClickListener(this));
		favoriteTab.setOnTouchListener(new FavoriteTouchListener(this));
		favoriteTab.setOnLongClickListener(new FavoriteLongClickListener(this));
		redHeartButton.setOnClickListener(new RedHeartClickListener(this));
		redHeartButton.setOnTouchListener(new RedHeartTouchListener(this));
		redHeartButton.setOnLongClickListener(new RedHeartLongClickListener(this));
		greenHeartButton.setOnClickListener(new GreenHeartClickListener(this));
		greenHeartButton.setOnTouchListener(new GreenHeartTouchListener(this));
		greenHeartButton.setOnLongClickListener(new GreenHeartLongClickListener(this));
		yellowHeartButton.setOnClickListener(new YellowHeartClickListener(this));
		yellowHeartButton.setOnTouchListener(new YellowHeartTouchListener(this));
		yellowHeartButton.setOnLongClickListener(new YellowHeartLongClickListener(this));

		// the song list
		listViewSong.setOnItemClickListener(new SongClickListener(this));
		listViewSong.setOnItemLongClickListener(new ListItemLongClickListener(this));
		listViewSong.setOnScrollListener(new ListScrollListener(this));
		listViewSong.setOnKeyListener(new ListKeyListener(this));
		recordButton.setOnClickListener(new RecordButtonClickListener(this));
		// play all, play last position and play recommended (the play-options dialog)
		playButton.setOnClickListener(new PlayOptionsClickListener(this));
		// A view keeps one listener of each kind, so this is the list's only touch listener; a
		// later setOnTouchListener would replace it.
		listViewSong.setOnTouchListener(new IdleTouchListener(this));
		videoContainer.setOnTouchListener(new ConsumeTouchListener(this));
		// the button panel that PlaybackStepTask steps through when it is shown (its buttons)
		searchLayout = findViewById(R.id.searchLayout);
		playlist = listViewSong;
		// cancelSelection is eighthTab, whose click is PlayRecommendListener; it is set last, when
		// the views it refers to are already bound.
		cancelSelection = eighthTab;
	}

	//---------------------------------------------------------------- settings

	/**
	 * Writes the 31 values to "SettingPref", each slot under its own key. The fields keep what the
	 * callers set: ListScrollListener stores "no images" (slot 6 false) while a scroll runs and
	 * keeps showing them, so a crash in between starts without.
	 */
	static void saveSettings(int s1, int s2, String s3, int s4, int s5, boolean s6, int s7, int s8, int s9, int s10,
			int s11, int s12, int s13, int s14, int s15, int s16, int s17, int s18, int s19, boolean s20,
			int s21, int s22, int s23, boolean s24, int s25, int s26, int s27, int s28, int s29, boolean s30, int s31) {
		// Before any onCreate has set preferences, the call writes nothing and returns.
		if (preferences == null) return;
		// ints has 32 entries so ints[i] lines up with keySetting[i]; the zeros at 0, 3, 6, 20, 24
		// and 30 stand in for the unused index 0 and for the slots written from s3 and the
		// booleans.
		int[] ints = {0, s1, s2, 0, s4, s5, 0, s7, s8, s9, s10, s11, s12, s13, s14, s15, s16, s17, s18, s19, 0,
				s21, s22, s23, 0, s25, s26, s27, s28, s29, 0, s31};
		SharedPreferences.Editor editor = preferences.edit();
		// Example: i = 12 puts s12 under "Setting12" and i = 20 puts the boolean s20 under
		// "GhostMode", the service's key.
		for (int i = 1; i <= 31; i++) {
			if (i == 3) editor.putString(keySetting[i], s3);
			else if (i == 6) editor.putBoolean(keySetting[i], s6);
			else if (i == 20) editor.putBoolean(keySetting[i], s20);
			else if (i == 24) editor.putBoolean(keySetting[i], s24);
			else if (i == 30) editor.putBoolean(keySetting[i], s30);
			else editor.putInt(keySetting[i], ints[i]);
		}
		// commit writes synchronously on the caller's thread, unlike apply.
		editor.commit();
	}

	/** Reads the 31 slots back; a slot never saved takes its default. */
	static void loadSettings() {
		// Each default matches the field's initial value, e.g. showThumbnails true and installCode
		// "0"; preferences must already be set, as p is used without a check.
		SharedPreferences p = preferences;
		playMode = p.getInt(keySetting[1], 0);
		playableSongCount = p.getInt(keySetting[2], 0);
		installCode = p.getString(keySetting[3], "0");
		savedSetting04 = p.getInt(keySetting[4], 0);
		savedSetting05 = p.getInt(keySetting[5], 0);
		showThumbnails = p.getBoolean(keySetting[6], true);
		savedSetting07 = p.getInt(keySetting[7], 0);
		savedSetting08 = p.getInt(keySetting[8], 0);
		savedSetting09 = p.getInt(keySetting[9], 0);
		savedSetting10 = p.getInt(keySetting[10], 0);
		youTubePromptCount = p.getInt(keySetting[11], 0);
		lastPlayPosition = p.getInt(keySetting[12], 0);
		savedSetting13 = p.getInt(keySetting[13], 0);
		savedSetting14 = p.getInt(keySetting[14], 0);
		lastSongVersion = p.getInt(keySetting[15], 0);
		couponNoticeCount = p.getInt(keySetting[16], 0);
		savedSetting17 = p.getInt(keySetting[17], 0);
		savedSetting18 = p.getInt(keySetting[18], 0);
		savedSetting19 = p.getInt(keySetting[19], 0);
		ghostMode = p.getBoolean(keySetting[20], false);
		savedSetting21 = p.getInt(keySetting[21], 0);
		savedSetting22 = p.getInt(keySetting[22], 0);
		savedSetting23 = p.getInt(keySetting[23], 0);
		confirmExit = p.getBoolean(keySetting[24], false);
		currentIndex = p.getInt(keySetting[25], 0);
		savedSetting26 = p.getInt(keySetting[26], 0);
		savedSetting27 = p.getInt(keySetting[27], 0);
		emailStatus = p.getInt(keySetting[28], 0);
		savedSetting29 = p.getInt(keySetting[29], 0);
		recordHintDismissed = p.getBoolean(keySetting[30], false);
		savedSetting31 = p.getInt(keySetting[31], 0);
	}

	//---------------------------------------------------------------- messages and logs

	/** Debug log; like StartSplash.logMessage, it writes nothing in this build. */
	static void log(String text) {
	}

	/** The same log, in the form the key listeners use. */
	static void log(MainActivity activity, String text, boolean toast) {
		log(text);
	}

	void log(String text, boolean toast) {
		log(text);
	}

	/** A toast on the main screen; long when asked. */
	static void showToast(MainActivity activity, String text, boolean longTime) {
		// With a null activity the application context is used, so static callers can toast
		// without one; Toast must still be called on a thread with a Looper.
		Toast.makeText(activity != null ? activity : appContext, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	static void showToast(String text) {
		showToast(null, text, false);
	}

	void showToast(String text, boolean longTime) {
		showToast(this, text, longTime);
	}

	/** A toast for about ms milliseconds (long from 3.5 s up). */
	static void showToast(String text, int ms) {
		// Example: 2000 gives a short toast, 3500 or more a long one; there are only these two
		// lengths.
		showToast(null, text, ms >= 3500);
	}

	/** A hint, shown as a toast (long when asked). */
	static void showHint(MainActivity activity, String text, boolean top, boolean longTime) {
		showToast(activity, text, longTime);
	}

	void showHint(String text, boolean top, boolean longTime) {
		showHint(this, text, top, longTime);
	}


	//---------------------------------------------------------------- panels and views

	/** Shows or hides the singer list (position 1); ms > 0 animates. */
	static void setSingerPanelVisible(MainActivity activity, boolean show, int ms) {
		showView(singerPanel, show, ms);
		// It opens where it was left in this list (or at the initial picked), on the singer last focused.
		if (!show) return;
		singerScrollView.post(new ScrollToCurrentItem(activity));
		// Both guards must hold: a list is shown (category above 0) and the saved index is below
		// singerCount, so an index saved for a larger earlier panel is skipped.
		if (currentCategory > 0 && lastFocusedByScreen[currentCategory] < singerCount) singerButtons[lastFocusedByScreen[currentCategory]].requestFocus();
	}

	void setSingerPanelVisible(boolean show, int ms) {
		setSingerPanelVisible(this, show, ms);
	}

	/** Shows or hides the category / phonetic panel (position 2). */
	static void setCategoryPanelVisible(MainActivity activity, boolean show, int ms) {
		showView(categoryPanel, show, ms);
		if (!show) return;
		groupScrollPosition = categoryPanelScrollX;
		groupScrollView.post(new ScrollToSavedOffset(activity));
		// phoneticButtons stays null until buildSingers first runs, so the focus is skipped before
		// any singer list was built.
		if (phoneticButtons != null && focusIndex < phoneticButtons.length) phoneticButtons[focusIndex].requestFocus();
	}

	void setCategoryPanelVisible(boolean show, int ms) {
		setCategoryPanelVisible(this, show, ms);
	}

	/** Closes the overlay panel (position 3). */
	void closeOverlayPanel() {
		showView(overlayPanel, false, 0);
	}

	void hidePanelA() {
		showView(panelA, false, 0);
	}

	void hidePanelB() {
		showView(panelB, false, 0);
	}

	/** Shows or hides a view, fading over ms when ms > 0. */
	static void showView(View view, boolean show, int ms) {
		// A null view is ignored, so panels whose view is missing from the layout can still be
		// passed.
		if (view == null) return;
		if (ms > 0) {
			android.view.animation.AlphaAnimation fade = show ? new android.view.animation.AlphaAnimation(0.0F, 1.0F)
					: new android.view.animation.AlphaAnimation(1.0F, 0.0F);
			fade.setDuration(ms);
			view.startAnimation(fade);
		}
		// Visibility changes right away, while the fade still runs; hiding uses INVISIBLE, so the
		// view keeps its place in the layout.
		view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/** Fades a view out over ms, then hides it. */
	static void fadeOutView(MainActivity activity, View view, Animation.AnimationListener listener, int ms) {
		if (view == null) return;
		android.view.animation.AlphaAnimation fade = new android.view.animation.AlphaAnimation(1.0F, 0.0F);
		fade.setDuration(ms);
		if (listener != null) fade.setAnimationListener(listener);
		view.startAnimation(fade);
		// Visibility drops to INVISIBLE at once; a view still draws while its animation runs, so
		// the fade is seen, and the listener, if any, learns when it ends.
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Opens or closes the drawer's board (boardPanel, with its handle boardHandle) over ms; closing
	 * keeps its scroll and tapped item for BoardScrollRunnable, and gives the focus state back.
	 */
	static void setBoardOpen(MainActivity activity, View panel, View handle, boolean open, int ms) {
		// Returns when the board already is in the asked state, so a second close does not
		// overwrite the saved scroll and item with the hidden board's values.
		if (panel == null || (panel.getVisibility() == View.VISIBLE) == open) return;
		if (!open) {
			boardScrollX = boardScroller.getScrollX();
			focusedBoard = selectedRecommend;
			// Closing hands the focus back to the state kept in lastMenuState; opening leaves
			// menuState as it is.
			menuState = lastMenuState;
		}
		showView(panel, open, ms);
		boardShown = open;
	}

	void setBoardOpen(View panel, View handle, boolean open, int ms) {
		setBoardOpen(this, panel, handle, open, ms);
	}

	/** Clears the pressed look of the tabs. */
	static void clearTabFocus() {
		View[] tabs = {firstTab, secondTab, thirdTab, fourthTab, fifthTab, sixthTab, eighthTab, favoriteTab};
		// Resource 0 removes the background, which drops the pressed look that the touch listeners
		// set.
		for (View tab : tabs) if (tab != null) tab.setBackgroundResource(0);
	}

	/** Clears the pressed look of the male, female and group singer buttons (their SingerTouchListeners). */
	static void releaseButtons() {
		View[] buttons = {buttonOne, buttonTwo, buttonThree};
		// The singer buttons' touch listeners call this on every release, so all three reset
		// whichever one was pressed.
		for (View b : buttons) if (b != null) b.setBackgroundResource(0);
	}

	/** Clears the pressed look of the heart and record buttons. */
	static void resetButtonBackgrounds() {
		View[] buttons = {redHeartButton, greenHeartButton, yellowHeartButton, recordButton};
		for (View b : buttons) if (b != null) b.setBackgroundResource(0);
	}

	static void setSearchEnabled(boolean enabled) {
		if (searchInput != null) searchInput.setEnabled(enabled);
	}

	/** Hides the status text after ms unless shown again. */
	void restartStatsTimer(int ms) {
		if (statsAnimator != null) statsAnimator.delayHide(ms);
	}

	/** Fades the long-press hint (progressOverlay) out after ms and clears the row's tint: FadeOutTask. */
	void scheduleHide(int ms) {
		// The old timer is cancelled before a new one is made, so only the latest delay counts and
		// each call pushes the fade back.
		if (progressOverlayTimer != null) progressOverlayTimer.cancel();
		progressOverlayTimer = new Timer();
		progressOverlayTimer.schedule(new FadeOutTimerTask(this), ms);
	}

	/** Hides the Play All button (overlayView) after ms: HideViewTask. */
	void restartPlayAllTimer(int ms) {
		// Same pattern as scheduleHide: each call replaces the timer, so the button hides ms after
		// the last call.
		if (overlayHideTimer != null) overlayHideTimer.cancel();
		overlayHideTimer = new Timer();
		overlayHideTimer.schedule(new HideViewTimerTask(this), ms);
	}

	static boolean isNetworkAvailable() {
		// false before any onCreate has set appContext; otherwise true only with an active network
		// that is connected.
		if (appContext == null) return false;
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** mm:ss of a time in ms. */
	String formatTime(int ms) {
		// Example: 125,400 ms is 125 s, shown 02:05; minutes are not capped at 59, so 6,000,000 ms
		// shows 100:00.
		int sec = ms / 1000;
		return String.format("%02d:%02d", sec / 60, sec % 60);
	}

	void finishMain() {
		finish();
	}

	void clearSongItems() {
		songItems.clear();
	}

	//---------------------------------------------------------------- the screen's features

	// Grouped by feature, each group named before it.

	// the song database download

	/** The database is in place: open it and show the first list. */
	void onDownloadSuccess() {
		dbMissing = false;
		setBannerVisible(true, 1000);
		progressAdMode = false;
		// A new helper is made on each success, so queries after a fresh download use the replaced
		// file; it must exist before loadSuggestions and the tab click below, which both query it.
		dbHelper = new DatabaseHelper(appContext);
		setSearchEnabled(true);
		loadSuggestions();
		// The click on the first tab loads the first list just as a tap by the user would.
		if (firstTab != null) firstTab.performClick();
		// The list hints follow a few seconds later (HintRunnable picks which).
		if (showHints) new Timer().schedule(new HintTimerTask(this), 3000);
	}

	/** Turns view about its centre from fromDegrees to toDegrees, or back when !show (the ad rotation's effect). */
	void animateView(boolean show, int fromDegrees, int toDegrees, View view, Animation.AnimationListener listener) {
		// Example: show with 0 and 90 turns from 0 to 90 degrees, !show from 90 back to 0; the
		// pivot is the view's own centre and each turn lasts 1000 ms.
		RotateAnimation turn = new RotateAnimation(show ? fromDegrees : toDegrees, show ? toDegrees : fromDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(1000);
		turn.setAnimationListener(listener);
		view.startAnimation(turn);
	}

	// browse by category, the list and its keys
	/**
	 * Starts loading the songs that match where, ordered by orderBy, into list: ListLoadTimerTask
	 * hands them to ListLoadedRunnable on the UI thread, which runs loadSongList and its follow-ups.
	 */
	static void querySongList(MainActivity activity, ListView list, String where, String orderBy, TextView status) {
		// Delay 0 on a new Timer: the query starts at once, but on that Timer's thread rather than
		// the caller's.
		new Timer().schedule(new ListLoadTimerTask(activity, list, where, orderBy, status), 0);
	}

	void querySongList(ListView list, String where, String orderBy, TextView status) {
		querySongList(this, list, where, orderBy, status);
	}

	/**
	 * Runs the query on SongsList and fills list; the status text shows the count. A where with
	 * 'recommendSongId' runs once for each of the board's songs, in its order, that id its argument.
	 */
	void loadSongList(ListView list, String where, String orderBy, TextView status) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// Example: a where without 'recommendSongId' gives ids {null}, one plain query; with it
		// and recommendSongs {"a", "b"}, two queries bind the placeholder to "a", then "b", so
		// rows follow the board's order. With no board songs the list is empty.
		String[] ids = !where.contains("'recommendSongId'") ? new String[] {null} : recommendSongs != null ? recommendSongs : new String[0];
		// Without dbHelper no query runs and the list is shown empty, with a count of 0.
		if (dbHelper != null) for (String id : ids) {
			String[] columns = {"_id", "Artist", "Song", "Favorite", "Image", "Language", "DateIn"};
			Cursor cursor = dbHelper.getReadableDatabase().query("SongsList", columns, id == null ? where : where.replace("'recommendSongId'", "?"),
					id == null ? null : new String[] {id}, null, null, orderBy);
			while (cursor.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				// Every column is read as a string, so the row maps hold _id and Favorite as text,
				// which the adapter's setViewImage parses.
				for (int i = 0; i < columns.length; i++) row.put(columns[i], cursor.getString(i));
				rows.add(row);
			}
			cursor.close();
		}
		// A new adapter replaces the old one on every load, built from this call's rows only.
		songListAdapter = new SongListAdapter(this, rows, R.layout.listview,
				new String[] {"_id", "Artist", "Song", "Favorite", "Image"},
				new int[] {R.id.textViewId, R.id.textViewArtist, R.id.textViewSong, R.id.imageViewFavorite, R.id.imageViewPic});
		list.setAdapter(songListAdapter);
		// This count is the rows found here; OnlineSearchTask later sets it again to include the
		// online rows it adds.
		loadedSongCount = rows.size();
		if (status != null) status.setText((String) getText(R.string.totalSongNumber) + Integer.toString(loadedSongCount));
		// A singer tab's list (the tabs mark it songListDirty) brings its singers.
		if (songListDirty) buildSingers(where, orderBy);
	}

	/** The tab of each category (index 0..15), lit while its list is shown. */
	static View tabOf(int category) {
		// The array position is the category number: index 0 (search results) has no tab, tabOf(7)
		// gives buttonTwo, and any number outside 0..15 gives null.
		View[] tabs = {null, firstTab, secondTab, thirdTab, fourthTab, fifthTab, buttonOne, buttonTwo, buttonThree,
				sixthTab, favoriteTab, redHeartButton, greenHeartButton, yellowHeartButton, recordButton, eighthTab};
		return category >= 0 && category < tabs.length ? tabs[category] : null;
	}

	/** Lights the tab of the category shown. */
	static void selectTab(int category) {
		// All three reset helpers run first, so at most one tab, heart or singer button keeps the
		// pressed look.
		clearTabFocus();
		releaseButtons();
		resetButtonBackgrounds();
		View tab = tabOf(category);
		if (tab != null) tab.setBackgroundResource(R.drawable.buttonpressed);
		// With tabSwitchFlag off (DisableInputRunnable, ReselectDialogListener) the tab's list is shown again.
		if (!tabSwitchFlag && tab != null) {
			// The flag is set back before performClick, so a selectTab reached from that click
			// does not click again.
			tabSwitchFlag = true;
			tab.performClick();
		}
	}

	static void refreshMenu(int state) {
		// The button panel shows with the search button's state (77), as the list's and search
		// box's keys step into it.
		showView(searchLayout, state == 77, 0);
		// The keys step into the phonetic grid with state 66; focus then goes to its first button.
		if (state == 66) showView(songsTabButton, true, 0);
	}

	/** Lights the button of a key state: 10-13 the favourites' and hearts' tabs, 99 Play All. */
	static void updateMenuView(int state) {
		// Example: state 12 lights greenHeartButton and clears favoriteTab, redHeartButton,
		// yellowHeartButton and playButton; a state outside the five clears all five.
		for (int s : new int[] {10, 11, 12, 13, 99}) {
			View view = s == 99 ? rankTabButton : tabOf(s);
			if (view != null) view.setBackgroundResource(s == state ? R.drawable.buttontvpressed : 0);
		}
	}

	static void selectEntry(int index) {
		selectEntry(null, true, 0, index);
	}

	/** Lights the button panel's entry index (on) and no other. */
	static void selectEntry(MainActivity activity, boolean on, int direction, int index) {
		// menuButtons must be set by registerMenu first; an index outside 0..menuCount-1, or on
		// false, clears every entry.
		for (int i = 0; i < menuCount; i++) {
			if (on && i == index) menuButtons[i].setBackgroundResource(R.drawable.buttontvpressed);
			else menuButtons[i].setBackgroundColor(Color.TRANSPARENT);
		}
	}

	void selectEntry(boolean on, int direction, int index) {
		selectEntry(this, on, direction, index);
	}

	/** The Category (0..9) of a song in SongsList; -1 if it is not there. */
	int getCategoryIndex(String songId) {
		if (dbHelper == null) return -1;
		Cursor cursor = dbHelper.getReadableDatabase().query("SongsList", new String[] {"Category"}, "_id=?",
				new String[] {songId}, null, null, null);
		int category = -1;
		if (cursor.moveToFirst()) {
			try {
				// A non-numeric Category gives -1, the same answer as a missing row or a closed
				// database.
				category = Integer.parseInt(cursor.getString(0));
			} catch (NumberFormatException e) {
				category = -1;
			}
		}
		cursor.close();
		return category;
	}

	/** Lists the songs of one Category (Left/Right on the list), from the given song's id on. */
	void showCategory(String songId, int category) {
		currentCategory = 0;
		selectSongPosition = 0;
		// Example: songId "0123" and category 2 list rows with Category='2' and _id>='0123',
		// ordered by _id; quotes are taken out of the id because it is pasted inside quoted SQL
		// text.
		querySongList(this, listViewSong, "Category='" + category + "' and _id>='" + songId.replace("'", "") + "'", "_id", songCountText);
	}

	/** The thumbnail URL of a song: its video's picture, by the Image column of SongsList. */
	String getThumbnailUrl(String songId) {
		if (dbHelper == null) return "";
		Cursor cursor = dbHelper.getReadableDatabase().query("SongsList", new String[] {"Image"}, "_id=?",
				new String[] {songId}, null, null, null);
		String video = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		// An empty or missing Image gives "", which ImageLoaderTask takes as no picture and skips;
		// otherwise the address is the video's default thumbnail on YouTube's image host.
		return video == null || video.length() == 0 ? "" : "http://img.youtube.com/vi/" + video + "/default.jpg";
	}

	// singer panel and phonetic grid
	/**
	 * Builds the singer panel from a singer tab's list (where): a button for each singer (id
	 * 5000 + i) in the order that SingerButtonListener lists the tab (songListLoaded when the tab
	 * already has that order), singerListPositions the row of each one's first song, singerPrefixes
	 * their initials; and the phonetic grid of those initials (ids 7000 + i). The gender tabs
	 * (6-8) are the singer lists, whose panel button opens the initials first.
	 */
	void buildSingers(String where, String orderBy) {
		// Cleared first, so only the first list load after a tab marks it rebuilds the panels.
		songListDirty = false;
		// Example: hqFilter off and category 7 give "Artist,Language"; if the tab's orderBy is
		// exactly that text, songListLoaded is true.
		String singerOrder = (hqFilter ? "HQ,Reserved" : "Artist") + (currentCategory >= 6 ? ",Language" : "");
		songListLoaded = singerOrder.equals(orderBy);
		// Every category from 6 up turns on the singer-list mode, not only the three singer lists.
		singerListMode = currentCategory >= 6;
		ArrayList<String> singers = new ArrayList<String>(), initials = new ArrayList<String>();
		// dbHelper must be open; the query reads only Artist, in singerOrder, so the row numbers
		// match a list shown in that order.
		Cursor cursor = dbHelper.getReadableDatabase().query("SongsList", new String[] {"Artist"}, where, null, null, null, singerOrder);
		// row counts every row read, skipped or not, so each singer's entry is its first row in
		// this order. Example: artists A, A, B, C, C give positions 0, 2 and 3. The loop stops at
		// 400 singers, the array's length.
		for (int row = 0; cursor.moveToNext() && singers.size() < singerListPositions.length; row++) {
			String singer = cursor.getString(0);
			// Only a repeat of the singer on the row before is skipped, so grouping rests on the
			// query's order.
			if (singers.size() > 0 && singers.get(singers.size() - 1).equals(singer)) continue;
			singerListPositions[singers.size()] = row;
			singers.add(singer);
			if (!initials.contains(normalizePhonetic(this, singer, true))) initials.add(normalizePhonetic(this, singer, true));
		}
		cursor.close();
		singerCount = singers.size();
		singerPrefixes = new String[singerCount];
		// singerPrefixes holds each button's initial in button order, e.g. "Zh" for a singer whose
		// name starts with zh.
		for (int i = 0; i < singerCount; i++) singerPrefixes[i] = normalizePhonetic(this, singers.get(i), true);
		// Ceiling division: 7 singers at 3 per column need (7 + 2) / 3 = 3 columns.
		singerRows = new RelativeLayout[(singerCount + singersPerRow - 1) / singersPerRow];
		singerButtons = buildGrid(singerLayout, singerRows, singers, 5000, singersPerRow,
				new SingerButtonListener(this), new SingerButtonKeyListener(this));
		groupItems = initials.toArray(new String[0]);
		// phoneticButtons and groupButtons are one array, the initials' buttons, with ids from
		// 7000.
		phoneticButtons = groupButtons = buildGrid(groupLayout, new RelativeLayout[(groupItems.length + groupsPerRow - 1) / groupsPerRow],
				initials, 7000, groupsPerRow, new PhoneticButtonClickListener(this), new PhoneticKeyListener(this));
		// With no singers the layout runnables are not queued, though both grids have already been
		// rebuilt, so an empty list leaves both panels empty.
		if (singerCount == 0) return;
		afterLayout(singerLayout, new LayoutWithPrefixLabels(this));
		afterLayout(groupLayout, new LayoutGridWidths(this));
	}

	/** Buttons with these texts, ids from firstId, perColumn to a column (kept in columns) of layout. */
	Button[] buildGrid(LinearLayout layout, RelativeLayout[] columns, List<String> texts, int firstId, int perColumn,
			View.OnClickListener click, View.OnKeyListener keys) {
		layout.removeAllViews();
		Button[] buttons = new Button[texts.size()];
		for (int i = 0; i < buttons.length; i++) {
			// A new column starts every perColumn buttons: with perColumn 3, buttons 0-2 fill
			// column 0 and 3-5 column 1. columns must have room for every column, or the array
			// write throws.
			if (i % perColumn == 0) {
				columns[i / perColumn] = new RelativeLayout(this);
				layout.addView(columns[i / perColumn]);
			}
			buttons[i] = new Button(this);
			buttons[i].setId(firstId + i);
			buttons[i].setText(texts.get(i));
			buttons[i].setOnClickListener(click);
			buttons[i].setOnKeyListener(keys);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The rule places each button below the one with the previous id, which is why ids run
			// on from firstId without gaps.
			if (i % perColumn > 0) params.addRule(RelativeLayout.BELOW, firstId + i - 1);
			columns[i / perColumn].addView(buttons[i], params);
		}
		return buttons;
	}

	/** Runs job once after the next layout: the grids' runnables read the measured sizes. */
	static void afterLayout(final View view, final Runnable job) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// The listener removes itself first, so job is posted once, though global layout
				// fires again and again.
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				view.post(job);
			}
		});
	}

	/** A multi-letter initial as its label shows it: capitalised, or all in capitals. */
	String formatLabel(String label, boolean allCaps) {
		// label must not be empty, as substring(0, 1) would throw. Example: "zh" gives "ZH" with
		// allCaps and "Zh" without.
		return allCaps ? label.toUpperCase() : label.substring(0, 1).toUpperCase() + label.substring(1).toLowerCase();
	}

	/**
	 * The number of singers on the panel with this initial. The panel then opens at the first of
	 * them (ScrollToCurrentItem), which takes the focus.
	 */
	int countMatches(String initial) {
		int count = 0;
		// Walking from the last singer down leaves the saved scroll and focus on the first match.
		// Example: matches at 4 and 9 with 3 per column end on index 4, column 1. At category 0 or
		// less only the count is made.
		for (int i = singerCount - 1; i >= 0; i--) {
			if (!normalizePhonetic(this, singerButtons[i].getText().toString(), true).equalsIgnoreCase(initial)) continue;
			count++;
			if (currentCategory <= 0) continue;
			singerPanelScrollX[currentCategory] = singerRows[i / singersPerRow].getLeft();
			lastFocusedByScreen[currentCategory] = i;
		}
		return count;
	}

	/**
	 * The phonetic initial of a singer's name or of an initial's label: the first letter in
	 * capitals, with the h of the two-letter initials Zh, Ch and Sh (toInitial; else the text trimmed).
	 */
	static String normalizePhonetic(MainActivity activity, String text, boolean toInitial) {
		String name = text.trim();
		if (!toInitial || name.length() == 0) return name;
		// Example: "zhang" gives "Zh", "Shi" gives "Sh", "su" gives "S" and "Li" gives "L"; a
		// first character with no case stays as it is.
		int length = name.length() > 1 && "ZCS".indexOf(Character.toUpperCase(name.charAt(0))) >= 0
				&& Character.toLowerCase(name.charAt(1)) == 'h' ? 2 : 1;
		return name.substring(0, 1).toUpperCase() + name.substring(1, length).toLowerCase();
	}

	/** After a singer's jump: the panel opens again where it was, on that singer. */
	static void onSingerSelected() {
		// currentCategory is the index, so a list must be shown (0..15); at -1 the array write
		// throws.
		singerPanelScrollX[currentCategory] = singerScrollView.getScrollX();
		lastFocusedByScreen[currentCategory] = selectedSingers[currentCategory];
	}

	// search and the song request
	/**
	 * A search term in the characters that SongsList holds, for its Song (4) or Artist (3) column:
	 * full-width letters, digits and signs (U+FF01-U+FF5E, as a CJK keyboard types them) become
	 * ASCII, as the search does itself for the full-width space and comma.
	 */
	static String toHalfWidth(String term, int field) {
		StringBuilder text = new StringBuilder(term);
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) >= '\uFF01' && text.charAt(i) <= '\uFF5E') text.setCharAt(i, (char) (text.charAt(i) - 0xFEE0));
		return text.toString();
	}

	/** The search box's drop-down: the titles and singers of the database. */
	void loadSuggestions() {
		ArrayList<String> words = new ArrayList<String>();
		// UNION drops duplicates, so a title that is also a singer's name appears once; dbHelper
		// must exist, which onDownloadSuccess sees to before calling.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT Song FROM SongsList UNION SELECT Artist FROM SongsList", null);
		while (cursor.moveToNext()) words.add(cursor.getString(0));
		cursor.close();
		searchInput.setAdapter(new android.widget.ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, words));
	}

	/** The request panel is closed: its keyboard goes down. */
	void onRequestPanelClosed() {
		((android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(requestPanel.getWindowToken(), 0);
	}

	// favourites
	/**
	 * A long press on the favourites tab or a heart: after asking, takes the songs of that list off
	 * it (Favorite '0'), by the query that the tab's or heart's list shows, then shows the list.
	 */
	static void handleHeartLongClick(final MainActivity activity, final View heart) {
		// Favorite holds one digit compared as text: red is 7-9, green 4-6, yellow 1-3 and the
		// favourites tab all above 0, the same bands as the list's heart marks. Example: '5' falls
		// in green only.
		String band = heart == redHeartButton ? "Favorite>'6'" : heart == greenHeartButton ? "Favorite>'3' and Favorite<'7'"
				: heart == yellowHeartButton ? "Favorite>'0' and Favorite<'4'" : "Favorite>'0'";
		// Without categoryFilter only Category '0' rows are cleared, e.g. "Category='0' and
		// Favorite>'6'" for the red heart; heart must be a TextView, as its text goes into the
		// question.
		final String where = (categoryFilter ? "" : "Category='0' and ") + band;
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.clearFavoriteList, ((TextView) heart).getText()))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ContentValues values = new ContentValues();
						values.put("Favorite", "0");
						if (dbHelper != null) dbHelper.getWritableDatabase().update("SongsList", values, where, null);
						// Clicking the heart again after the update reloads its list, which now
						// holds none of that band.
						heart.performClick();
					}
				})
				.setNegativeButton(R.string.buttonCancel, null).show();
	}

	// play a song, play all, auto-advance
	/** Opens the song in the player that the mode picks: the API player after the "api" command, else ACT. */
	void playSong(String songId) {
		// categoryFilter doubles as the player switch here: true opens YouTubePlayerActivity,
		// false ACTPlayerActivity.
		startPlayer(categoryFilter, songId, "Main");
	}

	/**
	 * Starts a player on the song, with the extras that it reads: the API player with the bare
	 * video id (it falls back to ACT itself when opened from here), the ACT player with ytv://<id>
	 * (its failure comes back here, which then tries the API player). The video id is the song's
	 * Image column; a song that SongsList lacks (an online song) is listed by its video id.
	 */
	void startPlayer(boolean api, String songId, String calledFrom) {
		String[] row = songRow(songId);
		String video = row == null ? songId : row[0];
		// Favorite is trimmed and parsed as an int; a missing row or a null value gives 0.
		int heart = row == null || row[3] == null ? 0 : Integer.parseInt(row[3].trim());
		Intent intent = new Intent(null, Uri.parse(api ? video : "ytv://" + video), this,
				api ? YouTubePlayerActivity.class : ACTPlayerActivity.class);
		// showAlert is 1 only for an API start from this screen; the retry after an ACT failure
		// passes "ACT" and so 0.
		intent.putExtra("showAlert", api && "Main".equals(calledFrom) ? 1 : 0);
		// showPlaybackMode feeds two extras at once, the quality prompt and the ACT-or-API toast.
		intent.putExtra("showCfmPlayQuality", showPlaybackMode);
		intent.putExtra("toastShowACTorAPI", showPlaybackMode);
		intent.putExtra("closeSec", returnTimerSeconds);
		intent.putExtra("displayOn", displayOn);
		intent.putExtra("calledFrom", calledFrom);
		intent.putExtra("callerResult", false);
		intent.putExtra("songId", songId);
		intent.putExtra("artistName", row == null ? "" : row[1]);
		intent.putExtra("songName", row == null ? "" : row[2]);
		intent.putExtra("favorHeart", heart);
		intent.putExtra("orgFavorHeart", heart);
		// onLineSong is true exactly when SongsList has no row for the id, the same test
		// isLocalSong makes.
		intent.putExtra("onLineSong", row == null);
		// true only for ACT starts; onActivityResult tries the API player only when the result
		// carries it true, so an API start is not retried.
		intent.putExtra("tryAPIifACTfail", !api);
		if (currentCategory == 14) putRecordingExtras(intent);
		// Request code 0; onActivityResult acts on the player's answer whatever the code, as only
		// code 1 gets a step of its own.
		startActivityForResult(intent, 0);
	}

	/** The song's Image (video id), Artist, Song and Favorite in SongsList; null without a row. */
	static String[] songRow(String songId) {
		// null for a null id or before the database is open, the same answer as for an unknown
		// song.
		if (dbHelper == null || songId == null) return null;
		Cursor cursor = dbHelper.getReadableDatabase().query("SongsList", new String[] {"Image", "Artist", "Song", "Favorite"},
				"_id=?", new String[] {songId}, null, null, null);
		String[] row = cursor.moveToFirst() ? new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)} : null;
		cursor.close();
		return row;
	}

	/** A song of the downloaded database; the others are online songs. */
	static boolean isLocalSong(String songId) {
		return songRow(songId) != null;
	}

	static void setCurrentIndex(int position) {
	}

	/**
	 * Play all: auto play starts on the list from its first row (a random one in the random play
	 * modes), clicked 500 ms later; while it runs, the same call stops it.
	 */
	static void playList(MainActivity activity, ListView list) {
		// Toggles: a running auto play is stopped, and an empty list never starts one, so the
		// button shows play again.
		isAutoPlaying = !isAutoPlaying && list.getCount() > 0;
		playButton.setImageResource(isAutoPlaying ? R.drawable.stopa : R.drawable.playa);
		if (!isAutoPlaying) return;
		// Play modes 0 and 1 start at row 0; higher modes pick a random row and clear this
		// category's history first (reset true).
		selectSongPosition = playMode <= 1 ? 0 : activity.nextRandomPosition(currentCategory, list.getCount(), -1, true);
		list.setSelection(selectSongPosition);
		// AutoItemClickTask runs 500 ms later on a new Timer's thread, after the selection above.
		new Timer().schedule(new AutoItemClickTask(activity), 500);
	}

	/**
	 * Back to the song list: selection null reloads the list shown, and plays on from
	 * currentPosition when a resume was asked (in the self-test the last tested song id); a tab
	 * opens its list and plays it all.
	 */
	void showSongList(Object selection) {
		if (selection != null) isAutoPlaying = true;
		if (resumeRequested) {
			isAutoPlaying = resumeSelection = true;
			selectSongPosition = currentPosition;
			resumeRequested = false;
		}
		// Example: selection null with currentCategory 0 clicks the search button to repeat the
		// search, 11 clicks redHeartButton, and -1 finds no tab, so nothing happens.
		View tab = selection != null ? (View) selection : currentCategory == 0 ? searchButton : tabOf(currentCategory);
		if (tab != null) tab.performClick();
	}

	/** Opens the list of a category and, when a resume was asked, plays on from currentPosition. */
	static void selectMenuItem(int category) {
		// Unlike showSongList it leaves isAutoPlaying as it is; a pending resume only moves the
		// selection to currentPosition before the click.
		if (resumeRequested) {
			selectSongPosition = currentPosition;
			resumeSelection = true;
			resumeRequested = false;
		}
		View tab = category == 0 ? searchButton : tabOf(category);
		if (tab != null) tab.performClick();
	}

	/**
	 * Random play by history: forced >= 0 puts that row back as the current one; otherwise a row
	 * not played yet in this category is picked (all played: the history starts again). reset,
	 * or another category, drops the history first.
	 */
	int nextRandomPosition(int category, int count, int forced, boolean reset) {
		if (reset || category != historyCategory) playHistory.clear();
		historyCategory = category;
		int position = forced;
		if (position < 0) {
			// Once every row has been played the history empties, so the draw below always finds a
			// free row; count must be above 0 for nextInt. Example: count 3 with history [0, 2]
			// draws until 1 comes up; the next call finds size 3 and starts afresh.
			if (playHistory.size() >= count) playHistory.clear();
			java.util.Random random = new java.util.Random();
			do position = random.nextInt(count); while (playHistory.contains(position));
		}
		// A forced row is added too, so a row played by hand counts as played.
		playHistory.add(position);
		return position;
	}

	/** Takes the newest row off the history; -1 when it is empty. */
	int popHistory() {
		// remove(int) takes an index here, so the last entry comes off and its value comes back.
		return playHistory.isEmpty() ? -1 : playHistory.remove(playHistory.size() - 1);
	}

	/** Puts a row played by hand into the history (keep: on top of the rows played before). */
	void saveHistory(int category, int count, int position, boolean keep) {
		// keep false clears the history first, so the row becomes its only entry.
		nextRandomPosition(category, count, position, !keep);
	}

	void commitPendingSong(String song, int position) {
	}

	// recordings
	/**
	 * The song id in a recording's header, read from its file:// URL: "$", the 5-character id and
	 * the start in 1/100 s (two bytes, high first) from byte 16, as the players write it. The
	 * start goes to recordStartSecond. "" when the file has no such header.
	 */
	String readRecordingSongId(String url) {
		byte[] header = new byte[24];
		try {
			java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(url.substring("file://".length())));
			try {
				// readFully needs all 24 bytes; a shorter file throws EOFException, an
				// IOException, and so gives "".
				in.readFully(header);
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			return "";
		}
		if (header[16] != '$') return "";
		// Example: bytes 22 and 23 of 0x01 and 0x2C give 300 hundredths, stored as 3 s; integer
		// division drops any remainder.
		recordStartSecond = ((header[22] & 0xff) * 256 + (header[23] & 0xff)) / 100;
		// The 5 id bytes are turned into text with the platform's default charset.
		return new String(header, 17, 5);
	}

	/** The file of a row of the recordings list: Artist-Song.amr, or Song.amr without an artist. */
	static File recordingFile(HashMap<String, String> row) {
		// Example: Artist "A" and Song "B" give Rec/A-B.amr, and an empty Artist gives Rec/B.amr.
		return new File(storagePath + "/SingerKing/Rec/" + row.get("Artist") + ("".equals(row.get("Artist")) ? "" : "-") + row.get("Song") + ".amr");
	}

	/** The newest recording in SingerKing/Rec; null if there is none. */
	static File newestRecording() {
		File newest = null;
		// listFiles gives null when the folder is missing or unreadable, and the result is then
		// null here too.
		File[] files = new File(storagePath + "/SingerKing/Rec/").listFiles();
		if (files != null) for (File f : files) {
			if (f.getName().endsWith(".amr") && (newest == null || f.lastModified() > newest.lastModified())) newest = f;
		}
		return newest;
	}

	/**
	 * Back from a player that made a recording: the list of recordings opens on it (OpenRecordingsTimerTask)
	 * and a toast tells where recordings are kept (OpenFolderTimerTask). Not while playing all.
	 */
	void showNewRecording() {
		File newest = newestRecording();
		// Returning early during auto play leaves recordSeenTime as it was, so the same recording
		// still opens the list on a later return; otherwise each recording opens it once.
		if (newest == null || newest.lastModified() <= recordSeenTime || isAutoPlaying) return;
		recordSeenTime = newest.lastModified();
		currentRecordFile = newest.getName();
		// Two Timers: the list opens after 500 ms and the folder toast follows at 1500 ms.
		new Timer().schedule(new OpenRecordingsTimerTask(this), 500);
		new Timer().schedule(new OpenFolderTimerTask(this), 1500);
	}

	/**
	 * A row of the recordings list plays its song's video with the recording in sync, from where
	 * the recording starts; after "Sing again" (restartFlag) the video plays alone. The player
	 * finds the recording by the artist and song of its file name.
	 */
	void putRecordingExtras(Intent intent) {
		// selectSongPosition must index songItems, or get throws.
		HashMap<String, String> row = songItems.get(selectSongPosition);
		intent.putExtra("artistName", row.get("Artist"));
		intent.putExtra("songName", row.get("Song"));
		// readRecordingSongId also sets recordStartSecond, which is why seekToSec is read only
		// after it.
		if (!restartFlag && !"".equals(readRecordingSongId("file://" + recordingFile(row).getPath()))) {
			intent.putExtra("syncPlayRecordFile", true);
			intent.putExtra("seekToSec", recordStartSecond);
		}
		// The flag is cleared after one use, so only the next start after Sing again skips the
		// recording.
		restartFlag = false;
	}

	/** Every periodMs from delayMs on, the recording's time and seek bar follow it; (0, 0) stops. */
	static void startDisplayTimers(MainActivity activity, int delayMs, int periodMs) {
		// The old timer is cancelled first, so at most one progress timer runs; periodMs 0 leaves
		// displayTimer null.
		if (displayTimer != null) displayTimer.cancel();
		displayTimer = null;
		if (periodMs > 0) {
			displayTimer = new Timer();
			displayTimer.schedule(new PlaybackProgressTimerTask(activity), delayMs, periodMs);
		}
	}

	void updateDisplayCounters() {
		// Needs recordPlayer and the time label, which showRecordingPlayer sets up.
		recPlaybackTimeText.setText(formatTime(recordPlayer.getCurrentPosition()));
	}

	/** Clicks the selected row again, which plays its song. */
	void replaySelectedVideo() {
		// The row view is built by the adapter for this position, not taken from the screen, and
		// passed to performItemClick, so the item listener runs as on a tap.
		if (selectSongPosition >= 0 && selectSongPosition < listViewSong.getCount())
			listViewSong.performItemClick(listViewSong.getAdapter().getView(selectSongPosition, null, listViewSong), selectSongPosition, selectSongPosition);
	}

	/** A long press on a recording (list 14) offers to play it here or to rename it. */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
		super.onCreateContextMenu(menu, view, info);
		// The bounds check leaves out these items when the selection is outside the list, e.g.
		// after the list shrank.
		if (currentCategory == 14 && selectSongPosition >= 0 && selectSongPosition < songItems.size()) {
			menu.add(0, 1, 0, R.string.recordPlay);
			menu.add(0, 2, 0, R.string.recordRename);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 1) showRecordingPlayer();
		else if (item.getItemId() == 2) showRenameDialog();
		else return super.onContextItemSelected(item);
		return true;
	}

	/** The selected recording in a dialog: Play/Pause, its seek bar and times; its buttons end it. */
	void showRecordingPlayer() {
		File file = recordingFile(songItems.get(selectSongPosition));
		View view = getLayoutInflater().inflate(R.layout.recplayback, null);
		playbackButton = (Button) view.findViewById(R.id.playbackButton);
		recPlaybackSeekBar = (SeekBar) view.findViewById(R.id.recPlaybackSeekBar);
		recPlaybackTimeText = (TextView) view.findViewById(R.id.recPlaybackTimeText);
		playbackButton.setOnClickListener(new PlayPauseClickListener(this));
		recPlaybackSeekBar.setOnSeekBarChangeListener(new PlaybackSeekBarListener(this));
		isRecordPlaying = false;
		// A new MediaPlayer per dialog; prepare runs synchronously on the UI thread before the
		// dialog opens.
		recordPlayer = new MediaPlayer();
		try {
			recordPlayer.setDataSource(file.getPath());
			recordPlayer.prepare();
			recordPlayer.setOnCompletionListener(new PlaybackCompletionListener2(this));
			recPlaybackSeekBar.setMax(recordPlayer.getDuration());
			((TextView) view.findViewById(R.id.recLengthText)).setText(formatTime(recordPlayer.getDuration()));
		} catch (Exception e) {
			log("Record file " + file + " does not play: " + e);
			// On failure the player is released and the field set to null; the dialog below still
			// opens, with no player behind it.
			recordPlayer.release();
			recordPlayer = null;
		}
		new AlertDialog.Builder(this).setTitle(file.getName()).setView(view)
				.setPositiveButton(R.string.recordVideoSync, new VideoSyncClickListener(this))
				.setNeutralButton(R.string.recordRestart, new ReleasePlayerRestartListener(this))
				.setNegativeButton(R.string.buttonClose, new ReleasePlayerClickListener(this))
				.setOnCancelListener(new ReleasePlayerCancelListener(this)).show();
	}

	/** Asks a new artist and song for the selected recording; a field left blank keeps its old one. */
	void showRenameDialog() {
		HashMap<String, String> row = songItems.get(selectSongPosition);
		View view = getLayoutInflater().inflate(R.layout.recrename, null);
		EditText artist = (EditText) view.findViewById(R.id.renameArtist);
		EditText song = (EditText) view.findViewById(R.id.renameSong);
		// The old names are hints, not text, so fields left blank arrive empty at
		// RenameRecordListener, which also gets the old names and the file.
		artist.setHint(row.get("Artist"));
		song.setHint(row.get("Song"));
		new AlertDialog.Builder(this).setTitle(R.string.recordRename).setView(view)
				.setPositiveButton(R.string.buttonOK, new RenameRecordListener(this, row.get("Artist"), artist, row.get("Song"), song, recordingFile(row)))
				.setNegativeButton(R.string.buttonCancel, null).show();
	}

	// the recommend board
	void playRecommended(String songId) {
		playSong(songId);
	}

	/**
	 * Reads the board file, one item a line "songId|video id|song|artist|mark", into the board's
	 * item views (ids 9000 + slot): each slot's song and mark (its flag). False when it has none.
	 */
	boolean loadBoard(File board) {
		ArrayList<String[]> items = new ArrayList<String[]>();
		try {
			// The file is read as UTF-8 whatever the platform charset is.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(board), "UTF-8"));
			for (String line; (line = reader.readLine()) != null; ) {
				String[] item = line.split("\\|");
				// Lines with fewer than five fields are skipped; each kept item shows its mark,
				// song and singer on three lines of one button.
				if (item.length >= 5) items.add(item);
			}
			reader.close();
		} catch (java.io.IOException e) {
			log("Board " + board + " unread: " + e);
			return false;
		}
		// The scroller's first child must be a LinearLayout; its old items are removed, so a
		// reload replaces the board rather than adding to it.
		LinearLayout row = (LinearLayout) boardScroller.getChildAt(0);
		row.removeAllViews();
		// recommendCount and boardCount are kept equal, and both arrays and the views are sized
		// from the valid lines only.
		recommendCount = boardCount = items.size();
		recommendSongs = new String[recommendCount];
		recommendFlags = new String[recommendCount];
		recommendViews = boardViews = new View[recommendCount];
		for (int i = 0; i < recommendCount; i++) {
			String[] item = items.get(i);
			recommendSongs[i] = item[0];
			recommendFlags[i] = item[4];
			Button view = new Button(this);
			view.setId(9000 + i);
			view.setText(item[4] + "\n" + item[2] + "\n" + item[3]);
			view.setOnClickListener(new RecommendClickListener(this));
			row.addView(view);
			recommendViews[i] = view;
		}
		// An unreadable file returns false before the old board is cleared; a readable file with
		// no valid lines clears it and returns false.
		return recommendCount > 0;
	}

	/**
	 * Shows or hides the board: it fades in as the handle slides back into place; its items take
	 * taps again when the fade ends (RecommendBoardAnimationListener). The board has the focus (69).
	 */
	void showBoards(boolean show) {
		// recommendViews must hold recommendCount views, so loadBoard must have run before;
		// enabling them again is left to the fade's listener.
		for (int i = 0; i < recommendCount; i++) recommendViews[i].setEnabled(false);
		recommendInAnimation = new AlphaAnimation(show ? 0.0F : 1.0F, show ? 1.0F : 0.0F);
		recommendInAnimation.setDuration(500);
		recommendInAnimation.setAnimationListener(new RecommendBoardAnimationListener(this));
		// The handle slides from dragOffset back to 0 while its leftMargin is set to drawerMargin,
		// so it comes to rest where the margin puts it.
		recommendOutAnimation = new TranslateAnimation(dragOffset, 0, 0, 0);
		recommendOutAnimation.setDuration(500);
		drawerParams = (RelativeLayout.LayoutParams) drawerHandle.getLayoutParams();
		drawerParams.leftMargin = drawerMargin;
		drawerHandle.setLayoutParams(drawerParams);
		// The board's visibility is set right after its fade starts, so the animation alone
		// carries the look of the change.
		boardContainer.startAnimation(recommendInAnimation);
		drawerHandle.startAnimation(recommendOutAnimation);
		boardContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		// Hiding leaves menuState alone; handing the focus back is done by setBoardOpen when it
		// closes.
		if (show) menuState = 69;
	}

	void showQueryBoard(boolean show, int ms) {
		showView(queryBoard, show, ms);
		queryBoardShown = show;
	}

	void showExtraBoard(boolean show, int ms) {
		showView(extraBoard, show, ms);
	}

	// hidden commands and the player self-test
	/** The self-test's count of songs tested; 0 when it ends. */
	void setTestStep(int step) {
		testSongIndex = step;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Voice search (SpeechInputClickListener, request 1): the recogniser's text is searched.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS) != null) {
			searchInput.setText(data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS).get(0));
			searchButton.performClick();
		}
		super.onActivityResult(requestCode, resultCode, data);
		// This runs after every return, voice search included, so a new recording opens the
		// recordings list whatever came back.
		showNewRecording();
		String songId = data == null ? null : data.getStringExtra("songId");
		// A result without songId stops here; the rest is for a player's answer.
		if (songId == null) return;
		// What the player returns: its display switch, the heart given (-1: unchanged), and
		// whether it played; an ACT failure tries the API player on the same song.
		displayOn = data.getBooleanExtra("displayOn", displayOn);
		// Example: favorHeart 5 writes Favorite "5", which the list marks with a green heart; -1
		// or no extra leaves the row alone.
		int heart = data.getIntExtra("favorHeart", -1);
		if (heart >= 0 && dbHelper != null) {
			android.content.ContentValues values = new android.content.ContentValues();
			values.put("Favorite", Integer.toString(heart));
			dbHelper.getWritableDatabase().update("SongsList", values, "_id=?", new String[] {songId});
		}
		// The retry returns at once, so that result neither counts as played nor steps auto play;
		// the API player's own result comes back through here later.
		if ("ACT Fail".equals(data.getStringExtra("failedOnACTorAPI")) && data.getBooleanExtra("tryAPIifACTfail", false)) {
			startPlayer(true, songId, "ACT");
			return;
		}
		// playedSongCount counts only results that say the song played to the end.
		boolean completed = data.getBooleanExtra("playCompleted", false);
		if (completed) playedSongCount++;
		// stepDirection keeps the player's moveToPrevNext, 0 when the extra is missing.
		stepDirection = data.getIntExtra("moveToPrevNext", 0);
		// In the self-test the player's verdict on the song goes to KTVTestResult.txt, then the
		// next song is stepped to (PlaybackStepTask ends the test at the list's end).
		if (testMode > 0) {
			saveTestResult(songId, data.getStringExtra("failedOnACTorAPI"));
			// The next test song follows only while auto play runs; otherwise the test stays on
			// this song.
			if (isAutoPlaying) {
				stepTimer = new Timer();
				stepTimer.schedule(new PlaybackStepTimerTask(this), 1000);
			}
		} else if (stepDirection != 0 || completed && isAutoPlaying) {
			// previous / next, or auto play's next song: PlaybackStepTask picks the row and clicks it
			stepTimer = new Timer();
			// && binds tighter than ||: a step runs for any previous or next request, or for a
			// completed song while auto play is on.
			stepTimer.schedule(new PlaybackStepTimerTask(this), 1000);
		} else if (isAutoPlaying) {
			// left by back or stop: auto play ends
			isAutoPlaying = false;
			playButton.setImageResource(R.drawable.playa);
		}
	}

	/**
	 * Writes KTVTestResult.txt in the form its readers take: a line "outcome #songId;" for each
	 * failed song (kept in testResult), then, when this song passed, "Last Success #songId; - outcome".
	 */
	void saveTestResult(String songId, String outcome) {
		if (testResult == null) testResult = "";
		// A null outcome is written as "No Result", which does not end in Pass and so counts as a
		// failure.
		if (outcome == null) outcome = "No Result";
		String text;
		// Example: "ACT Fail" on song 00001 makes testResult "ACT Fail #00001;"; a later "API
		// Pass" on 00002 writes that line plus "Last Success #00002; - API Pass", while testResult
		// keeps only the failure.
		if (outcome.endsWith("Pass")) {
			text = testResult + (testResult.trim().length() > 0 ? "\n" : "") + "Last Success #" + songId + "; - " + outcome;
		} else {
			testResult = testResult + (testResult.trim().length() > 0 ? "\n" : "") + outcome + " #" + songId + ";";
			text = testResult;
		}
		// The test count rises for every song saved, pass or fail.
		setTestStep(testSongIndex + 1);
		try {
			// Each save rewrites the whole file, so it holds all failures so far and at most one
			// pass line, the latest; getBytes uses the default charset.
			FileOutputStream out = new FileOutputStream(new File(dataDir, "KTVTestResult.txt"));
			out.write(text.getBytes());
			out.close();
		} catch (java.io.IOException e) {
			log("Error on Writing KTVTestResult.txt !");
		}
	}

	// the dialogs, the menu and the start-up after the intro fade
	void handleTap() {
	}

	void onFadeOutEnd() {
		// The board opens where its handle is shown (landscape); the list panel takes its width.
		boardMode = drawerHandle.getVisibility() == View.VISIBLE;
		mainLayout.post(new LayoutRunnable(this));
	}

	/** The button panel (About, Share, Menu) and the Menu button: a long press acts as a tap. */
	void registerMenu() {
		// The three buttons must exist in layout main; their order fixes what
		// onOptionsItemSelected forwards ids 0 (About) and 1 (Share) to.
		menuButtons = new Button[] {(Button) findViewById(R.id.aboutButton), (Button) findViewById(R.id.shareButton),
				(Button) findViewById(R.id.optionsButton)};
		menuButtons[0].setOnClickListener(new AboutClickListener(this));
		menuButtons[1].setOnClickListener(new ShareClickListener(this));
		menuButtons[2].setOnClickListener(new OptionsMenuClickListener(this));
		menuCount = menuButtons.length;
		menuTitles = new String[menuCount];
		menuEntries = menuButtons;
		for (int i = 0; i < menuCount; i++) {
			// The titles are the buttons' texts at this moment; a later change of text is not
			// copied.
			menuTitles[i] = menuButtons[i].getText().toString();
			menuButtons[i].setOnLongClickListener(new PerformClickLongClickListener(this));
		}
		View menuButton = findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OptionsMenuClickListener(this));
		menuButton.setOnLongClickListener(new PerformClickLongClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Ids 0-4 are the ones onOptionsItemSelected dispatches on, so the order here must match
		// it.
		menu.add(0, 0, 0, R.string.aboutButton);
		menu.add(0, 1, 0, R.string.shareButton);
		menu.add(0, 2, 0, R.string.menuSettings);
		menu.add(0, 3, 0, R.string.menuOrientation);
		menu.add(0, 4, 0, R.string.exitButton);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		int id = item.getItemId();
		if (id <= 1) {
			// Ids 0 and 1 click the matching entry of the button panel, so the menu and the panel
			// share one handler each.
			menuButtons[id].performClick();
		} else if (id == 2) {
			// The confirm setting; until an address was sent (slot 28 is 10 then), the e-mail
			// dialog over it, whose status its OK saves.
			confirmCheckBox = new CheckBox(this);
			confirmCheckBox.setText(R.string.confirmSetting);
			confirmCheckBox.setChecked(confirmExit);
			new AlertDialog.Builder(this).setTitle(R.string.menuSettings).setView(confirmCheckBox)
					.setPositiveButton(R.string.buttonOK, new SettingsConfirmListener(this))
					.setNegativeButton(R.string.buttonCancel, new DialogCancelListener(this)).show();
			// The e-mail dialog opens over the settings dialog at once, not after it closes; with
			// status 10 only the settings dialog shows.
			if (emailStatus == 10) return true;
			EditText emailInput = new EditText(this);
			emailInput.setId(R.id.emailInput);
			emailInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			emailDialog = new AlertDialog.Builder(this).setTitle(R.string.emailTitle).setMessage(R.string.emailMessage)
					.setView(emailInput).setPositiveButton(R.string.buttonSend, new EmailSubmitListener(this, emailInput))
					.setNegativeButton(R.string.laterButton, new NoOpDialogListener(this)).show();
			// Send starts disabled; AlertDialog.getButton returns a button only after show, hence
			// its place here, and the watcher is added last.
			emailDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			emailInput.addTextChangedListener(new EmailTextWatcher(this, emailInput));
		} else if (id == 3) {
			// A choice turns the screen at once; OK shows the list again in its new shape.
			new AlertDialog.Builder(this).setTitle(R.string.menuOrientation)
					.setSingleChoiceItems(R.array.orientationModes, orientationMode, new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							// Each choice sets the static orientationMode and turns the screen at
							// once, before OK or Cancel is pressed.
							orientationMode = which;
							applyOrientation();
						}
					})
					.setPositiveButton(R.string.buttonOK, new ReselectDialogListener(this))
					.setNegativeButton(R.string.buttonCancel, new EmptyDialogListener(this)).show();
		} else if (id == 4) {
			// Exit goes through onBackPressed, so it asks first too when confirmExit is on.
			onBackPressed();
		}
		return true;
	}

	/** The orientation setting, as StartSplash and the players apply it: 1 portrait, 2 landscape by the sensor. */
	void applyOrientation() {
		// Any other value, 0 included, gives UNSPECIFIED, which leaves the choice to the system.
		setRequestedOrientation(orientationMode == 1 ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : orientationMode == 2
				? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/** Back ends the app through AvailableAdsDialogListener; with the confirm setting on, after asking. */
	@Override
	public void onBackPressed() {
		if (!confirmExit) {
			// Without confirmation the positive handler is called directly, with null for the
			// dialog.
			new AvailableAdsDialogListener(this).onClick(null, android.content.DialogInterface.BUTTON_POSITIVE);
			return;
		}
		AlertDialog exitDialog = new AlertDialog.Builder(this).setTitle(R.string.exitTitle)
				.setPositiveButton(R.string.exitButton, new AvailableAdsDialogListener(this))
				.setNegativeButton(R.string.buttonCancel, new CancelDialogListener(this)).create();
		exitDialog.setOnShowListener(new ButtonFocusOnShowListener(this, exitDialog));
		exitDialog.show();
	}

	/** Reads the bulletin from its server; BulletinCheckTask shows it. */
	void checkBulletin() {
		new Thread() {
			@Override
			public void run() {
				// Runs on its own thread; the three fields are written there before
				// BulletinCheckTask is scheduled, and any failure is only logged, so no bulletin
				// shows. A missing third line gives false, as parseBoolean(null) is false.
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(bulletinUrl).openConnection();
					java.io.BufferedReader reader = new java.io.BufferedReader(
							new java.io.InputStreamReader(connection.getInputStream(), "UTF-8"));
					String message = reader.readLine(), link = reader.readLine();
					exitAfterBulletin = Boolean.parseBoolean(reader.readLine());
					reader.close();
					bulletinLink = link == null ? "" : link;
					bulletinMessage = message == null ? "" : message;
					new Timer().schedule(new BulletinCheckTask(MainActivity.this), 0);
				} catch (Exception e) {
					log("No bulletin: " + e);
				}
			}
		}.start();
	}

	/**
	 * The YouTube player needs the YouTube app: while it is missing, offer its store page (until
	 * youTubePromptCount, which counts the answers, reaches 3); else offer to restart it (until 6).
	 */
	void promptYouTubeApp() {
		boolean installed = true;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is how this check learns it.
			getPackageManager().getPackageInfo("com.google.android.youtube", 0);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			installed = false;
		}
		// Example: no app and a count of 2 shows the store prompt, no app and 3 shows nothing;
		// with the app, the restart prompt shows while the count is under 6.
		if (!installed && youTubePromptCount < 3) {
			new AlertDialog.Builder(this).setTitle(R.string.youtubeTitle).setMessage(R.string.youtubeMissing)
					.setPositiveButton(R.string.youtubeGet, new MarketIntentClickListener(this))
					.setNegativeButton(R.string.buttonNotNow, new IncrementClickListener(this)).show();
		} else if (installed && youTubePromptCount < 6) {
			new AlertDialog.Builder(this).setTitle(R.string.youtubeTitle).setMessage(R.string.youtubeRestart)
					.setPositiveButton(R.string.youtubeRestartButton, new KillAndLaunchYoutubeListener(this))
					.setNegativeButton(R.string.buttonNotNow, new CappedIncrementClickListener(this)).show();
		}
	}

	// ads
	/** Plays that one ad tap earns. */
	static int adClickCredits = 1;

	/**
	 * The ads that are not slots (loadSlot): velvozo's banner in the rotation of bannerView (bit 0),
	 * velbetix's banner just above it, the interstitial for the download's start, and the tracker.
	 * The rotation (MainUiUpdater), every 30 s from the screen's start, animates bannerView.
	 */
	void setupAds() {
		animTarget = bannerView;
		elapsedMs = 0;
		adsEnabled = adLocusEnabled = true;
		adFlags |= 1;
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-1", this);

		// White until its first ad, so MainUiUpdater's first check finds it blank and loads it.
		adBanner = new com.velvozo.ad.AdView(this, false);
		adBanner.adLoadedListener = new VelvoZoBannerListener(this);
		adBanner.setDrawingCacheEnabled(true);
		adBanner.setBackgroundColor(android.graphics.Color.WHITE);
		// The banner sits in its own box, hidden at the start; the box, not the banner, goes into
		// flagViews[0].
		LinearLayout box = new LinearLayout(this);
		box.addView(adBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		box.setVisibility(View.INVISIBLE);
		flagViews[0] = box;
		((RelativeLayout) bannerView).addView(box, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		RelativeLayout velbetixBox = new RelativeLayout(this);
		RelativeLayout.LayoutParams above = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ABOVE places the box by bannerView's id, so bannerView must be a child of mainLayout for
		// the rule to take effect.
		above.addRule(RelativeLayout.ABOVE, R.id.bannerView);
		((RelativeLayout) mainLayout).addView(velbetixBox, above);
		new com.velbetix.ad.VelbetixAdInstance(this);
		velbetixBanner = new com.velbetix.ad.VelbetixBannerAd(this, velbetixBox);
		velbetixBanner.setListener(new AdCallbackListener(this));

		interstitialAd = new com.google.ads.InterstitialAd(this, "admob-interstitial");
		interstitialAd.loadAd();
		interstitialReady = true;
	}

	/** A tap on an ad earns plays, as SongClickListener's hint promises when none are left. */
	void onAdClicked() {
		playableSongCount += adClickCredits;
		playableSongText.setText((String) getText(R.string.playableSongNumber) + Integer.toString(playableSongCount));
		// Every slot is passed from its field, so only slot 2 changes; this is the call shape for
		// any single-slot save.
		saveSettings(playMode, playableSongCount, installCode, savedSetting04, savedSetting05, showThumbnails, savedSetting07,
				savedSetting08, savedSetting09, savedSetting10, youTubePromptCount, lastPlayPosition, savedSetting13, savedSetting14,
				lastSongVersion, couponNoticeCount, savedSetting17, savedSetting18, savedSetting19, ghostMode, savedSetting21,
				savedSetting22, savedSetting23, confirmExit, currentIndex, savedSetting26, savedSetting27, emailStatus,
				savedSetting29, recordHintDismissed, savedSetting31);
	}

	/** Shows the AdMob banner over the download screen, or hides it. */
	void setAdVisible(boolean show) {
		// adMobView exists only once loadSlot("AdMob") has run; bringToFront lifts it over its
		// siblings before it shows.
		if (show) adMobView.bringToFront();
		showView(adMobView, show, 0);
	}

	void setBannerVisible(boolean show, int ms) {
		showView(bannerView, show, ms);
	}

	void setOverlayVisible(boolean show, int ms) {
		showView(overlayView, show, ms);
	}

	/** Puts the AdMob banner's centre at x, y of mainLayout. */
	static void moveBannerTo(int x, int y) {
		// Example: x 360 and y 100 with a 320 x 50 banner give margins 200 and 75; before the
		// banner's first layout its size is 0 and the margins equal x and y.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adMobView.getLayoutParams();
		params.leftMargin = x - adMobView.getWidth() / 2;
		params.topMargin = y - adMobView.getHeight() / 2;
		adMobView.setLayoutParams(params);
	}

	/**
	 * A slot is one outside network's banner in the banner rotation: its view goes to flagViews at
	 * the bit that its listener sets in pendingFlags, and into the banner area. Builds the named
	 * network's banner, joins the app's listener to it and starts its load.
	 */
	View loadSlot(String name) {
		View banner;
		int bit;
		// Each network sets the flagViews index its view takes: Waystorm 1, Vpon 3, Ad2iction 8;
		// AdMob returns early without one, and any other name returns null and adds nothing.
		if ("Vpon".equals(name)) {
			adView = new com.vpadn.ads.VpadnBanner(this, "vpon-banner");
			adView.setAdListener(new VpadnAdStateListener(this));
			adView.loadAd(new com.vpadn.ads.VpadnAdRequest());
			banner = adView;
			bit = 3;
		} else if ("Waystorm".equals(name)) {
			waystormAdView = new com.waystorm.ads.WSAdBanner(this);
			waystormAdView.setWSAdListener(new AdReceiveListener(this));
			// AdCheckRunnable samples its drawing cache.
			waystormAdView.setDrawingCacheEnabled(true);
			banner = waystormAdView;
			bit = 1;
		} else if ("Ad2iction".equals(name)) {
			com.ad2iction.mobileads.Ad2ictionView ad2 = new com.ad2iction.mobileads.Ad2ictionView(this);
			ad2.setAdUnitId("ad2iction-banner");
			ad2.setBannerAdListener(new Ad2ictionBannerListener(this));
			ad2.loadAd();
			banner = ad2;
			bit = 8;
		} else if ("AdMob".equals(name)) {
			// Not in the rotation: it shows over the download (setAdVisible), where
			// BannerPositionTimerTask puts it.
			adMobView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, "admob-banner");
			adMobView.setVisibility(View.INVISIBLE);
			((RelativeLayout) mainLayout).addView(adMobView);
			// BannerPositionTimerTask places the banner 1000 ms later, on a daemon Timer.
			adReady = true;
			new Timer(true).schedule(new BannerPositionTimerTask(this), 1000);
			return adMobView;
		} else {
			return null;
		}
		// The slot starts hidden and is added to bannerView with no layout params, so all slots
		// sit over each other there.
		banner.setVisibility(View.INVISIBLE);
		flagViews[bit] = banner;
		((android.view.ViewGroup) bannerView).addView(banner);
		return banner;
	}

	//---------------------------------------------------------------- helpers of the status text

	/** Shows the status text (songCountText) after a delay, or hides it after one. */
	static class StatsAnimator {
		/**
		 * The Handler is made with the StatsAnimator, in findViews on the UI thread, so its
		 * runnables run there.
		 */
		final Handler handler = new Handler();

		void show(int ms) {
			// Each call drops the other's pending post, so the last call wins: show(500) followed
			// by delayHide(200) only hides.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				public void run() { if (songCountText != null) songCountText.setVisibility(View.VISIBLE); }
			}, ms);
		}

		void delayHide(int ms) {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				public void run() { if (songCountText != null) songCountText.setVisibility(View.INVISIBLE); }
			}, ms);
		}
	}

	/** The download progress bar's driver (MainUiUpdater). */
	static class ProgressController {
		void updateProgress(int progress) {
			if (downloadProgressBar != null) downloadProgressBar.setProgress(progress);
		}
	}

	/** The ad-flag overlay of the download screen. */
	static class FlagOverlay {
		final View view;

		FlagOverlay(View view) { this.view = view; }

		void showView() { if (view != null) view.setVisibility(View.VISIBLE); }

		void hideView() { if (view != null) view.setVisibility(View.INVISIBLE); }
	}

	/** Shows the lyrics strip over the video for a while (SongClickListener). */
	static class LyricsSwitcher {
		void showLyrics(int ms) {
		}
	}

	//---------------------------------------------------------------- nested classes callers name

	/** Opens the downloaded song database, dataDir + dbFileName. */
	static class DatabaseHelper extends android.database.sqlite.SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Version 1 with empty onCreate and onUpgrade, so the downloaded file's tables are
			// used as they are and never built or changed here.
			super(context, dataDir + dbFileName, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Downloads the song database: execute(url, link, folder, temporary file). The progress bar
	 * follows it; on success the temporary file becomes the database and downloadInProgress is
	 * set. resetImage is off while it runs and on at its end, so the next tick settles the outcome.
	 */
	static class DbDownloadTask extends AsyncTask<String, Integer, Boolean> {
		private File tmpFile, dbFile;

		@Override
		protected void onPreExecute() {
			// progressAdMode turns on here, on the UI thread before the download, and
			// onDownloadSuccess turns it off again.
			progressAdMode = true;
			resetImage = false;
		}

		@Override
		protected Boolean doInBackground(String... args) {
			// args[2] is the folder with its trailing "/", so names join directly, e.g. dataDir +
			// KTVSongsDB.tmp; the database file takes dbFileName.
			tmpFile = new File(args[2] + args[3]);
			dbFile = new File(args[2] + dbFileName);
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(args[0] + args[1]).openConnection();
				// 15 s to connect and 30 s between reads; any answer but 200 is a failure.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
				long total = connection.getContentLength();
				// Space is checked only when the length is known; -1 from an answer without a
				// length skips it. Example: 12,000,000 bytes show as 12,000,000 / 1,048,576 + 1 =
				// 12 MB.
				if (total > 0 && new File(args[2]).getFreeSpace() < total) {
					requiredBytes = total;
					requiredSizeText = Long.toString(total / (1024 * 1024) + 1) + " MB";
					noSpaceAlert = true;
					return false;
				}
				InputStream in = connection.getInputStream();
				FileOutputStream out = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					done += n;
					// Example: 4,000,000 of 8,000,000 bytes publishes 50; done * 100 is worked in
					// long, so large files do not overflow.
					if (total > 0) publishProgress((int) (done * 100 / total));
				}
				out.close();
				in.close();
				// An empty body counts as a failure.
				return done > 0;
			} catch (Exception e) {
				log("Download " + args[0] + args[1] + " failed: " + e);
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressController.updateProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// The temporary file replaces the database only if renameTo succeeds; a failed
			// download or rename deletes it and leaves the old file as it was.
			if (ok && tmpFile.renameTo(dbFile)) {
				downloadInProgress = true;
				changeDb++;
			} else {
				tmpFile.delete();
			}
			resetImage = true;
		}
	}

	/**
	 * Loads a song's thumbnail into its row: execute(position, song id, thumbnail URL, scale).
	 * The row may have been reused for another song by the time it arrives; then it is dropped.
	 */
	static class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
		final ImageView imageView;
		private String songId;

		ImageLoaderTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			// songId is set before the empty-URL return, so onPostExecute always has it to
			// compare.
			songId = args[1];
			if (args[2] == null || args[2].length() == 0) return null;
			try {
				InputStream in = new URL(args[2]).openStream();
				// decodeStream gives null for data it cannot decode, which leaves the row as it
				// is.
				Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (Exception e) {
				log("Thumbnail of " + songId + " failed: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			View row = (View) imageView.getParent();
			TextView id = row == null ? null : (TextView) row.findViewById(R.id.textViewId);
			// Example: a row now showing id 00042 takes only the picture fetched for 00042; a null
			// bitmap or an image no longer in a row is dropped.
			if (bitmap != null && id != null && songId.equals(id.getText().toString())) imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Asks the search server for online songs: args are the text, "", the online-song label and
	 * the song-count label. Its answer, one song a line "video id|song|artist|seconds", is listed
	 * after the songs shown (those not among them), by video id, which playSong opens.
	 */
	static class OnlineSearchTask extends AsyncTask<String, Void, String> {
		String[] labels;

		@Override
		protected String doInBackground(String... args) {
			// The args are kept because onPostExecute needs the two labels at index 2 and 3.
			labels = args;
			try {
				// The text is URL-encoded as UTF-8, so spaces and CJK characters are sent
				// percent-encoded.
				HttpURLConnection connection = (HttpURLConnection) new URL(onlineSearchUrl + java.net.URLEncoder.encode(args[0], "UTF-8")).openConnection();
				InputStream in = connection.getInputStream();
				java.io.ByteArrayOutputStream answer = new java.io.ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) answer.write(buffer, 0, n);
				in.close();
				return answer.toString("UTF-8");
			} catch (java.io.IOException e) {
				log("Online search failed: " + e);
				// A failure gives "", which adds no online songs but still rebuilds the list from
				// the rows shown.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String answer) {
			ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			String listed = "";
			// The rows on screen are kept and their video ids joined as |id|, so each answer line
			// can be checked against them. Example: listed "|v1||v2|" skips a line starting v2.
			for (int i = 0; i < listViewSong.getCount(); i++) {
				rows.add((Map<String, String>) listViewSong.getItemAtPosition(i));
				listed += "|" + rows.get(i).get("Image") + "|";
			}
			for (String line : answer.split("\n")) {
				String[] song = line.split("\\|");
				if (song.length < 4 || listed.contains("|" + song[0] + "|")) continue;
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("_id", song[0]);
				row.put("Song", song[1]);
				// Example: "v9|Title|Singer|215" gives a row with _id and Image v9, Song Title and
				// Artist "Singer (" + labels[2] + ")".
				row.put("Artist", song[2] + " (" + labels[2] + ")");
				row.put("Image", song[0]);
				rows.add(row);
			}
			// The list's context must be the MainActivity, as the inner adapter class needs an
			// instance of it.
			MainActivity activity = (MainActivity) listViewSong.getContext();
			songListAdapter = activity.new SongListAdapter(activity, rows, R.layout.listview,
					new String[] {"_id", "Artist", "Song", "Favorite", "Image"},
					new int[] {R.id.textViewId, R.id.textViewArtist, R.id.textViewSong, R.id.imageViewFavorite, R.id.imageViewPic});
			listViewSong.setAdapter(songListAdapter);
			loadedSongCount = rows.size();
			songCountText.setText(labels[3] + loadedSongCount);
			listViewSong.setSelection(onlineStartPosition);
		}
	}

	/**
	 * Tests the database servers (hidden command): asks each for the database link that
	 * the download builds (MainUiUpdater) and shows what each answered.
	 */
	class ServerTestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... args) {
			String report = "";
			for (int i = 0; i < downloadTable.length; i++) {
				String id = downloadTable[i]["CN".equalsIgnoreCase(regionCode) ? 4 : 3];
				String url = downloadTable[i][0].replace("copylinkid", id);
				// Example outside CN: a copylinkid row k0 gives the host, k0/ and KTVSongsDB; a
				// cubby row k1 gives the host, cubby/k1/ and KTVSongsDBk1; a dropbox row k2/ gives
				// the host, dropbox/k2/ and KTVSongsDB?dl=1.
				String file = dbFileName + (url.toLowerCase().contains("cubby") ? id : "");
				url = url + (url.toLowerCase().contains("dropbox") ? id + file + "?dl=1" : file);
				String answer;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// HEAD asks only for the headers, so no database is downloaded; each step
					// waits at most 10 s.
					connection.setRequestMethod("HEAD");
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					answer = connection.getResponseCode() == 200 ? "OK, " + connection.getContentLength() + " bytes" : "Fail, HTTP " + connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					answer = "Fail, " + e;
				}
				// The host is the text between "//" and the next "/"; a line reads like "3'th
				// Server host: OK, 1234 bytes", with -1 bytes when no length is sent.
				report = report + (i + 1) + "'th Server " + url.substring(url.indexOf("//") + 2, url.indexOf("/", url.indexOf("//") + 2)) + ": " + answer + "\n";
			}
			return report;
		}

		@Override
		protected void onPostExecute(String report) {
			log(report);
			// onPostExecute runs on the UI thread, where the dialog can be built.
			new AlertDialog.Builder(MainActivity.this).setTitle("Test DBs Servers").setMessage(report).setNegativeButton("Close", null).show();
		}
	}

	/** The song list's rows (layout listview). */
	class SongListAdapter extends SimpleAdapter {
		SongListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * The favourite mark and the thumbnail are not resource ids: the mark is the players' heart
		 * of the row's Favorite level (none for 0), ImageLoaderTask sets the thumbnail.
		 */
		@Override
		public void setViewImage(ImageView view, String value) {
			// Views other than the favourite mark return untouched, so SimpleAdapter's own image
			// binding never runs for them.
			if (view.getId() != R.id.imageViewFavorite) return;
			// Example: "5" gives level 5, heartgreen2pb; "0", null or a two-character value give
			// no mark, and a single non-digit gives -1, also no mark.
			int level = value != null && value.length() == 1 ? "0123456789".indexOf(value) : 0;
			if (level > 0) view.setImageResource(heartMarks[level]);
			else view.setImageDrawable(null);
		}

		/**
		 * The index is the Favorite level; entry 0 is never shown, as setViewImage draws no mark
		 * for 0.
		 */
		final int[] heartMarks = {0, R.drawable.heartyellow1pb, R.drawable.heartyellow2pb, R.drawable.heartyellow3pb,
				R.drawable.heartgreen1pb, R.drawable.heartgreen2pb, R.drawable.heartgreen3pb,
				R.drawable.heartred1pb, R.drawable.heartred2pb, R.drawable.heartred3pb};
	}
}
