/*
 * Drives the search box, the keys around it and the song-request panel of MainActivity against the
 * database that firstStart lets the app download. search types text, clicks the button and
 * advances a second. listed joins one column of all adapter rows, so a whole result compares as
 * one string. logged polls StandInServer's log for up to 20 s, because requests leave on
 * background threads. Setup resets the static search text, the online-songs flag and menuState,
 * since these statics persist between tests and change what a search or key does.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServer;

/** The search box's search, its online-song offer, and the song request. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private MainActivity activity;

	@Before
	public void mainScreenWithItsDatabase() throws Exception {
		SongDatabaseTest.firstStart();
		// An empty last text lets the first search run; repeating the last text is ignored, as
		// songSearch shows.
		MainActivity.lastSearchText = "";
		// true lets a search with no result offer online songs; tests that check plain results
		// turn it off.
		MainActivity.askOnlineSongs = true;
		MainActivity.menuState = 0;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SongDatabaseTest.passSeconds(3);
	}

	@After
	public void timers() throws Exception {
		SongDatabaseTest.timersDone();
	}

	private static void search(String text) throws Exception {
		MainActivity.searchInput.setText(text);
		MainActivity.searchButton.performClick();
		SongDatabaseTest.passSeconds(1);
	}

	/** A column of the listed rows, joined by spaces. */
	private static String listed(String column) {
		ListAdapter adapter = MainActivity.listViewSong.getAdapter();
		String values = "";
		// Values are joined by single spaces, and an empty adapter yields the empty string, which
		// noResultOffersOnlineSongs compares against.
		for (int i = 0; i < adapter.getCount(); i++) values += (i > 0 ? " " : "") + ((Map<?, ?>) adapter.getItem(i)).get(column);
		return values;
	}

	private static boolean logged(String line) throws InterruptedException {
		// Polls every 100 ms at most 200 times, about 20 s; after a timeout the final contains
		// returns false.
		for (int i = 0; i < 200 && !StandInServer.LOG.contains(line); i++) Thread.sleep(100);
		return StandInServer.LOG.contains(line);
	}

	/** Full-width text and a space give two terms: a title word, and a number with its zeros dropped. */
	@Test
	public void songSearch() throws Exception {
		MainActivity.askOnlineSongs = false;
		// Full-width letters, the ideographic space U+3000 and 0020003; the number term matches
		// 20003 once its leading zeros are dropped.
		search("\uFF2B\uFF49\uFF54\uFF45\u30000020003");
		assertEquals(0, MainActivity.currentCategory);
		// One id for each term, in the order the adapter lists them.
		assertEquals("10006 20003", listed("_id"));

		// the same text again does nothing: the list shown stays
		MainActivity.secondTab.performClick();
		SongDatabaseTest.passSeconds(1);
		search("\uFF2B\uFF49\uFF54\uFF45\u30000020003");
		assertEquals(2, MainActivity.currentCategory);
	}

	/** "artist=" searches singers only ("quiet" is also a title word) and leaves the name in the box. */
	@Test
	public void artistSearch() throws Exception {
		MainActivity.askOnlineSongs = false;
		// The artist= prefix is stripped from the box, leaving just the name.
		search("artist=quiet");
		assertEquals("quiet", MainActivity.searchInput.getText().toString());
		// Only the singer match comes back; a title search on the same word would bring other ids.
		assertEquals("30003", listed("_id"));
	}

	@Test
	public void noResultOffersOnlineSongs() throws Exception {
		search("lighthouse");
		assertEquals("", listed("_id"));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.getMoreFromOnLineTitle), shadowOf(offer).getTitle().toString());

		// unanswered, the offer closes after 2 s and the online songs are listed by video id
		SongDatabaseTest.waitFor(() -> listed("_id").equals("9fhZ5R1Py4o"));
		assertFalse(offer.isShowing());
		// The log shows the query sent with MV appended to the search text.
		assertTrue(StandInServer.LOG.contains("GET search.briberel.example/search?q=lighthouse+MV"));
		assertEquals("9fhZ5R1Py4o", listed("_id"));
		// Online rows mark the artist with the onLineSong string in parentheses.
		assertEquals("Xu Lan (" + activity.getString(R.string.onLineSong) + ")", listed("Artist"));
	}

	private static void key(int code) {
		// A down followed by an up, like a real press, so handling on either half of the press is
		// reached.
		MainActivity.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		MainActivity.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Right and Left step the box's states (99 Play All, 0 the box, 88 the first tab); F1 opens the first tab's list. */
	@Test
	public void keysOnTheSearchBox() throws Exception {
		// Starting from the second tab: Right from state 0 goes to 99, Left goes back to 0, and a
		// second Left goes to 88.
		MainActivity.secondTab.performClick();
		SongDatabaseTest.passSeconds(1);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(99, MainActivity.menuState);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, MainActivity.menuState);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(88, MainActivity.menuState);
		// F1 opens the first tab, category 1.
		key(KeyEvent.KEYCODE_F1);
		SongDatabaseTest.passSeconds(1);
		assertEquals(1, MainActivity.currentCategory);
	}

	/** In landscape Right from the first tab (88) goes to the panels button (84), and Left stops at 88. */
	@Test
	@Config(qualifiers = "land")
	public void leftStopsAtTheFirstTabInLandscape() throws Exception {
		// In landscape F1 also lands on state 88.
		key(KeyEvent.KEYCODE_F1);
		SongDatabaseTest.passSeconds(1);
		assertEquals(88, MainActivity.menuState);
		// Left at 88 has nowhere further to go and stays.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(88, MainActivity.menuState);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(84, MainActivity.menuState);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(88, MainActivity.menuState);
	}

	/** Up shows the button panel; End and Home light its last and first entry, Play lights Play All. */
	@Test
	public void keysLightTheirButtons() throws Exception {
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(MainActivity.searchLayout.isShown());
		key(KeyEvent.KEYCODE_MOVE_END);
		// End selects index 2, the last entry, and gives it the pressed background.
		assertEquals(2, MainActivity.selectedIndex);
		assertEquals(R.drawable.buttontvpressed, shadowOf(MainActivity.menuButtons[2].getBackground()).getCreatedFromResId());
		key(KeyEvent.KEYCODE_MOVE_HOME);
		assertEquals(R.drawable.buttontvpressed, shadowOf(MainActivity.menuButtons[0].getBackground()).getCreatedFromResId());
		// A createdFromResId of -1 means button 2's background no longer comes from a resource, so
		// Home cleared its highlight.
		assertEquals(-1, shadowOf(MainActivity.menuButtons[2].getBackground()).getCreatedFromResId());
		key(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals(R.drawable.buttontvpressed, shadowOf(MainActivity.rankTabButton.getBackground()).getCreatedFromResId());
	}

	/** Types a request into the panel and sends it; the tracker's session is MainActivity's. */
	private void request(String song, String singer) {
		// The tracker is set on the static field and started here, since the send path reports
		// through MainActivity.tracker.
		MainActivity.tracker = GoogleAnalyticsTracker.getInstance();
		MainActivity.tracker.startNewSession("UA-00000000-1", activity);
		activity.findViewById(R.id.requestButton).performClick();
		assertEquals(View.VISIBLE, MainActivity.requestPanel.getVisibility());
		MainActivity.requestSongInput.setText(song);
		MainActivity.requestSingerInput.setText(singer);
		activity.findViewById(R.id.requestSendButton).performClick();
		// Idling runs the send's posts before the panel's visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, MainActivity.requestPanel.getVisibility());
	}

	@Test
	public void requestForASongThatExists() throws Exception {
		request("blue kite", "Lin Yue");
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.SongHasBeenExisted), shadowOf(asked).getTitle().toString());
		// Nothing is logged before the answer; logged runs its full 20 s before returning false
		// here.
		assertFalse(logged("EVENT Songs Request|Lin Yue|blue kite (User-act)|0"));

		// Confirming sends the request anyway and then clears requestedSong.
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("EVENT Songs Request|Lin Yue|blue kite (User-act)|0"));
		assertEquals("", MainActivity.requestedSong);
	}

	@Test
	public void requestForASongThatIsMissing() throws Exception {
		request("Lighthouse Keeper", "Xu Lan");
		// The start's own dialogs (bulletin, YouTube-app prompt) may be up; the request asks nothing.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Either no dialog at all, or one whose title is not the already-exists text.
		assertTrue(shown == null || !activity.getString(R.string.SongHasBeenExisted).equals(String.valueOf(shadowOf(shown).getTitle())));
		assertTrue(logged("EVENT Songs Request|Xu Lan|Lighthouse Keeper (User-act)|0"));
		assertEquals("Your request for Xu Lan-Lighthouse Keeper was sent. Thank you.", ShadowToast.getTextOfLatestToast());

		// a singer alone names no song, so none is found as existing
		request("", "Lin Yue");
		// The toast joins singer and song with a dash even when the song is empty.
		assertEquals("Your request for Lin Yue- was sent. Thank you.", ShadowToast.getTextOfLatestToast());
	}
}
