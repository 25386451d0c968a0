package com.BribeRel;

import android.app.Activity;
import android.os.Bundle;

/**
 * The main screen: the song list by category, search, favourites, recordings, the recommend board
 * and the ads. Most of its state is static, shared with its many helper classes.
 */
public class MainActivity extends Activity {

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
