package com.BribeRel;

import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

class BoardLoadClickListener implements View.OnClickListener {
	final MainActivity activity;

	BoardLoadClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * Does nothing outside board mode.
	 */
	public void onClick(View v) {

		if (activity.boardMode) {

			// close the soft keyboard
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			if (activity.queryBoard.getVisibility() == View.VISIBLE) {
				// clear Undelet query board display
				activity.showQueryBoard(false, 0);
			}

			if (activity.extraBoard.getVisibility() == View.VISIBLE) {
				// reset the extra board display
				activity.showExtraBoard(false, 0);
			}

			// remember the previous panel state
			if (activity.menuState != 69) {
				// lastMenuState is never overwritten with 69, so it keeps the state from
				// before.
				activity.lastMenuState = activity.menuState;
			}


			File boardfile = new File(activity.boardDir, activity.boardFileName);

			// The board loads only if the file exists and the API level is HONEYCOMB or higher.
			// Otherwise the container is hidden.
			if (boardfile.exists()
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				activity.boardContainer.setVisibility(View.VISIBLE);
				// The load is posted so it runs after this visibility change. The file is checked
				// again there.
				activity.boardContainer.post(new BoardLoadRunnable(this));

			} else {
				activity.boardContainer.setVisibility(View.INVISIBLE);
			}
		}
	}
}
