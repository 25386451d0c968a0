/*
 * Finishes opening the board panel: BoardLoadRunnable posts it to boardScroller after a load
 * succeeds, and it marks the focused board and restores the saved horizontal scroll.
 */
package com.BribeRel;

class BoardScrollRunnable implements Runnable {
	final BoardLoadRunnable runnable;

	BoardScrollRunnable(BoardLoadRunnable loadRunnable) {
		runnable = loadRunnable;
	}

	@Override
	public void run() {

		// highlight the selected board
		if (runnable.listener.activity.focusedBoard >= 0 && runnable.listener.activity.focusedBoard < runnable.listener.activity.boardCount) {
			// Only an index from 0 to boardCount-1 is marked, so -1 leaves every board background
			// unchanged.
			runnable.listener.activity.boardViews[runnable.listener.activity.focusedBoard]
					.setBackgroundResource(R.drawable.recommendboardfocus);
		}

		// scroll to the saved position
		runnable.listener.activity.boardScroller.scrollTo(runnable.listener.activity.boardScrollX, 0);
	}
}
