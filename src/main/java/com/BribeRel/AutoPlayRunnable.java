/*
 * Runs on the UI thread and simulates a user click on the song list row at the shared
 * selectSongPosition, passing a freshly built view for that row.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

class AutoPlayRunnable implements Runnable {
	
	final AutoPlayTimerTask timerTask;
	
	AutoPlayRunnable(AutoPlayTimerTask timerTask){
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		listViewSong.performItemClick(listViewSong.getAdapter().getView(selectSongPosition, null, listViewSong), selectSongPosition, selectSongPosition);
		
	}

}
