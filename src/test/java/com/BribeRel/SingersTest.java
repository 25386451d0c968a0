/*
 * Walks the singer panels of MainActivity: the grid of initials, the singer grid and the key
 * handling in both, on the database firstStart lets the app download. tap clicks a view and
 * advances a second. indexOf finds a button by its label and returns -1 when none matches, so a
 * missing label makes the following array access throw. press sends only a key-down. Results are
 * read from MainActivity's static fields, such as panel visibility and the focus memory
 * lastFocusedByScreen.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The singer panel, the grid of initials, their keys. */
@RunWith(RobolectricTestRunner.class)
public class SingersTest {

	@Before
	public void mainScreenWithItsDatabase() throws Exception {
		SongDatabaseTest.firstStart();
		Robolectric.buildActivity(MainActivity.class).setup();
		SongDatabaseTest.passSeconds(3);
	}

	@After
	public void timers() throws Exception {
		SongDatabaseTest.timersDone();
	}

	private static void tap(View view) throws Exception {
		view.performClick();
		// One second lets the click's posted work and list reloads finish.
		SongDatabaseTest.passSeconds(1);
	}

	private static int indexOf(Button[] buttons, String text) {
		for (int i = 0; i < buttons.length; i++) if (buttons[i].getText().toString().equals(text)) return i;
		return -1;
	}

	private static void press(View view, int keyCode) {
		// Only a down is sent, with no matching up.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** On a singer tab the panel button opens the initials; Zh opens the singers at Zhou Ming. */
	@Test
	public void anInitialOpensItsSingers() throws Exception {
		// On buttonOne's tab the action button shows the initials, while the singer panel stays
		// hidden.
		tap(MainActivity.buttonOne);
		tap(MainActivity.actionButton);
		assertEquals(View.VISIBLE, MainActivity.categoryPanel.getVisibility());
		assertEquals(View.INVISIBLE, MainActivity.singerPanel.getVisibility());

		tap(MainActivity.phoneticButtons[indexOf(MainActivity.phoneticButtons, "Zh")]);
		// SingerListTimerTask opens the singers 800 ms later, on the real clock.
		SongDatabaseTest.waitFor(() -> MainActivity.singerPanel.getVisibility() == View.VISIBLE);
		// An extra second after the panel appears lets the rest of its posts finish.
		SongDatabaseTest.passSeconds(1);
		assertEquals(View.INVISIBLE, MainActivity.categoryPanel.getVisibility());
		assertEquals(View.VISIBLE, MainActivity.singerPanel.getVisibility());
		// Slot 6 of lastFocusedByScreen indexes the singer button that is expected to hold focus.
		assertEquals("Zhou Ming", MainActivity.singerButtons[MainActivity.lastFocusedByScreen[6]].getText().toString());
	}

	/** A singer of the Chinese tab (listed by language first) reloads the tab by singer with their first song on top. */
	@Test
	@Config(qualifiers = "w320dp-h300dp")
	public void aSingerJumpsTheListToTheirSongs() throws Exception {
		tap(MainActivity.firstTab);
		tap(MainActivity.actionButton);
		assertEquals(View.VISIBLE, MainActivity.singerPanel.getVisibility());

		tap(MainActivity.singerButtons[indexOf(MainActivity.singerButtons, "Lin Yue")]);
		assertEquals(View.INVISIBLE, MainActivity.singerPanel.getVisibility());
		// The first visible row must be the singer's own song and the row above a duet, so the
		// scroll lands exactly on the start of the singer's songs.
		int top = MainActivity.listViewSong.getFirstVisiblePosition();
		assertEquals("Lin Yue", ((Map<?, ?>) MainActivity.listViewSong.getAdapter().getItem(top)).get("Artist"));
		assertEquals("Chen Hao & Lin Yue", ((Map<?, ?>) MainActivity.listViewSong.getAdapter().getItem(top - 1)).get("Artist"));
	}

	/** Page Down in the singer grid goes to the same row of the last column. */
	@Test
	public void pageDownInTheSingerGrid() throws Exception {
		tap(MainActivity.firstTab);
		// Six singers on the first tab; Page Down from button 1 moves focus to 4, which the doc
		// names the same row of the last column.
		assertEquals(6, MainActivity.singerCount);
		press(MainActivity.singerButtons[1], KeyEvent.KEYCODE_PAGE_DOWN);
		assertEquals(4, MainActivity.lastFocusedByScreen[1]);
	}

	/** Enter held on a singer (five downs) is a long press: its release clicks nothing, so the panel stays. */
	@Test
	public void enterHeldOnASingerIsNoClick() throws Exception {
		tap(MainActivity.firstTab);
		tap(MainActivity.actionButton);
		Button singer = MainActivity.singerButtons[indexOf(MainActivity.singerButtons, "Lin Yue")];
		// Five downs with repeat counts 0 to 4 make a held key before the single up.
		for (int i = 0; i < 5; i++) singer.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, i));
		singer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		SongDatabaseTest.passSeconds(1);
		assertEquals(View.VISIBLE, MainActivity.singerPanel.getVisibility());
	}

	/** Down on the last initial is kept in the grid; Page Down goes to the same row of the last full column. */
	@Test
	public void keysInThePhoneticGrid() throws Exception {
		tap(MainActivity.buttonOne);
		Button[] initials = MainActivity.phoneticButtons;
		// Five initials; Down on the last one is consumed, so dispatchKeyEvent returns true and
		// focus stays in the grid.
		assertEquals(5, initials.length);
		assertTrue(initials[4].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
		press(initials[1], KeyEvent.KEYCODE_PAGE_DOWN);
		// Page Down from 1 reaches 3, named in the doc as the same row of the last full column.
		assertEquals(3, MainActivity.focusIndex);
	}

	/** The Other tab has more singers (5) than initials (4): its grid of initials lays out to the end. */
	@Test
	public void theGridOfInitialsLaysOutItsLastColumn() throws Exception {
		tap(MainActivity.thirdTab);
		assertEquals(5, MainActivity.singerCount);
		assertEquals(4, MainActivity.groupItems.length);
		// Equal widths of buttons 2 and 3 show that the last column was laid out like the others.
		assertEquals(MainActivity.groupButtons[2].getWidth(), MainActivity.groupButtons[3].getWidth());
	}
}
