/*
 * Key handler for the search EditText that drives tab, menu and focus navigation from a D-pad, TV
 * remote or keyboard. In search mode it first remaps the four media keys: to Enter, Back, Right
 * and Left when searchLayout is shown, or to the four PROG color keys otherwise. One switch then
 * handles the resulting code. Branches write the shared static MainActivity.menuState before
 * passing it to refreshMenu, move focus by making a button focusable before requesting it, and
 * hide or show the soft keyboard. Returning true consumes the key; each break falls through to
 * false, so the EditText or default handling gets it.
 */
package com.BribeRel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

//handle EditTextSearch KeyEvent
class SearchKeyListener implements View.OnKeyListener
{
	/**
	 * Instance used for system services, resources and the options menu, and as the context passed
	 * to log and selectEntry.
	 */
	final MainActivity mainActivity;
	
	SearchKeyListener(MainActivity activity)
	{
		mainActivity = activity;
	}
	
	/**
	 * keyCode is reassigned by the remap below, so later cases see the remapped value rather than
	 * the key pressed, while event still carries the original action.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{	MainActivity.log(mainActivity, "EditTextSearch:"+Integer.toString(keyCode), false); //log key codes
		if (MainActivity.searchMode) //map media keys 85-88
		{	if (MainActivity.searchLayout.isShown())
			switch (keyCode)
			{	case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: keyCode = KeyEvent.KEYCODE_ENTER; break;
				// KEYCODE_BACK has no case in the switch, so Stop falls through to return false
				// and to default Back handling.
				case KeyEvent.KEYCODE_MEDIA_STOP: keyCode = KeyEvent.KEYCODE_BACK; break;
				case KeyEvent.KEYCODE_MEDIA_NEXT: keyCode = KeyEvent.KEYCODE_DPAD_RIGHT; break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS: keyCode = KeyEvent.KEYCODE_DPAD_LEFT; break;
			}
			else
			switch (keyCode)
			{	case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: keyCode = KeyEvent.KEYCODE_PROG_YELLOW; break;
				// Stop becomes PROG_GREEN and so reaches the menuState 12 branch. In the same way
				// Next reaches 10, Previous reaches 11 and Play/Pause reaches 13.
				case KeyEvent.KEYCODE_MEDIA_STOP: keyCode = KeyEvent.KEYCODE_PROG_GREEN; break;
				case KeyEvent.KEYCODE_MEDIA_NEXT: keyCode = KeyEvent.KEYCODE_PROG_BLUE; break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS: keyCode = KeyEvent.KEYCODE_PROG_RED; break;
			}
		}
		// MEDIA_NEXT and MEDIA_PREVIOUS reach the switch unmapped only outside search mode, where
		// they act as down and up.
		switch (keyCode)
		{
			// Key-up events are consumed with no action, so each press acts once, on key-down. In
			// search mode with a nonzero menuState the key is left to the EditText; with
			// searchLayout shown it is consumed without change.
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_PAGE_UP:
			case KeyEvent.KEYCODE_CHANNEL_UP:
				if (MainActivity.searchInput.isPopupShowing()) break; //suggestion popup is showing
				else if (event.getAction() == KeyEvent.ACTION_UP) return true; //ignore key up
				else if (MainActivity.searchMode && (MainActivity.searchMode && MainActivity.menuState != 0)) break;
				if (MainActivity.searchLayout.isShown()) return true;
				// Otherwise menuState becomes 77 and focus moves to searchButton.
				// setFocusable(true) comes first because requestFocus does nothing on a view that
				// cannot take focus.
				MainActivity.menuState = 77;
				MainActivity.refreshMenu(MainActivity.menuState);
				MainActivity.searchButton.setFocusable(true);
				MainActivity.searchButton.requestFocus();
				((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			// Outside search mode, down-type keys leave the search box for the phonetic grid or the
			// list. In search mode with no menu (0) they go to the grid. Otherwise they are
			// left to the EditText.
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_PAGE_DOWN:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				if (MainActivity.searchInput.isPopupShowing()) break; //suggestion popup is showing
				else if (event.getAction() == KeyEvent.ACTION_UP) return true;
				else if (!MainActivity.searchMode)
				{	MainActivity.menuState = 0;
					MainActivity.refreshMenu(MainActivity.menuState);
					((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					int lastItem = 0;
					// Counts visible rows as last minus first position: rows 10 to 17 give
					// lastItem 7 and listPosition 6. With one row or none visible, lastItem falls
					// back to listPosition, so listPosition just drops by one.
					if (MainActivity.listViewSong.getLastVisiblePosition() - MainActivity.listViewSong.getFirstVisiblePosition() > 0)
					{	lastItem = MainActivity.listViewSong.getLastVisiblePosition() - MainActivity.listViewSong.getFirstVisiblePosition(); //number of visible items
					}
					else
					{	lastItem = MainActivity.listPosition;
					}
					MainActivity.listPosition = lastItem-1;
					// These categories hand focus to the phonetic grid. The others focus the list and
					// restart the idle timer, with the short start when the status view is hidden.
					if (MainActivity.currentCategory == 0 || MainActivity.currentCategory == 1 || MainActivity.currentCategory == 2 || MainActivity.currentCategory == 3
							|| MainActivity.currentCategory == 6 || MainActivity.currentCategory == 7 || MainActivity.currentCategory == 8)
					{	MainActivity.menuState = 66;
						MainActivity.refreshMenu(MainActivity.menuState);
						MainActivity.songsTabButton.setFocusable(true);
						MainActivity.songsTabButton.requestFocus();
					}
					else
					{	MainActivity.listViewSong.requestFocus();
						if (MainActivity.songCountText.getVisibility() == View.INVISIBLE)
						{	MainActivity.statsAnimator.show(1000);
						}
						else
						{	MainActivity.statsAnimator.delayHide(3000);
						}
					}
					return true;
				}
				else if (MainActivity.menuState == 0)
				{	if (MainActivity.searchLayout.isShown()) return true;
					MainActivity.menuState = 66;
					MainActivity.refreshMenu(MainActivity.menuState);
					MainActivity.songsTabButton.setFocusable(true);
					MainActivity.songsTabButton.requestFocus();
					((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				// Reached in search mode with a nonzero menuState, which leaves the key to the
				// EditText.
				break;
			// Left and right step along the tab states 88, 84 (landscape only), 0 and 99. Left
			// stops at 88, since 84 and 88 map to 88. In search mode the keys move the text
			// cursor instead.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left does nothing here while the popup shows or in search mode, and key-up is
				// consumed. Every other left press changes menuState and returns true.
				if (MainActivity.searchInput.isPopupShowing()) break; //suggestion popup is showing
				else if (MainActivity.searchMode) break;
				else if (event.getAction() == KeyEvent.ACTION_UP) return true;
				else if (MainActivity.menuState == 99)
				{	MainActivity.menuState = 0;
					// From 99, left moves to 0 without moving focus; only the menu is refreshed.
					MainActivity.refreshMenu(MainActivity.menuState);
					((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				else if (MainActivity.menuState == 84 || MainActivity.menuState == 88)
				{	MainActivity.menuState = 88;
					MainActivity.refreshMenu(MainActivity.menuState);
					MainActivity.mainTabButton.setFocusable(true);
					MainActivity.mainTabButton.requestFocus();
					((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				else
				{	if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{	MainActivity.menuState = 84;
						MainActivity.refreshMenu(MainActivity.menuState);
						MainActivity.landscapeTabButton.setFocusable(true);
						MainActivity.landscapeTabButton.requestFocus();
					}
					else
					{	MainActivity.menuState = 88;
						MainActivity.refreshMenu(MainActivity.menuState);
						MainActivity.mainTabButton.setFocusable(true);
						MainActivity.mainTabButton.requestFocus();
					}
					((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return true;
			// Right turns 88 into 84 in landscape or 0 in portrait, and 84 into 0. Any other
			// state, including 0 and 99, becomes 99 with focus on rankTabButton. Portrait trace
			// from 88: 0, then 99, then 99 again.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (MainActivity.searchInput.isPopupShowing()) break; //suggestion popup is showing
				else if (MainActivity.searchMode) break;
				else if (event.getAction() == KeyEvent.ACTION_UP) return true;
				else if (MainActivity.menuState == 88)
				{	if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{	MainActivity.menuState = 84;
						MainActivity.refreshMenu(MainActivity.menuState);
					}
					else
					{	MainActivity.menuState = 0;
						MainActivity.refreshMenu(MainActivity.menuState);
					}
					((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				else if (MainActivity.menuState == 84)
				{	MainActivity.menuState = 0;
					MainActivity.refreshMenu(MainActivity.menuState);
					((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				else
				{	MainActivity.menuState = 99;
					MainActivity.refreshMenu(MainActivity.menuState);
					MainActivity.rankTabButton.setFocusable(true);
					MainActivity.rankTabButton.requestFocus();
					((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return true;
			case KeyEvent.KEYCODE_M:
			case KeyEvent.KEYCODE_MENU:
				mainActivity.openOptionsMenu();
				return true;
			// These keys, F9 to F12 and the other color keys, set menuStates 12 (green), 11 (red),
			// 13 (yellow) and 10 (blue) in search mode, then call refreshMenu and updateMenuView.
			// Outside search mode they act only when currentCategory already equals that number
			// and no submenu is open. In that case they clear the input type and click
			// rankTabButton. Key-up and non-matching presses are consumed with no action.
			case KeyEvent.KEYCODE_EXPLORER:
			case KeyEvent.KEYCODE_F10:
			case KeyEvent.KEYCODE_PROG_GREEN:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{	if (MainActivity.searchMode)
					{	MainActivity.searchInput.requestFocus();
						MainActivity.menuState = 12;
						MainActivity.refreshMenu(MainActivity.menuState);
						MainActivity.updateMenuView(MainActivity.menuState);
					}
					else if (MainActivity.currentCategory != 12 || MainActivity.subMenuOpen);
					else
					{	MainActivity.searchInput.setInputType(InputType.TYPE_NULL);
						MainActivity.rankTabButton.performClick();
					}
				}
				return true;
			case KeyEvent.KEYCODE_F9:
			case KeyEvent.KEYCODE_PROG_RED:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{	if (MainActivity.searchMode)
					{	MainActivity.searchInput.requestFocus();
						MainActivity.menuState = 11;
						MainActivity.refreshMenu(MainActivity.menuState);
						MainActivity.updateMenuView(MainActivity.menuState);
					}
					else if (MainActivity.currentCategory != 11 || MainActivity.subMenuOpen);
					else
					{	MainActivity.searchInput.setInputType(InputType.TYPE_NULL);
						MainActivity.rankTabButton.performClick();
					}
				}
				return true;
			case KeyEvent.KEYCODE_F11:
			case KeyEvent.KEYCODE_PROG_YELLOW:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{	if (MainActivity.searchMode)
					{	MainActivity.searchInput.requestFocus();
						MainActivity.menuState = 13;
						MainActivity.refreshMenu(MainActivity.menuState);
						MainActivity.updateMenuView(MainActivity.menuState);
					}
					else if (MainActivity.currentCategory != 13 || MainActivity.subMenuOpen);
					else
					{	MainActivity.searchInput.setInputType(InputType.TYPE_NULL);
						MainActivity.rankTabButton.performClick();
					}
				}
				return true;
			case KeyEvent.KEYCODE_F12:
			case KeyEvent.KEYCODE_PROG_BLUE:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{	if (MainActivity.searchMode)
					{	MainActivity.searchInput.requestFocus();
						MainActivity.menuState = 10;
						MainActivity.refreshMenu(MainActivity.menuState);
						MainActivity.updateMenuView(MainActivity.menuState);
					}
					else if (MainActivity.currentCategory != 10 || MainActivity.subMenuOpen);
					else
					{	MainActivity.searchInput.setInputType(InputType.TYPE_NULL);
						MainActivity.rankTabButton.performClick();
					}
				}
				return true;
			// F1 and F2 act on key-up only. menuState is set before the tab click, so it already
			// holds 88 or 84 when the click runs.
			case KeyEvent.KEYCODE_F1:
				if (event.getAction() == KeyEvent.ACTION_DOWN) return true;
				MainActivity.menuState = 88;
				MainActivity.mainTabButton.performClick();
				return true;
			case KeyEvent.KEYCODE_F2:
				if (event.getAction() == KeyEvent.ACTION_DOWN) return true;
				MainActivity.menuState = 84;
				MainActivity.landscapeTabButton.performClick();
				return true;
			// Home and End act only while searchLayout is shown and the box is empty; otherwise
			// the key goes to the EditText.
			case KeyEvent.KEYCODE_MOVE_HOME:
				if (MainActivity.searchInput.isPopupShowing()) break; //suggestion popup is showing
				else if (MainActivity.searchLayout.isShown() && MainActivity.searchInput.getText().toString().length() == 0)
				{	if (MainActivity.selectedIndex >= 0) MainActivity.menuButtons[MainActivity.selectedIndex].setBackgroundColor(Color.TRANSPARENT);
					// The old button's highlight is cleared first. The loop then scans forward
					// from 0 for the first index whose title and entry are both non-null, so
					// titles null, A, B select index 1. If every entry is null, index 0 is kept.
					MainActivity.selectedIndex = 0;
					for (int h = MainActivity.selectedIndex; h < MainActivity.menuCount; ++h)
					if (MainActivity.menuTitles[h] == null || MainActivity.menuEntries[h] == null); //skip null entries
					else
					{	MainActivity.selectedIndex = h;
						break;
					}
					MainActivity.selectEntry(mainActivity, true, -1, MainActivity.selectedIndex);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_MOVE_END:
				if (MainActivity.searchInput.isPopupShowing()) break; //suggestion popup is showing
				else if (MainActivity.searchLayout.isShown() && MainActivity.searchInput.getText().toString().length() == 0)
				{	if (MainActivity.selectedIndex >= 0) MainActivity.menuButtons[MainActivity.selectedIndex].setBackgroundColor(Color.TRANSPARENT);
					// Scans backward from menuCount-1 for the last non-null entry and passes
					// direction 1 to selectEntry, where Home passes -1. With menuCount 0 the index
					// becomes -1.
					MainActivity.selectedIndex = MainActivity.menuCount-1;
					for (int h = MainActivity.selectedIndex; h >= 0; --h)
					if (MainActivity.menuTitles[h] == null || MainActivity.menuEntries[h] == null); //skip null entries
					else
					{	MainActivity.selectedIndex = h;
						break;
					}
					MainActivity.selectEntry(mainActivity, true, 1, MainActivity.selectedIndex);
					return true;
				}
				break;
			// Search, Info and F3 consume both key-down and key-up, returning to menuState 0 with
			// focus and the soft keyboard on the search box.
			case KeyEvent.KEYCODE_SEARCH:
			case KeyEvent.KEYCODE_INFO:
			case KeyEvent.KEYCODE_F3:
				MainActivity.log("SmartTV INFO/SEARCH button is pressed for Search Input from EditTextSearch Keydown");
				MainActivity.menuState = 0;
				MainActivity.refreshMenu(MainActivity.menuState);
				MainActivity.searchInput.requestFocus();
				((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(MainActivity.searchInput, 0);
				return true;
			// In search mode MEDIA_PLAY_PAUSE is already remapped, so only MEDIA_PLAY and F5
			// arrive here, and they are consumed with no action. Outside search mode the key-up
			// sets menuState 99 and applies it through updateMenuView.
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_F5:
				if (event.getAction() == KeyEvent.ACTION_DOWN) return true;
				else if (MainActivity.searchMode);
				else
				{	MainActivity.log("SmartTV PlayPause button is pressed for Play All from EditTextSearch Keydown");
					MainActivity.searchInput.requestFocus();
					MainActivity.menuState = 99;
					MainActivity.refreshMenu(MainActivity.menuState);
					MainActivity.searchInput.setInputType(InputType.TYPE_NULL);
					MainActivity.updateMenuView(MainActivity.menuState);
				}
				return true;
			// Enter acts on key-down. In search mode, a highlighted entry of the shown
			// searchLayout is clicked first. Failing that, a positive menuState is applied through
			// updateMenuView with input disabled. Only then is the search text checked.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (event.getAction() == KeyEvent.ACTION_UP) return true;
				else if (MainActivity.searchMode)
				{	if (MainActivity.searchLayout.isShown() && MainActivity.selectedIndex >= 0)
					{	MainActivity.menuButtons[MainActivity.selectedIndex].performClick();
					}
					else if (MainActivity.menuState > 0)
					{	MainActivity.log("Center/Enter is pressed from EditTextSearch Keydown");
						MainActivity.inputAllowed = false;
						MainActivity.searchInput.setInputType(InputType.TYPE_NULL);
						MainActivity.updateMenuView(MainActivity.menuState);
						// lastMenuState keeps the last applied menuState other than 69.
						if (MainActivity.menuState != 69) MainActivity.lastMenuState = MainActivity.menuState;
					}
					else if (MainActivity.searchInput.getText().toString().length() != 0) //search only when the keyword differs from the last one
					{	if (!MainActivity.searchInput.getText().toString().equals(MainActivity.lastSearchText))
						{	((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							MainActivity.searchButton.performClick();
							// pendingSearch is set only after performClick has already run the
							// search button's click handler.
							MainActivity.pendingSearch = true;
						}
						else //show on-screen keyboard
						{	((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(MainActivity.searchInput, 0);
						}
					}
					else //show on-screen keyboard
					{	((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(MainActivity.searchInput, 0);
					}
					return true;
				}
				else if (MainActivity.searchInput.getText().toString().length() != 0) //search only when the keyword differs from the last one
				{	if (!MainActivity.searchInput.getText().toString().equals(MainActivity.lastSearchText))
					{	((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// Outside search mode, Enter skips the entry and menu checks and goes
						// straight to the text check.
						MainActivity.searchButton.performClick();
						MainActivity.pendingSearch = true;
					}
					else //show on-screen keyboard
					{	((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(MainActivity.searchInput, 0);
					}
				}
				else //show on-screen keyboard
				{	((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(MainActivity.searchInput, 0);
				}
				return true;
		}
		return false; //allow input when needed or default button effect
	}
}
