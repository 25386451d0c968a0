package com.BribeRel;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Key handling for the song list. Returning true consumes the key. Keys that break out of the
 * switch fall through to store the selection and return false, so the list handles them too.
 */
class ListKeyListener implements View.OnKeyListener {
	final MainActivity activity;

	ListKeyListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {

		activity.log("ListView:" + Integer.toString(keyCode), false);

		// navigate the list and the categories by keys
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (!activity.boardMode && activity.listViewSong.getCount() > 0) {

				// The listener runs before the list moves, so this is the selection from before this
				// press. UP leaves the list only when the selection was already at row 0, or there was
				// none (-1).
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& activity.listViewSong.getSelectedItemPosition() <= 0) {

					// Views 0 to 3 and 6 to 8 go to the virtual keyboard panel. This is the same
					// set PlayAllButtonListener uses. All other views go to the search field.
					if (activity.currentCategory == 0 || activity.currentCategory == 1
							|| activity.currentCategory == 2 || activity.currentCategory == 3
							|| activity.currentCategory == 6 || activity.currentCategory == 7
							|| activity.currentCategory == 8) {
						// show virtual keyboard and jump to it
						activity.menuState = 66;
						activity.refreshMenu(activity.menuState);
						activity.songsTabButton.setFocusable(true);
						activity.songsTabButton.requestFocus();
					} else {
						activity.searchInput.requestFocus();
						// close the soft keyboard
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

					return true;
				} else {

					if (activity.songCountText.getVisibility() == View.INVISIBLE) {

						activity.statsAnimator.show(1000);

					} else {

						// reset stats display time
						activity.statsAnimator.delayHide(3000);
					}
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!activity.boardMode && activity.listViewSong.getCount() > 0) {

				// reset stats display time
				if (activity.songCountText.getVisibility() == View.INVISIBLE) {
					activity.statsAnimator.show(1000);
				} else {
					activity.statsAnimator.delayHide(3000);
				}

				// DOWN on the last row moves focus to the search button instead of stopping at the
				// end of the list.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& activity.listViewSong.getSelectedItemPosition() >= (activity.listViewSong
								.getCount() - 1)) {

					// show virtual keyboard and Search
					activity.menuState = 77;
					activity.refreshMenu(activity.menuState);
					activity.searchButton.setFocusable(true);
					activity.searchButton.requestFocus();

					return true;
				}
			}
			break;

			// navigate all categories by DPAD left and right buttons
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// The category changes on ACTION_UP, but both actions return true, so left and right
			// never reach the list.
			if (event.getAction() == KeyEvent.ACTION_UP
					&& activity.listViewSong.getSelectedView() != null) {

				activity.selectedTitle = ((TextView) activity.listViewSong.getSelectedView().findViewById(
						R.id.textViewId)).getText().toString();
				activity.categoryIndex = activity.getCategoryIndex(activity.selectedTitle);

				// Categories cycle through 0 to 9. 0, or a negative lookup result, wraps to 9.
				activity.categoryIndex = (activity.categoryIndex <= 0) ? 9 : activity.categoryIndex - 1;

				activity.selectSongPosition = activity.listViewSong.getSelectedItemPosition();
				activity.showCategory(activity.selectedTitle, activity.categoryIndex);
			}

			return true;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (event.getAction() == KeyEvent.ACTION_UP
					&& activity.listViewSong.getSelectedView() != null) {

				activity.selectedTitle = ((TextView) activity.listViewSong.getSelectedView().findViewById(
						R.id.textViewId)).getText().toString();
				activity.categoryIndex = activity.getCategoryIndex(activity.selectedTitle);

				// 9 or above wraps to 0.
				activity.categoryIndex = (activity.categoryIndex >= 9) ? 0 : activity.categoryIndex + 1;

				activity.selectSongPosition = activity.listViewSong.getSelectedItemPosition();
				activity.showCategory(activity.selectedTitle, activity.categoryIndex);
			}

