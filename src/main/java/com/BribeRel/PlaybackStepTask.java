/*
 * Runs on the UI thread and carries out one navigation step. It first commits any pending song and
 * clears the old highlight, then picks the next selection from isAutoPlaying, stepDirection and
 * playMode. Auto-play advances, steps back through history, wraps or stops at the list end, or
 * reports test results; otherwise the step moves the menu focus or the list row. Unless a branch
 * clears select, ItemSelectTimerTask clicks the chosen row after 500 ms, and stepDirection returns
 * to 0 at the end.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.app.AlertDialog;
import android.graphics.Color;

import java.util.Timer;

class PlaybackStepTask implements Runnable {

	final PlaybackStepTimerTask task;

	PlaybackStepTask(PlaybackStepTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Cancels the timer task that posted this runnable and clears the shared stepTimer
		// reference.
		task.cancel();
		stepTimer = null;
		// when true, the selected song is clicked after a short delay
		boolean select = true;
		// A pending song is committed only when both its position and its object are set; the
		// position returns to -1 in every case.
		if (pendingSongPosition >= 0 && pendingSong != null) {
			task.activity.commitPendingSong(pendingSong, pendingSongPosition);
		}
		pendingSongPosition = -1;

		// Only rows that currently have a view can be restyled: the index must fall within the
		// first visible position plus the child count, e.g. first visible 10 with 8 children
		// covers rows 10 to 17.
		if (listViewSong != null && listViewSong.getCount() > 0 && selectSongPosition >= listViewSong.getFirstVisiblePosition() && selectSongPosition - listViewSong.getFirstVisiblePosition() < listViewSong.getChildCount()) {
			listViewSong.getChildAt(selectSongPosition - listViewSong.getFirstVisiblePosition()).setBackgroundColor(
					Color.TRANSPARENT);
		}
		if (isAutoPlaying) {

			// Auto-play with rows left after the current one: direction 0 goes to the next row in
			// modes 0 and 1 or to a random row otherwise, while an explicit direction is applied
			// and clamped in those sequential modes.
			if ((listViewSong.getCount() - 1) > selectSongPosition) {
				if (stepDirection == 0) {
					if (playMode <= 1) {
						selectSongPosition++;
					} else {
						selectSongPosition = task.activity.nextRandomPosition(currentCategory, listViewSong.getCount(), -1, false);
					}
				} else {
					if (playMode <= 1) {
						// e.g. position 3 with a step of -5 clamps to 0.
						selectSongPosition += stepDirection;
						if (selectSongPosition < 0)
							selectSongPosition = 0;

						else if (selectSongPosition > (listViewSong.getCount() - 1)) {
							selectSongPosition = listViewSong.getCount() - 1;
						}
					} else {
						// In random modes a step of -1 walks the history; any other nonzero step
						// just picks another random row.
						if (stepDirection == -1) {
							// the first call drops the current song from the history
							task.activity.popHistory();
							// The second pop gives the previous song; if it is a valid row it is
							// kept and passed to nextRandomPosition, whose return value is unused,
							// otherwise a fresh random row is taken.
							int historyPosition = task.activity.popHistory();
							selectSongPosition = historyPosition;
							if (historyPosition != -1 && historyPosition >= 0 && historyPosition <= listViewSong.getCount()-1) {
								task.activity.nextRandomPosition(currentCategory, listViewSong.getCount(), historyPosition, false);
							} else {
								selectSongPosition = task.activity.nextRandomPosition(currentCategory, listViewSong
										.getCount(), -1, false);
							}
							if (selectSongPosition < 0)
								selectSongPosition = 0;

							else if (selectSongPosition > (listViewSong.getCount() - 1)) {
								selectSongPosition = listViewSong.getCount() - 1;
							}
						} else {
							selectSongPosition = task.activity.nextRandomPosition(currentCategory, listViewSong.getCount(), -1, false);
						}
					}

				}
				if (listViewSong != null && listViewSong.getCount() > 0 && selectSongPosition >= listViewSong.getFirstVisiblePosition() && selectSongPosition - listViewSong.getFirstVisiblePosition() < listViewSong.getChildCount()){
					listViewSong.getChildAt(selectSongPosition - listViewSong.getFirstVisiblePosition()).setBackgroundResource(R.drawable.mainbuttonmovedfoot);
				}
				// Same offset as at list load: 49dp plus 4dp, at least 4 px.
				listViewSong.setSelectionFromTop(selectSongPosition, (int) ( (49 * task.activity.getResources().getDisplayMetrics().density) + ((4 * task.activity.getResources().getDisplayMetrics().density) < 4 ? 4 : (4 * task.activity.getResources().getDisplayMetrics().density))));
			} else {
				// At the list end in normal play, playMode 0 stops auto-play and clicks nothing,
				// while higher modes keep auto-play and wrap around.
				if (testMode <= 0) {
					if (playMode <= 0) {
						select = false;
					}
					isAutoPlaying = (playMode > 0 ? true : false);
					savedAutoPlay = isAutoPlaying;

					// Direction 0 wraps to row 0 in mode 1 or to a random row in mode 2 and above;
					// mode 0 keeps the position.
					if (stepDirection == 0) {
						if (playMode == 1) {
							selectSongPosition = 0;
						} else if (playMode >= 2) {
							selectSongPosition = task.activity.nextRandomPosition(currentCategory, listViewSong.getCount(), -1, false);
						}
					} else {
						// Mode 1 wraps to row 0 going forward and moves back by the step
						// otherwise; every other mode, 0 included, uses the history and random
						// logic.
						if (playMode == 1) {
							if (stepDirection > 0) {
								selectSongPosition = 0;
							} else {
								selectSongPosition += stepDirection;
							}
						} else {
							if (stepDirection == -1) {
								// the first call drops the current song from the history
								task.activity.popHistory();
								int historyPosition = task.activity.popHistory();
								selectSongPosition = historyPosition;
								if (historyPosition != -1 && historyPosition >= 0 && historyPosition <= listViewSong.getCount()-1) {
									task.activity.nextRandomPosition(currentCategory, listViewSong.getCount(), historyPosition, false);
								} else {
									selectSongPosition = task.activity.nextRandomPosition(currentCategory, listViewSong
											.getCount(), -1, false);
								}
								if (selectSongPosition < 0)
									selectSongPosition = 0;

								else if (selectSongPosition > (listViewSong.getCount() - 1)) {
									selectSongPosition = listViewSong.getCount() - 1;
								}
							} else {
								selectSongPosition = task.activity.nextRandomPosition(currentCategory, listViewSong.getCount(), -1, false);
							}
						}


					}

					listViewSong.setSelectionFromTop(selectSongPosition, (int) ( (49 * task.activity.getResources().getDisplayMetrics().density) + ((4 * task.activity.getResources().getDisplayMetrics().density) < 4 ? 4 : (4 * task.activity.getResources().getDisplayMetrics().density))));

					if (currentCategory >= 0 && currentCategory <= 15) {
						// Stores the category start as category times 1,000,000 plus row 0, e.g.
						// category 3 gives 3000000.
						lastPlayPosition = currentCategory * 1000000 + 0;
					}
					// Passes every saved setting back to saveSettings so the new lastPlayPosition
					// is stored with them.
					saveSettings(playMode, playableSongCount, installCode, savedSetting04, savedSetting05, showThumbnails, savedSetting07,
							savedSetting08, savedSetting09, savedSetting10, youTubePromptCount, lastPlayPosition, savedSetting13, savedSetting14,
							lastSongVersion, couponNoticeCount, savedSetting17, savedSetting18,
							savedSetting19, ghostMode, savedSetting21, savedSetting22,
							savedSetting23, confirmExit, currentIndex,
							savedSetting26, savedSetting27, emailStatus, savedSetting29, recordHintDismissed, savedSetting31);
				} else {
					// At the list end in test mode the run finishes: auto-play and test state are
					// reset, and a dialog shows testResult with a List button handled by
					// ListFailedSongsListener.
					select = false;
					isAutoPlaying = false;
					savedAutoPlay = false;
					testMode = 0;
					testSongIndex = 0;
					task.activity.setTestStep(0);

					
					if (listViewSong != null
							&& listViewSong.getCount() > 0 && selectSongPosition >= listViewSong.getFirstVisiblePosition() && selectSongPosition - listViewSong.getFirstVisiblePosition() < listViewSong.getChildCount()) {
						if (isAutoPlaying) {
							listViewSong
									.getChildAt(
											selectSongPosition
													- listViewSong
															.getFirstVisiblePosition())
									.setBackgroundResource(
											R.drawable.mainbuttonmovedfoot);
						} else {
							listViewSong
									.getChildAt(
											selectSongPosition
													- listViewSong
															.getFirstVisiblePosition())
									.setBackgroundColor(Color.TRANSPARENT);
						}
					}
					new AlertDialog.Builder(task.activity)
							.setTitle("KTV Test Result")
							.setPositiveButton("List", new ListFailedSongsListener(new SearchClickListener(task.activity)))
							.setNegativeButton("Close", null).setMessage(testResult)
							.show();
				}

			}
		} else {
			
			// Without auto-play, a nonzero step moves the menu focus when the search layout is
			// shown, and the list selection otherwise.
			if (stepDirection != 0) {
				if (searchLayout.isShown()) {
					int old_position = selectedIndex;
					menuButtons[selectedIndex].setBackgroundColor(Color.TRANSPARENT);
					int i = selectedIndex + stepDirection;
					// Scans from the neighbour in the step direction for the first slot with both
					// a title and an entry, stopping at 0 or menuCount; if none is found,
					// selectedIndex is left unchanged.
					for (; stepDirection < 0 ? i >= 0 : i < menuCount; i += stepDirection) {
						if (menuTitles[i] != null && menuEntries[i] != null) {
							selectedIndex = i;
							break;
						}
					}
					task.activity.selectEntry(true, stepDirection, selectedIndex);

					select = false;
					// Only a real focus change schedules a click on the new button after 500 ms;
					// the song click is skipped either way.
					if (old_position != selectedIndex) {
						new Timer().schedule(new ItemClickTimerTask(this), 500);
					}
				} else {
					// At the last row a forward step clears the highlight and clicks nothing;
					// otherwise the step is applied and clamped, so row 0 with a step of -1 stays
					// at 0.
					if ((listViewSong.getCount() - 1) <= selectSongPosition && stepDirection >= 0) {
						if (listViewSong != null && listViewSong.getCount() > 0 && selectSongPosition >= listViewSong.getFirstVisiblePosition() && selectSongPosition - listViewSong.getFirstVisiblePosition() < listViewSong.getChildCount()) {
							listViewSong.getChildAt(selectSongPosition - listViewSong.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT); 
						}
						select = false;
					} else {

						selectSongPosition += stepDirection;
						if (selectSongPosition < 0)
							selectSongPosition = 0;

						else if (selectSongPosition > (listViewSong.getCount() - 1)) {
							selectSongPosition = listViewSong.getCount() - 1;
						}
						if (listViewSong != null && listViewSong.getCount() > 0 && selectSongPosition >= listViewSong.getFirstVisiblePosition() && selectSongPosition - listViewSong.getFirstVisiblePosition() < listViewSong.getChildCount()){
							listViewSong.getChildAt(selectSongPosition - listViewSong.getFirstVisiblePosition()).setBackgroundResource(R.drawable.mainbuttonmovedfoot);
						}
						listViewSong.setSelectionFromTop(selectSongPosition, (int) ( (49 * task.activity.getResources().getDisplayMetrics().density) + ((4 * task.activity.getResources().getDisplayMetrics().density) < 4 ? 4 : (4 * task.activity.getResources().getDisplayMetrics().density))));
					}
				}
			} else {
				// With no direction, only a pending replay reselects and clicks the current row,
				// and only if that row is in range; otherwise the highlight is cleared and nothing
				// is clicked.
				if (replayPending) {
					replayPending = false;
					if (selectSongPosition >= 0 && selectSongPosition <= (listViewSong.getCount() - 1)) {
						if (listViewSong != null && listViewSong.getCount() > 0 && selectSongPosition >= listViewSong.getFirstVisiblePosition() && selectSongPosition - listViewSong.getFirstVisiblePosition() < listViewSong.getChildCount()){
							listViewSong.getChildAt(selectSongPosition - listViewSong.getFirstVisiblePosition()).setBackgroundResource(R.drawable.mainbuttonmovedfoot);
						}
						listViewSong.setSelectionFromTop(selectSongPosition, (int) ( (49 * task.activity.getResources().getDisplayMetrics().density) + ((4 * task.activity.getResources().getDisplayMetrics().density) < 4 ? 4 : (4 * task.activity.getResources().getDisplayMetrics().density))));
					} else {
						select = false;

					}
				} else {
					if (listViewSong != null && listViewSong.getCount() > 0 && selectSongPosition >= listViewSong.getFirstVisiblePosition() && selectSongPosition - listViewSong.getFirstVisiblePosition() < listViewSong.getChildCount()){
						listViewSong.getChildAt(selectSongPosition - listViewSong.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT); 
					}
					select = false;
				}
			}
		} //end of if (isAutoPlaying)

		
		if (select) {
			new Timer().schedule(new ItemSelectTimerTask(this), 500);
		} else {
			// When nothing is to be clicked, the backgrounds of all visible rows are cleared.
			if (listViewSong != null && listViewSong.getCount() > 0) {
				for (int i = 0; i < listViewSong.getChildCount(); i++) {
					listViewSong.getChildAt(i).setBackgroundColor(Color.TRANSPARENT); 
				}
			}
		}
		// Resetting the direction means the next step starts with no pending move; the play icon
		// is then set to match isAutoPlaying.
		stepDirection = 0;
		playButton.setImageResource(isAutoPlaying ? R.drawable.stopa : R.drawable.playa);

	}

}
