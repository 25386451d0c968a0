package com.BribeRel;

import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tracks scrolling of the song list. While scrolling it keeps the stats display up. Once idle it
 * reloads row images and stores the scroll position for the current view.
 */
class ListScrollListener implements OnScrollListener {
	final MainActivity activity;

	ListScrollListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// onScroll fires many times during one scroll. Only a scroll that is still running pushes
		// the stats timer back.
		if (!activity.scrollIdle) {
			activity.restartStatsTimer(3000);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// close the soft keyboard
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.searchField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (activity.showImageOnList) {
				// be sure to save "No Image" to Setting
				activity.logInfo("Scrolling is just started, save 'No Image' until successfully Idle");
				// The sixth argument is false, so the setting reads "no image" from the start of a
				// touch scroll. Only a finished idle image update further down writes it back on.
				activity.saveSettings(activity.historyMode, activity.autoPlay, activity.repeatMode,
						activity.shuffleMode, activity.fullScreen, false, activity.showLyrics,
						activity.vocalGuide, activity.keyShift, activity.playbackSpeed,
						activity.volumeLevel, activity.echoLevel, activity.recordEnabled,
						activity.scoreEnabled, activity.videoQuality, activity.textSize,
						activity.textColor, activity.highlightColor, activity.backgroundColor,
						activity.fontStyle, activity.screenOrientation, activity.keepScreenOn,
						activity.gestureControl, activity.soundEffects, activity.languageCode,
						activity.countryCode, activity.searchMode, activity.sortOrder,
						activity.listStyle, activity.themeIndex, activity.versionCode);
			}

			// the stats view is hidden, show it again
			if (activity.statsView.getVisibility() == 4) {
				// Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE.
				activity.statsView.setVisibility(0);
				activity.restartStatsTimer(3000);
			}

		}

		// When the scrolling is stopped
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Any other scroll state clears this flag in the else branch below.
			activity.scrollIdle = true;

			// Auto Refresh
			if (activity.currentView >= 0) {

				/* Auto Image Update in Idle */
				if (activity.showImageOnList) {
					// Images reload only when the list has moved at least one screenful of rows
					// since the stored position. For example, with 10 children, stored 20 and now
					// 35, the distance is 15 >= 10, so images reload.
					if (Math
							.abs((activity.viewHistory[activity.currentView] - activity.listView
									.getFirstVisiblePosition())) >= activity.listView
							.getChildCount()) {

						// firstVisible + i is the adapter position of child i, passed as the
						// loader's first argument.
						for (int i = 0; i < activity.listView.getChildCount(); i++) {

							// get the detail query
							TextView tvgn = (TextView) activity.listView.getChildAt(i)
									.findViewById(R.id.textViewId);
							String sg = (String) tvgn.getText();

							// start image updater
							new MainActivity.ImageLoaderTask(
									(ImageView) activity.listView.getChildAt(i)
											.findViewById(R.id.imageViewPic))
									.execute(
											Integer.toString(activity.listView
													.getFirstVisiblePosition()
													+ i), sg,
											activity.getImageQuery(sg), Float
													.toString(activity.imageScale));
						}

						activity
								.logInfo("Scrolling and Image Update on Idel Successful, save 'showImageOnList' into Setting");

						// save show image to setting
						activity.saveSettings(activity.historyMode, activity.autoPlay, activity.repeatMode,
								activity.shuffleMode, activity.fullScreen, activity.showImageOnList,
								activity.showLyrics, activity.vocalGuide, activity.keyShift,
								activity.playbackSpeed, activity.volumeLevel, activity.echoLevel,
								activity.recordEnabled, activity.scoreEnabled, activity.videoQuality,
								activity.textSize, activity.textColor, activity.highlightColor,
								activity.backgroundColor, activity.fontStyle, activity.screenOrientation,
								activity.keepScreenOn, activity.gestureControl, activity.soundEffects,
								activity.languageCode, activity.countryCode, activity.searchMode,
								activity.sortOrder, activity.listStyle, activity.themeIndex,
								activity.versionCode);

					}
				}

				// store the current position in the view history
				activity.viewHistory[activity.currentView] = activity.listView.getFirstVisiblePosition();
				// The position of view 0 is also kept in homeViewPosition.
				if (activity.currentView == 0) {
					activity.homeViewPosition = activity.viewHistory[activity.currentView];
				}

			}

			if (activity.statsPanel.getVisibility() == 4) {
				activity.statsAnimator.show(1000);
			}

			// After scrolling stops, the timer restarts with 1000 instead of 3000.
			activity.restartStatsTimer(1000);

		} else {
			// scroll is not finished
			activity.scrollIdle = false;
		}
	}
}
