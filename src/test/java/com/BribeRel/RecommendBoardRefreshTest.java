/*
 * Checks that StartSplash replaces an old recommend board stored at SingerKing/RecommendBoard on
 * external storage. Setup starts StandInServer, makes AsyncTasks run inline so the download has
 * ended when the splash's setup returns, mounts storage and writes a board dated eight days back.
 * Each test then starts StartSplash and reads the file and StandInServer.LOG. Replies come either
 * from a StandInServer host mode or, through answerOnce, from a one-time local socket named by the
 * http.proxyPort property.
 */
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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** S2: at start, StartSplash fetches anew a recommend board that is 7 or more days old. */
@RunWith(RobolectricTestRunner.class)
public class RecommendBoardRefreshTest {

	/**
	 * One day in milliseconds.
	 */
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
		// Eight days is past the seven-day limit, so every start fetches anew.
		board.setLastModified(System.currentTimeMillis() - 8 * DAY);
	}

	@After
	public void serverBack() throws Exception {
		// Clears the host modes and calls StandInServer.start again before the next test.
		StandInServer.mode.clear();
		StandInServer.start();
	}

	/** The next request gets reply from a proxy of the test's own, which then closes the connection. */
	private static void answerOnce(String reply) throws Exception {
		// Port 0 takes any free port, with a backlog of one on the loopback address.
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// A request reaches this socket only where HTTP proxying takes its port from the
		// http.proxyPort property.
		System.setProperty("http.proxyPort", Integer.toString(proxy.getLocalPort()));
		new Thread(() -> {
			try (ServerSocket server = proxy; Socket client = server.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
				// Reads request lines up to the blank line that ends the headers, then writes the
				// reply; the try block closes both sockets.
				while (!request.readLine().isEmpty()) { }
				client.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		}).start();
	}

	@Test
	public void aConnectionLostMidwayKeepsTheBoard() throws Exception {
		// The chunk header announces 0x100 bytes, 256, but fewer follow before the close, so the
		// body is incomplete and the old board stays.
		answerOnce("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\n10002|31IeL2HPcHy|Paper Lantern|Lin Yue|NEW\n10001|");
		Robolectric.buildActivity(StartSplash.class).setup();

		assertEquals("old board\n", new String(Files.readAllBytes(board.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void disableMarkerAcrossTwoReadsDeletesTheBoard() throws Exception {
		// The marker starts at byte 15: its first character ends the first 16-byte read.
		answerOnce("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n# board is off\n!disable!\n");
		Robolectric.buildActivity(StartSplash.class).setup();

		assertFalse(board.exists());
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
		// A modification time within the last day shows the file was written anew.
		assertTrue(board.lastModified() > System.currentTimeMillis() - DAY);
	}

	@Test
	public void htmlReplyKeepsTheBoard() throws Exception {
		// The first board host answers in "html" mode: the request is made and the board is kept.
		StandInServer.mode.put("board1.briberel.example", "html");
		Robolectric.buildActivity(StartSplash.class).setup();

		assertTrue(StandInServer.LOG.contains("GET board1.briberel.example/rb/RecommendBoard"));
		assertEquals("old board\n", new String(Files.readAllBytes(board.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void disableReplyDeletesTheBoard() {
		// The "disable" mode's reply makes StartSplash delete the board.
		StandInServer.mode.put("board1.briberel.example", "disable");
		Robolectric.buildActivity(StartSplash.class).setup();

		assertFalse(board.exists());
	}
}
