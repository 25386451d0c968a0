/*
 * Click handler that switches the song list to recommended songs. It hides the keyboard, may show
 * a hint, and saves scroll offsets of visible panels before hiding them. It then sets
 * currentCategory to 15, closes the board and queries rows whose _Id is 'recommendSongId', ordered
 * by _id.
 */
package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

	class PlayRecommendListener implements View.OnClickListener {
		final MainActivity activity;

		PlayRecommendListener(MainActivity thatone) {
			activity = thatone;
		}

		@Override
		public void onClick(View rstBtn) {
			// The keyboard is hidden through the window token of searchInput.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (MainActivity.showHints)
				activity.showHint(
						(String) activity.getText(R.string.playRecommendFromBeginning), false, true);
			// The menu offset is stored per currentCategory, so it must be saved before currentCategory is
			// changed to 15 below.
			if (MainActivity.singerPanel.getVisibility() == View.VISIBLE) {
				MainActivity.singerPanelScrollX[MainActivity.currentCategory] = MainActivity.singerPanel.getScrollX();
				MainActivity.singerPanel.setVisibility(View.INVISIBLE);
			}
			// The category panel keeps one shared offset, not one per category.
			if (MainActivity.categoryPanel.getVisibility() == View.VISIBLE) {
				MainActivity.categoryPanelScrollX = MainActivity.categoryPanel.getScrollX();
				MainActivity.categoryPanel.setVisibility(View.INVISIBLE);
			}
			if (MainActivity.overlayPanel.getVisibility() == View.VISIBLE) {
				activity.closeOverlayPanel();
			}
			MainActivity.singerBg.setVisibility(View.INVISIBLE);
			MainActivity.currentCategory = 15;
			MainActivity.listExpanded = false;
			// The last argument is 1000 when animateScroll is set and 0 otherwise.
			activity.setBoardOpen(MainActivity.boardPanel, MainActivity.boardHandle, false,
					MainActivity.animateScroll ? 1000 : 0);
			MainActivity.tabImage.setImageResource(R.drawable.star);
			// With categoryFilter off, the query is limited to Category '0'.
			if (MainActivity.categoryFilter)
				activity.querySongList(MainActivity.listViewSong, "_Id='recommendSongId'", "_id",
						MainActivity.songCountText);
			else
				activity.querySongList(MainActivity.listViewSong,
						"Category='0' and _Id='recommendSongId'", "_id", MainActivity.songCountText);
		}
	}
