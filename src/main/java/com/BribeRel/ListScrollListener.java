/*
 * Keeps the song list's stats overlay, keyboard and thumbnails in step with scrolling.
 * onScrollStateChanged maintains scrollIdle, which onScroll reads to decide whether to restart the
 * stats timer. On each stop, it reloads thumbnails after a large jump, saves settings and records
 * the first visible row in viewHistory for the current category.
 */
package com.BribeRel;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

class ListScrollListener implements OnScrollListener {
	final MainActivity activity;

	ListScrollListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Only scrolls after a non-idle state change restart the stats timer, because
		// onScrollStateChanged clears scrollIdle for those states.
		if (!activity.scrollIdle) {
			activity.restartStatsTimer(3000);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// close the soft keyboard
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (activity.showThumbnails) {
				// be sure to save "No Image" to Setting
				activity.log("Scrolling is just started, save 'No Image' until successfully Idle");
				// The sixth argument is false instead of showThumbnails, so the stored setting
				// says no images while scrolling. The idle branch below writes showThumbnails back
				// only after its image reload runs.
				activity.saveSettings(activity.playMode, activity.playableSongCount, activity.installCode,
						activity.savedSetting04, activity.savedSetting05, false, activity.savedSetting07,
						activity.savedSetting08, activity.savedSetting09, activity.savedSetting10,
						activity.youTubePromptCount, activity.lastPlayPosition, activity.savedSetting13,
						activity.savedSetting14, activity.lastSongVersion, activity.couponNoticeCount,
						activity.savedSetting17, activity.savedSetting18, activity.savedSetting19,
						activity.ghostMode, activity.savedSetting21, activity.savedSetting22,
						activity.savedSetting23, activity.confirmExit, activity.currentIndex,
						activity.savedSetting26, activity.savedSetting27, activity.emailStatus,
						activity.savedSetting29, activity.recordHintDismissed, activity.savedSetting31);
			}

			// the stats view is hidden, show it again
			if (activity.songCountText.getVisibility() == View.INVISIBLE) {
				activity.songCountText.setVisibility(View.VISIBLE);
				activity.restartStatsTimer(3000);
			}

		}

		// When the scrolling is stopped
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			activity.scrollIdle = true;

			// Auto Refresh
			if (activity.currentCategory >= 0) {

				/* Auto Image Update in Idle */
				if (activity.showThumbnails) {
					// Thumbnails reload only when the first visible row has moved by at least one
					// screen of rows since the last stop. For example, history 10, first visible
					// 25 and 8 child views give 15, which is at least 8, so all 8 rows reload.
					if (Math
							.abs((activity.viewHistory[activity.currentCategory] - activity.listViewSong
									.getFirstVisiblePosition())) >= activity.listViewSong
							.getChildCount()) {

						for (int i = 0; i < activity.listViewSong.getChildCount(); i++) {

							// get the detail query
							TextView idView = (TextView) activity.listViewSong.getChildAt(i)
									.findViewById(R.id.textViewId);
							// Each task receives the absolute list position (first visible row
							// plus i), the id read from the row, its thumbnail URL and imageScale,
							// all as strings.
							String songId = (String) idView.getText();

							// start image updater
							new MainActivity.ImageLoaderTask(
									(ImageView) activity.listViewSong.getChildAt(i)
											.findViewById(R.id.imageViewPic))
									.execute(
											Integer.toString(activity.listViewSong
													.getFirstVisiblePosition()
													+ i), songId,
											activity.getThumbnailUrl(songId), Float
													.toString(activity.imageScale));
						}

						// This save runs only when the reload above ran, so a short scroll leaves
						// the false written at touch start in place.
						activity
								.log("Scrolling and Image Update on Idel Successful, save 'showImageOnList' into Setting");

						// save show image to setting
						activity.saveSettings(activity.playMode, activity.playableSongCount, activity.installCode,
								activity.savedSetting04, activity.savedSetting05, activity.showThumbnails,
								activity.savedSetting07, activity.savedSetting08, activity.savedSetting09,
								activity.savedSetting10, activity.youTubePromptCount, activity.lastPlayPosition,
								activity.savedSetting13, activity.savedSetting14, activity.lastSongVersion,
								activity.couponNoticeCount, activity.savedSetting17, activity.savedSetting18,
								activity.savedSetting19, activity.ghostMode, activity.savedSetting21,
								activity.savedSetting22, activity.savedSetting23, activity.confirmExit,
								activity.currentIndex, activity.savedSetting26, activity.savedSetting27,
								activity.emailStatus, activity.savedSetting29, activity.recordHintDismissed,
								activity.savedSetting31);

					}
				}

				// store the current position in the view history
				activity.viewHistory[activity.currentCategory] = activity.listViewSong.getFirstVisiblePosition();
				// Category 0 also copies its position into homeViewPosition.
				if (activity.currentCategory == 0) {
					activity.homeViewPosition = activity.viewHistory[activity.currentCategory];
				}

			}

			if (activity.songCountText.getVisibility() == View.INVISIBLE) {
				activity.statsAnimator.show(1000);
			}

			// A stop restarts the timer with 1000 rather than the 3000 used during scrolling.
			activity.restartStatsTimer(1000);

		} else {
			// scroll is not finished
			activity.scrollIdle = false;
		}
	}
}
