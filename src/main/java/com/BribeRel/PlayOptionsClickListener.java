/*
 * Handles the play-options button while no options dialog is up. For some categories it first
 * hides the singer panel. It then either asks how to play, or plays the playlist at once with
 * playFromStart cleared. The dialog's buttons go to PlayAllClickListener, ContinuePlaybackListener
 * and DismissListener, each given this listener so it can reach the activity.
 */
package com.BribeRel;

import android.app.AlertDialog;
import android.view.View;

class PlayOptionsClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	PlayOptionsClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        // dialogActive stops a second options dialog from stacking. PlayAllClickListener and
        // PlayOptionsCancelListener clear it.
        if (MainActivity.dialogActive == false) {
            // For these categories, the singer panel is hidden without first checking whether it
            // is visible; -1 is not in this list, unlike in the About and Share listeners.
            if ((MainActivity.currentCategory == 0) ||
                (MainActivity.currentCategory == 1) ||
                (MainActivity.currentCategory == 2) ||
                (MainActivity.currentCategory == 3) ||
                (MainActivity.currentCategory == 6) ||
                (MainActivity.currentCategory == 7) ||
                (MainActivity.currentCategory == 8)) {
                MainActivity.setSingerPanelVisible(activity, false, 0);
            }
            // The dialog is shown if askPlayOption is set or at least one song has been played;
            // askPlayOption false with playedSongCount 0 goes straight to playback in the else
            // branch.
            if ((MainActivity.askPlayOption == true) || (MainActivity.playedSongCount > 0)) {
                // Set before the dialog is built, so a second click is ignored even before the
                // dialog appears.
                MainActivity.dialogActive = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.titlePlayAllOrPlayLastPosition)
                       .setMessage(R.string.playAllOrPlayLastPosition)
                       .setIcon(R.drawable.play96)
                       .setPositiveButton(R.string.buttonPlayAll, new PlayAllClickListener(this))
                       .setOnCancelListener(new PlayOptionsCancelListener(this));

                        // The last-position button appears only when lastPlayPosition > 0. The
                        // recommend button appears only when the list exists and is non-empty.
                        if (MainActivity.lastPlayPosition > 0) {
                            builder.setNegativeButton(R.string.buttonPlayLastPosition,
                                                      new ContinuePlaybackListener(this));
                        }
                        if ((MainActivity.recommendSongs != null) && (MainActivity.recommendCount > 0)) {
                            builder.setNeutralButton(R.string.buttonPlayRecommend,
                                                     new DismissListener(this));
                        }

                // The dialog always has the Play All button; it gains one or two more buttons
                // depending on the conditions above.
                builder.show();
            } else {
                MainActivity.playFromStart = false;
                MainActivity.playList(activity, MainActivity.playlist);
            }
        }
    }
}
