/*
 * Checks that each category tab fills listViewSong with rows that match its query, against the
 * database that SongDatabaseTest.firstStart prepares. Each test builds MainActivity, taps a tab,
 * and reads back a column of each listed row by its _id from SongsList, so the assertions judge
 * the data and not the row text. Key handling is driven both straight through the list's
 * OnKeyListener, fetched by reflection, and through the view root, where a real key leaves touch
 * mode. The @After hook lets SongDatabaseTest settle its timers between tests.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/** Each kind of tab lists the songs that its query picks from the downloaded database. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void mainScreenWithItsDatabase() throws Exception {
		SongDatabaseTest.firstStart();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Three seconds after setup let the first list fill before any tab is tapped.
		SongDatabaseTest.passSeconds(3);
	}

	@After
	public void timers() throws Exception {
		SongDatabaseTest.timersDone();
	}

	/** A column of each listed song, read from the database. */
	private static String[] column(String name) {
		ListAdapter adapter = MainActivity.listViewSong.getAdapter();
		String[] values = new String[adapter.getCount()];
		for (int i = 0; i < values.length; i++) {
			// Each adapter item is a map holding the row's _id as a String; the column is then
			// queried by that id, so values come straight from SongsList.
			String id = (String) ((Map<?, ?>) adapter.getItem(i)).get("_id");
			Cursor c = MainActivity.dbHelper.getReadableDatabase().query("SongsList", new String[] {name}, "_id=?",
					new String[] {id}, null, null, null);
			// moveToFirst assumes the id exists in SongsList; every id here comes from the listed
			// rows.
			c.moveToFirst();
			values[i] = c.getString(0);
			c.close();
		}
		return values;
	}

	private static void tap(android.view.View tab) throws Exception {
		tab.performClick();
		// One second after the click lets the tab's query fill the list.
		SongDatabaseTest.passSeconds(1);
	}

	@Test
	public void languageTab() throws Exception {
		tap(MainActivity.secondTab);
		assertEquals(2, MainActivity.currentCategory);
		// The non-empty check keeps the loop below from passing on an empty list.
		assertTrue(MainActivity.listViewSong.getAdapter().getCount() > 0);
		for (String language : column("Language")) assertEquals("1", language);
	}

	@Test
	public void genderTab() throws Exception {
		tap(MainActivity.buttonTwo);
		// buttonTwo selects category 7, which lists only rows with Gender 1.
		assertEquals(7, MainActivity.currentCategory);
		assertTrue(MainActivity.listViewSong.getAdapter().getCount() > 0);
		for (String gender : column("Gender")) assertEquals("1", gender);
	}

	@Test
	public void newSongsTab() throws Exception {
		tap(MainActivity.sixthTab);
		Calendar monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.DATE, -30);
		// yyyyMMdd strings sort in date order as text, so compareTo works as a date test: a row
		// dated 30 days ago or later passes.
		String since = new SimpleDateFormat("yyyyMMdd").format(monthAgo.getTime());
		String[] dates = column("DateIn");
		assertTrue(dates.length > 0);
		for (int i = 0; i < dates.length; i++) {
			assertTrue(dates[i].compareTo(since) >= 0);
			// Each date is no earlier than the next one: newest first.
			if (i > 0) assertTrue(dates[i - 1].compareTo(dates[i]) >= 0);
		}
		// The count label must equal the number of rows listed.
		assertEquals(MainActivity.appContext.getString(R.string.totalSongNumber) + dates.length,
				MainActivity.songCountText.getText().toString());
	}

	@Test
	public void rankingTab() throws Exception {
		tap(MainActivity.fourthTab);
		String[] ranks = column("Rank");
		String[] languages = column("Language");
		assertTrue(ranks.length > 0);
		for (int i = 0; i < ranks.length; i++) {
			// The ranking lists only Language 0 rows with a non-empty Rank, in ascending order
			// when compared as strings.
			assertEquals("0", languages[i]);
			assertTrue(ranks[i].length() > 0);
			if (i > 0) assertTrue(ranks[i - 1].compareTo(ranks[i]) <= 0);
		}
	}

	/** A list keeps its scroll position when another list was shown in between. */
	@Test
	@Config(qualifiers = "w320dp-h300dp")
	public void scrollPositionIsKeptPerList() throws Exception {
		// The 300 dp tall screen set by @Config is short enough that selecting row 4 scrolls the
		// list.
		MainActivity.listViewSong.setSelection(4);
		SongDatabaseTest.passSeconds(1);
		int first = MainActivity.listViewSong.getFirstVisiblePosition();
		assertTrue(first > 0);
		android.widget.AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(MainActivity.listViewSong, "mOnScrollListener");
		// The idle callback is called by hand because no real fling ends; the later check depends
		// on the position being saved for this list here.
		scroll.onScrollStateChanged(MainActivity.listViewSong, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

		tap(MainActivity.secondTab);
		// The other list opens at its top, not at the first list's position.
		assertEquals(0, MainActivity.listViewSong.getFirstVisiblePosition());
		tap(MainActivity.firstTab);
		assertEquals(first, MainActivity.listViewSong.getFirstVisiblePosition());
	}

	/** Up on the first row of a singer list shows the phonetic grid (state 66) with its first button focused. */
	@Test
	public void upFromTheFirstRowGoesToTheKeyboard() throws Exception {
		Object listeners = ReflectionHelpers.getField(MainActivity.listViewSong, "mListenerInfo");
		android.view.View.OnKeyListener keys = ReflectionHelpers.getField(listeners, "mOnKeyListener");
		MainActivity.listViewSong.setSelection(0); // a list shown before may keep a lower row
		// Calls the listener directly with a DPAD_UP down event, bypassing window dispatch.
		keys.onKey(MainActivity.listViewSong, KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(66, MainActivity.menuState);
		assertEquals(android.view.View.VISIBLE, MainActivity.categoryPanel.getVisibility());
		assertTrue(MainActivity.phoneticButtons[0].isFocused());
	}

	/** A key through the window, as a phone's key goes: the first DPAD key leaves touch mode. */
	private static void key(int code) throws Exception {
		android.view.ViewRootImpl window = MainActivity.listViewSong.getViewRootImpl();
		// Gives the window focus first when it lacks it, since key events reach the focused view
		// only in a focused window.
		if (!MainActivity.listViewSong.getRootView().hasWindowFocus()) ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(window)).callWindowFocusChanged(true);
		long now = android.os.SystemClock.uptimeMillis();
		// Down and up share one timestamp and are dispatched through the view root, as a hardware
		// key is.
		window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
		window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
		// Passing zero seconds only drains what the two events posted.
		SongDatabaseTest.passSeconds(0);
	}

	/** Up after a jump from the first row (E to the last row, Page Down) moves up a row and keeps the list focused. */
	@Test
	public void upAfterAJumpStaysInTheList() throws Exception {
		tap(MainActivity.fourthTab);
		key(KeyEvent.KEYCODE_DPAD_DOWN); // from the search box into the list, on its first row
		assertEquals(0, MainActivity.listViewSong.getSelectedItemPosition());
		key(KeyEvent.KEYCODE_E);
		// Row 4 is the last row, so this list holds five rows.
		assertEquals(4, MainActivity.listViewSong.getSelectedItemPosition());
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(MainActivity.listViewSong.hasFocus());
		assertEquals(3, MainActivity.listViewSong.getSelectedItemPosition());
		// Page Up then Page Down bring the selection back to row 4, so Up must again reach row 3
		// and not leave the list for the keyboard, as Up on row 0 does.
		key(KeyEvent.KEYCODE_PAGE_UP);
		key(KeyEvent.KEYCODE_PAGE_DOWN);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(MainActivity.listViewSong.hasFocus());
		assertEquals(3, MainActivity.listViewSong.getSelectedItemPosition());
	}
}
