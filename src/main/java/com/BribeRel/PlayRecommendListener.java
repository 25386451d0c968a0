package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

	/**
	 * Switches the main list to recommended songs as menu mode 15.
	 */
	class PlayRecommendListener implements View.OnClickListener {
		final MainActivity activity;

		PlayRecommendListener(MainActivity thatone) {
			activity = thatone;
		}

		@Override
		public void onClick(View rstBtn) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(MainActivity.inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (MainActivity.notifyOnPlay)
				activity.recoverFromInputMethodManager(
						(String) activity.getText(R.string.playRecommendFromBeginning), false, true);
			// The menu offset is stored per menuMode, so it must be saved before menuMode is
			// changed to 15 below.
			if (MainActivity.menuScroller.getVisibility() == View.VISIBLE) {
				MainActivity.menuScrollPositions[MainActivity.menuMode] = MainActivity.menuScroller.getScrollX();
				MainActivity.menuScroller.setVisibility(View.INVISIBLE);
			}
			// Saved so the sub-menu can be reopened at the same scroll place.
			if (MainActivity.subMenuScroller.getVisibility() == View.VISIBLE) {
				MainActivity.subMenuScrollPosition = MainActivity.subMenuScroller.getScrollX();
				MainActivity.subMenuScroller.setVisibility(View.INVISIBLE);
			}
			if (MainActivity.overlayPanel.getVisibility() == View.VISIBLE) {
				activity.closeOverlayPanel();
			}
			MainActivity.secondaryPanel.setVisibility(View.INVISIBLE);
			MainActivity.menuMode = 15;
			MainActivity.listExpanded = false;
			activity.prepare(MainActivity.mainList, MainActivity.mainListData, false,
					MainActivity.delayedScroll ? 1000 : 0);
			MainActivity.categoryIcon.setImageResource(R.drawable.star);
			// With showAllCategories off, the query is limited to Category '0'.
			if (MainActivity.showAllCategories)
				activity.recommendInDatabase(MainActivity.songCursor, "_Id='recommendSongId'", "_id",
						MainActivity.recommendColumns);
			else
				activity.recommendInDatabase(MainActivity.songCursor,
						"Category='0' and _Id='recommendSongId'", "_id", MainActivity.recommendColumns);
		}
	}
