package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** S2: at start, StartSplash fetches anew a recommend board that is 7 or more days old. */
@RunWith(RobolectricTestRunner.class)
public class RecommendBoardRefreshTest {

	private static final long DAY = 24L * 3600 * 1000;
	private File board;

	@Before
	public void oldBoard() throws Exception {
		StandInServer.start();
		StandInServer.LOG.clear();
		// The board download runs where StartSplash starts it, so the test sees its end.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "SingerKing");
		dir.mkdirs();
		board = new File(dir, "RecommendBoard");
		Files.write(board.toPath(), "old board\n".getBytes(StandardCharsets.UTF_8));
		board.setLastModified(System.currentTimeMillis() - 8 * DAY);
	}

	@After
	public void serverBack() {
		StandInServer.mode.clear();
	}

	@Test
	public void oldBoardIsFetchedAnewFromTheChosenRow() throws Exception {
		// Row 1 is a "cubby" row: the file asked for carries the link id as its suffix.
		RuntimeEnvironment.getApplication().getSharedPreferences("SettingPref", Context.MODE_PRIVATE)
				.edit().putInt(MainActivity.recommendServerKey, 1).commit();
		Robolectric.buildActivity(StartSplash.class).setup();

		assertTrue(StandInServer.LOG.contains("GET board2.briberel.example/cubby/rb/RecommendBoardrb"));
		String fetched = new String(Files.readAllBytes(board.toPath()), StandardCharsets.UTF_8);
		assertTrue(fetched, fetched.startsWith("10002|31IeL2HPcHy|Paper Lantern|Lin Yue|NEW\n"));
		assertTrue(board.lastModified() > System.currentTimeMillis() - DAY);
	}

	@Test
	public void htmlReplyKeepsTheBoard() throws Exception {
		StandInServer.mode.put("board1.briberel.example", "html");
		Robolectric.buildActivity(StartSplash.class).setup();

		assertTrue(StandInServer.LOG.contains("GET board1.briberel.example/rb/RecommendBoard"));
		assertEquals("old board\n", new String(Files.readAllBytes(board.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void disableReplyDeletesTheBoard() {
		StandInServer.mode.put("board1.briberel.example", "disable");
		Robolectric.buildActivity(StartSplash.class).setup();

		assertFalse(board.exists());
	}
}
