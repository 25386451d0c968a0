/*
 * Runs on the UI thread: it loads the song list, may offer online songs, restores the scroll
 * position and updates the status views. If auto-play is on, it then picks the starting row and
 * schedules AutoPlayTimerTask to click it. Every step reads or writes static MainActivity fields.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Timer;

class ListLoadedRunnable implements Runnable {
	final ListLoadTimerTask loadTask;
	
	
	private final TextView status;

	private final String description;

	private final String condition;

	private final ListView listview;

	ListLoadedRunnable(ListLoadTimerTask task, ListView listview, String id,
			String description, TextView status) {
		this.loadTask = task;
		this.listview = listview;

		this.condition = id;
		this.description = description;
		this.status = status;
	}


	@Override
	public void run() {
		loadTask.activity.loadSongList(listview, condition, description,
				status);
		
		maxSelection = loadedSongCount;
		// The offer needs category 0, online enabled, a network and askOnlineSongs still set;
		// OnlineHintTimerTask acts on it after 2000 ms.
		if (currentCategory == 0 && onlineEnabled && isNetworkAvailable() && askOnlineSongs) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(loadTask.activity);
			builder
			.setTitle(R.string.getMoreFromOnLineTitle)
			.setNegativeButton(R.string.notThisTime, new NotThisTimeListener(ListLoadedRunnable.this))
			    .setMessage(R.string.getMoreFromOnLineMsg)
			    .setIcon(R.drawable.online96)
			    ;
			onlineDialog = builder.create();
			onlineDialog.show();

	        Timer timer = new Timer();
	        timer.schedule(new OnlineHintTimerTask(ListLoadedRunnable.this, timer), 2000);
			
			
		}
		
		
		// In test mode selectSongPosition holds a song id, and the loop swaps it for the first row
		// whose id text is larger; e.g. last id 120 with row ids 118 and 121 selects row 1. If no
		// row qualifies, the value stays the same.
		if(testMode > 0){
			// jump to the first song whose id is greater than the last tested one
			for(int i = 0; i < listViewSong.getCount(); i++){
				if(Integer.parseInt(((TextView)listViewSong.getAdapter().getView(i, null, listViewSong).findViewById(R.id.textViewId)).getText().toString()) > selectSongPosition){
					
					selectSongPosition = i;
					break;
				}
			}
			listViewSong.setSelection(selectSongPosition);
		} else {
			if(currentCategory >= 0){
				// Category 0 without keepPosition starts at the top; otherwise the saved
				// viewHistory entry is used, capped at maxSelection, so a history of 250 with 200
				// songs selects 200.
				listViewSong.setSelection(currentCategory <= 0 && !keepPosition ? 0 : (viewHistory[currentCategory] <= maxSelection ? viewHistory[currentCategory] : maxSelection));
			}
		}
		
		loadTask.cancel();
		if(!searchMode && (currentCategory == 0 || currentCategory>= 9 && currentCategory <= 15)){
			songCountText.setVisibility(View.VISIBLE);
		} else {
			songCountText.setVisibility(View.INVISIBLE);
		}
		loadingIndicator.setVisibility(View.INVISIBLE);
		statsAnimator.delayHide(8000);
		// When keepPosition is set, the auto-play setup is skipped and isAutoPlaying is left as it
		// is.
		if(!keepPosition){
		
		if(isAutoPlaying && listViewSong.getCount() > 0){
			if(!searchMode && (currentCategory == 0 || currentCategory>= 9 && currentCategory <= 15)){
				songCountText.setVisibility(View.VISIBLE);
			} else {
				songCountText.setVisibility(View.INVISIBLE);
			}
			playButton.setImageResource(isAutoPlaying ? R.drawable.stopa : R.drawable.playa);
			if(selectSongPosition > listViewSong.getCount()-1){
				
				selectSongPosition = listViewSong.getCount()-1;
			}
			
			// Without a resume request, playMode 0 or 1 starts at row 0 and other modes take a
			// random row; resumeSelection is cleared either way.
			if(!resumeSelection){
			if(playMode <= 1){
				selectSongPosition = 0;
				
			} else {
			selectSongPosition = loadTask.activity.nextRandomPosition(currentCategory, listViewSong.getCount(), -1, true);
			}
			}
			resumeSelection = false;
			// Puts the row 49dp plus at least 4 px below the list top; e.g. density 2 gives 98 + 8
			// = 106 px.
			listViewSong.setSelectionFromTop(selectSongPosition, (int) ( (49 * loadTask.activity.getResources().getDisplayMetrics().density) + ((4 * loadTask.activity.getResources().getDisplayMetrics().density) < 4 ? 4 : (4 * loadTask.activity.getResources().getDisplayMetrics().density))));
			Timer timer = new Timer();
			timer.schedule(new AutoPlayTimerTask(this, timer), 500);
		} else {
			// Auto-play on an empty list is switched off.
			isAutoPlaying = false;
			playButton.setImageResource(isAutoPlaying ? R.drawable.stopa : R.drawable.playa);
		}}
		
	}

}
