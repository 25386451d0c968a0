/*
 * "Play All" handler of the play-options dialog. It hides any visible singer, category or overlay
 * panel, plays MainActivity.playlist, and clears dialogActive so the options button can open a new
 * dialog.
 */
package com.BribeRel;

import android.content.DialogInterface;
import android.view.View;

class PlayAllClickListener implements DialogInterface.OnClickListener {
	final PlayOptionsClickListener optionsListener;
	
	PlayAllClickListener(PlayOptionsClickListener arg0) {
		optionsListener = arg0;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
        if (MainActivity.singerPanel.getVisibility() == View.VISIBLE) {
            MainActivity.setSingerPanelVisible(optionsListener.activity, false, 0);
        }
        if (MainActivity.categoryPanel.getVisibility() == View.VISIBLE) {
            MainActivity.setCategoryPanelVisible(optionsListener.activity, false, 0);
        }
        if (MainActivity.overlayPanel.getVisibility() == View.VISIBLE) {
            optionsListener.activity.closeOverlayPanel();
        }
        MainActivity.playList(optionsListener.activity, MainActivity.playlist);
        // Cleared after playList returns; if playList throws, the flag stays set and further
        // option clicks are ignored.
        MainActivity.dialogActive = false;
	}
}
