/*
 * Runs on the UI thread and clicks the song row at selectSongPosition when that index is within
 * the list and the adapter returns a view for it. Any exception is caught and logged with the
 * position instead of being thrown.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.util.Log;

class SelectItemRunnable implements Runnable {

	final ItemSelectTimerTask timerTask;
	
	SelectItemRunnable(ItemSelectTimerTask timerTask){
		this.timerTask = timerTask;
	}
	
	@Override
	public void run() {
		
		try {
		if(selectSongPosition <= listViewSong.getCount() -1){
			if(listViewSong.getAdapter().getView(selectSongPosition, null, listViewSong) != null){
				listViewSong.performItemClick(listViewSong.getAdapter().getView(selectSongPosition, null, listViewSong), selectSongPosition, selectSongPosition);
			}
		}
		} catch (Exception e) {
			// The log lines tell a missing list apart from a missing row view before the position
			// and the stack trace are printed.
			if (listViewSong == null) {
				Log.e("KTV", "listViewSong p1 = null");
			} else if (selectSongPosition >= 0 && listViewSong.getAdapter()
					.getView(selectSongPosition, null, listViewSong) == null) {
				Log.e("KTV", "listViewSong p2 = null");
			}
			Log.e("KTV", "selectSongPosition = " + Integer.toString(selectSongPosition));
			e.printStackTrace();
		}
	}

}
