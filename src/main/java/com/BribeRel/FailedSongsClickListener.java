/*
 * Dialog button handler that turns the shared testResult text into a query for the songs that
 * failed, then closes the board panel, resets the search icon and reloads the song list with that
 * condition.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.content.DialogInterface;

class FailedSongsClickListener implements DialogInterface.OnClickListener{
	final PlaybackStepTask step;
	
	FailedSongsClickListener(PlaybackStepTask step){
		this.step = step;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		
		String [] failedSongs = testResult.split("\n");
		
		// builds a where clause that matches every failed song id
		String failedSongsId = "";
		for(int i = 0; i < failedSongs.length; i++){
			if(failedSongs[i] != null && failedSongs[i].contains("#") && !failedSongs[i].contains("Last Success")){
				// Each line with a '#' and no 'Last Success' gives an id running from after the
				// first '#' to the first ';' or the line end, trimmed; e.g. 'Song #123; timeout'
				// yields _Id='123', and later ids are joined with ' or '.
				failedSongsId += (failedSongsId == "" ? "" : " or ") + "_Id='" + failedSongs[i].substring(failedSongs[i].indexOf("#")+1, (failedSongs[i].contains(";") ? failedSongs[i].indexOf(";") : failedSongs[i].length())).trim() +  "'";
			}
		}
		
		log("List Failed Song Ids: " + failedSongsId);
		currentCategory = 0;
		if(panelExpanded){
			panelExpanded = false;
			step.task.activity.setBoardOpen(boardPanel, boardHandle, false, (animateScroll ? 1000 : 0));
		}
		searchButton.setImageResource(R.drawable.search);
		step.task.activity.querySongList(listViewSong, failedSongsId, "_id", songCountText);
		searchInput.setText("59076834tstall");
		
		
	}

}
