package com.BribeRel;

import android.view.View;

import java.io.File;

/**
 * Runs on the UI thread through boardContainer.post. A failed load hides the container again.
 */
class BoardLoadRunnable implements Runnable {
	final BoardLoadClickListener listener;

	BoardLoadRunnable(BoardLoadClickListener clickListener) {
		listener = clickListener;
	}

	@Override
	public void run() {

		File boardfile = new File(listener.activity.boardDir, listener.activity.boardFileName);

		// load and display the board
		if (listener.activity.loadBoard(boardfile)) {

			listener.activity.boardContainer.setVisibility(View.VISIBLE);
			// The scroll restore is posted below so it runs after showBoards has laid out the
			// boards.
			listener.activity.showBoards(true);
			// scroll to the last focused board
			listener.activity.boardScroller.post(new BoardScrollRunnable(this));

			// give focus
			listener.activity.boardFocusView.requestFocus();

			// switch to the board
			listener.activity.boardShown = true;

		} else {
			listener.activity.boardContainer.setVisibility(View.INVISIBLE);
		}
	}
}
