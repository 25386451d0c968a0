package com.BribeRel;

import android.view.View;
import android.widget.Toast;

class PlayAllClickListener2 implements View.OnClickListener {	
	final MainActivity activity;
	
	PlayAllClickListener2(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	/**
	 * Each click toggles playAllActive and clicks the remembered row, whether Play All is being
	 * turned on or off.
	 */
	public void onClick(View v) {
		
		if(activity.showHints) { 
			
			Toast.makeText(activity.getApplicationContext(), (String)activity.getText(R.string.playAllFromHere), Toast.LENGTH_LONG).show();
		}
		
		// clear Undelet query board display
		activity.queryBoardShown = false;

		// hide the query board in these views
		if(activity.currentView == 0 || activity.currentView == 1 || activity.currentView == 2 || activity.currentView == 3 || activity.currentView == 6 || activity.currentView == 7 || activity.currentView == 8) {
			// Same view set as ListKeyListener uses for the virtual keyboard.
			activity.showQueryBoard(false, 0);
		}

		activity.playAllButton.setBackgroundColor(0);
		// set button working flag
		activity.playAllActive = !activity.playAllActive;
		// The icon shows stop while Play All is active and play while it is not.
		activity.playButton.setImageResource(activity.playAllActive?R.drawable.stopa:R.drawable.playa);

		// play from the selected position
		if (activity.selectedPosition <= activity.listView.getCount() - 1) {

			// save history information
			if(activity.historyMode >= 2) {
				// History is saved only when historyMode is 2 or more.
				activity.saveHistory(activity.currentView, activity.listView.getCount(), activity.selectedPosition, true);
			}

			// click the selected item
			activity.listView.setSelection(activity.selectedPosition);
			// selectedPosition is set by the key handlers before the button is shown. The position
			// doubles as the id.
			activity.listView.performItemClick(activity.listView.getAdapter().getView(activity.selectedPosition, null, activity.listView), activity.selectedPosition, activity.selectedPosition);

			// save "Play a/v" state
			activity.preferences.edit().putBoolean(activity.playAvKey, activity.playAv).commit();
		}

		// hide Play All button
		activity.playAllButton.setVisibility(View.INVISIBLE);

		// give focus to textbox
		activity.searchField.requestFocus();
	}
}
