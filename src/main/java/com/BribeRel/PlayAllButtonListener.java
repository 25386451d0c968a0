/*
 * Click handler for the Play All button. It toggles auto play, swaps the play icon to match, and
 * replays a click on the list row at selectSongPosition, so the list's own item click listener
 * starts playback. Afterwards the button is hidden and focus goes back to the search box, so each
 * showing of the button allows one click.
 */
package com.BribeRel;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

class PlayAllButtonListener implements View.OnClickListener {	
	/**
	 * Shared activity whose fields this listener both reads and writes.
	 */
	final MainActivity activity;
	
	PlayAllButtonListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	/**
	 * Each click toggles isAutoPlaying and clicks the remembered row, whether Play All is being
	 * turned on or off.
	 */
	public void onClick(View v) {
		
		// The hint is only a toast and does not stop the action.
		if(activity.showHints) { 
			
			Toast.makeText(activity.getApplicationContext(), (String)activity.getText(R.string.playAllFromHere), Toast.LENGTH_LONG).show();
		}
		
		// clear Undelet query board display
		activity.queryBoardShown = false;

		// hide the query board in these views
		if(activity.currentCategory == 0 || activity.currentCategory == 1 || activity.currentCategory == 2 || activity.currentCategory == 3 || activity.currentCategory == 6 || activity.currentCategory == 7 || activity.currentCategory == 8) {
			// Same view set as ListKeyListener uses for the virtual keyboard.
			activity.showQueryBoard(false, 0);
		}

		// Everything from here runs both when Play All turns on and when it turns off. When
		// selectSongPosition is past the last row, e.g. 5 in a 5-row list, no history is saved and
		// no row is clicked, yet the flag still flips and the button is still hidden.
		activity.playAllButton.setBackgroundColor(Color.TRANSPARENT);
		// set button working flag
		activity.isAutoPlaying = !activity.isAutoPlaying;
		// The icon shows stop while Play All is active and play while it is not.
		activity.playButton.setImageResource(activity.isAutoPlaying?R.drawable.stopa:R.drawable.playa);

		// play from the selected position
		if (activity.selectSongPosition <= activity.listViewSong.getCount() - 1) {

			// save history information
			if(activity.playMode >= 2) {
				// History is saved only when playMode is 2 or more.
				activity.saveHistory(activity.currentCategory, activity.listViewSong.getCount(), activity.selectSongPosition, true);
			}

			// click the selected item
			activity.listViewSong.setSelection(activity.selectSongPosition);
			// selectSongPosition is set by the key handlers before the button is shown. The position
			// doubles as the id.
			activity.listViewSong.performItemClick(activity.listViewSong.getAdapter().getView(activity.selectSongPosition, null, activity.listViewSong), activity.selectSongPosition, activity.selectSongPosition);

			// save "Play a/v" state
			activity.preferences.edit().putBoolean(activity.playAvKey, activity.playAv).commit();
		}

		// hide Play All button
		activity.playAllButton.setVisibility(View.INVISIBLE);

		// give focus to textbox
		activity.searchInput.requestFocus();
	}
}