			return true;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_P:
		case KeyEvent.KEYCODE_ENTER:
			// While Play All is shown, DOWN only arms enterPressed and the matching UP clicks Play
			// All. An UP with no armed DOWN breaks out.
			if (activity.playAllButton.isShown() && activity.enterPressCount < 5) {

				// quick double click to turn back to listViewSong
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					activity.enterPressed = true;
					return true;
				}
				if (activity.enterPressed) {
					activity.enterPressed = false;
					activity.enterPressCount = 0;
					activity.playAllButton.performClick();
					return true;
				}
				break;
			}
			activity.enterPressed = false;

			// Every DOWN counts, including key repeats while held. At 5 the press counts as long:
			// Play All is shown, or in view 14 the context menu opens, instead of clicking the
			// row.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				activity.enterPressCount++;

				if (activity.enterPressCount >= 5 && activity.listViewSong.getCount() > 0) {
					activity.selectSongPosition = activity.listViewSong.getSelectedItemPosition();
					activity.playAllButton
							.setBackgroundResource(R.drawable.buttontvpressed);
					if (activity.currentCategory != 14) {
						activity.restartPlayAllTimer(5000);
						activity.playAllButton.setVisibility(View.VISIBLE);
					} else {
						activity.openContextMenu(activity.listViewSong);
					}
				}

				return true;
			}

			// On UP, fewer than 5 DOWN events means a short press, which clicks the selected row.
			// The count resets either way.
			if (activity.enterPressCount < 5) {
				// getView builds a fresh row with no convertView, only to pass it to
				// performItemClick. The position doubles as the id.
				activity.listViewSong.performItemClick(
						activity.listViewSong.getAdapter().getView(activity.listViewSong.getSelectedItemPosition(), null, activity.listViewSong),
						activity.listViewSong.getSelectedItemPosition(),          //position
						activity.listViewSong.getSelectedItemPosition());         //id
			}
			activity.enterPressCount = 0;
			break;

			// jump to the last item
		case KeyEvent.KEYCODE_E:
			if (!activity.boardMode && activity.listViewSong.getCount() > 0) {

				// E and H jump on key release, but both actions are consumed.
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					activity.listViewSong.setSelection(activity.listViewSong.getCount() - 1);
				}

				return true;
			}
			break;

			// jump to the first item
		case KeyEvent.KEYCODE_H:
			if (!activity.boardMode && activity.listViewSong.getCount() > 0) {

				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					activity.listViewSong.setSelection(0);
				}

				return true;
			}
			break;

		case KeyEvent.KEYCODE_M:
		case KeyEvent.KEYCODE_MENU:

			activity.openOptionsMenu();

			return true;

			// focus the search field and open the soft keyboard
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_F3:
		case KeyEvent.KEYCODE_INFO: {

    		// reset all display
    		activity.menuState = 0;
    		activity.refreshMenu(activity.menuState);
    		
    		// restore soft focus
    		activity.searchInput.requestFocus();

        	// open soft keyboard
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            // Panel state 0 is set before the keyboard opens on the search field.
            imm.showSoftInput(activity.searchInput, 0);

			return true;
		}

			// show the Play All button
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_F5:
			// The position is remembered here because PlayAllButtonListener plays from
			// selectSongPosition.
			if (activity.listViewSong.getCount() > 0) {

				// remember the selected position
				activity.selectSongPosition = activity.listViewSong.getSelectedItemPosition();
				activity.restartPlayAllTimer(5000);
				activity.playAllButton
						.setBackgroundResource(R.drawable.buttontvpressed);
				activity.playAllButton.setVisibility(View.VISIBLE);
			}
			break;

			// next page
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_PAGE_DOWN:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			if (!activity.boardMode && activity.listViewSong.getCount() > 0) {

				// Paging acts on DOWN and its repeats. UP is only consumed.
				if (event.getAction() != KeyEvent.ACTION_UP) {

					// On the last row, page down leaves for the search button, like DPAD_DOWN
					// does.
					if (activity.listViewSong.getSelectedItemPosition() >= (activity.listViewSong
							.getCount() - 1)) {

						// show virtual keyboard and Search
						activity.menuState = 77;
						activity.refreshMenu(activity.menuState);
						activity.searchButton.setFocusable(true);
						activity.searchButton.requestFocus();

						return true;
					}

					// jump to the next page position
					if (activity.listViewSong.getSelectedItemPosition() >= activity.listViewSong
							.getFirstVisiblePosition()) {
						// With no selection (-1) or a selection above the screen, paging starts
						// from the first visible row. The result is clamped to the last row. For
						// example, count 50, selected 45 and pageSize 10 give 49.
						activity.listViewSong.setSelection((activity.listViewSong
								.getSelectedItemPosition() + activity.pageSize > (activity.listViewSong
								.getCount() - 1)) ? (activity.listViewSong.getCount() - 1)
								: (activity.listViewSong.getSelectedItemPosition() + activity.pageSize));
					} else {
						activity.listViewSong
								.setSelection((activity.listViewSong
										.getFirstVisiblePosition()
										+ activity.pageSize > (activity.listViewSong.getCount() - 1)) ? (activity.listViewSong
										.getCount() - 1)
										: (activity.listViewSong
												.getFirstVisiblePosition() + activity.pageSize));
					}

					// reset stats display time
					if (activity.songCountText.getVisibility() == View.INVISIBLE) {
						activity.statsAnimator.show(1000);
					} else {
						activity.statsAnimator.delayHide(3000);
					}
				}

				return true;
			}
			break;

			// previous page
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_PAGE_UP:
		case KeyEvent.KEYCODE_CHANNEL_UP:
			if (!activity.boardMode && activity.listViewSong.getCount() > 0) {

				if (event.getAction() != KeyEvent.ACTION_UP) {

					// On row 0, page up leaves the list for the search field with the keyboard
					// closed.
					if (activity.listViewSong.getSelectedItemPosition() == 0) {

						// focus on the search field
						activity.searchInput.requestFocus();

						// close the soft keyboard
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

						return true;
					}

					// jump to the previous page position
					if (activity.listViewSong.getSelectedItemPosition() >= activity.listViewSong
							.getFirstVisiblePosition()) {
						// Clamped to 0. For example, selected 4 and pageSize 10 give 0.
						activity.listViewSong
								.setSelection((activity.listViewSong
										.getSelectedItemPosition()
										- activity.pageSize >= 0) ? (activity.listViewSong
										.getSelectedItemPosition() - activity.pageSize)
										: 0);
					} else {
						activity.listViewSong
								.setSelection((activity.listViewSong
										.getFirstVisiblePosition()
										- activity.pageSize >= 0) ? (activity.listViewSong
										.getFirstVisiblePosition() - activity.pageSize)
										: 0);
					}

					// reset stats display time
					if (activity.songCountText.getVisibility() == View.INVISIBLE) {
						activity.statsAnimator.show(1000);
					} else {
						activity.statsAnimator.delayHide(3000);
					}
				}

				return true;
			}
			break;
		}

		// Reached only by keys that were not consumed.
		activity.lastSelectedPosition = activity.listViewSong.getSelectedItemPosition();

		return false;
	}
}
