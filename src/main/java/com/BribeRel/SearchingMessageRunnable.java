/*
 * Unless the board panel is expanded, shows the online-searching toast, reaching the activity back
 * through the chain of timer tasks.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

class SearchingMessageRunnable implements Runnable {
	final SearchStatusTimerTask timerTask;
	
	
	SearchingMessageRunnable(SearchStatusTimerTask timerTask){
		this.timerTask = timerTask;
	}
	
	@Override
	public void run() {
		if(!panelExpanded){
			showToast((String) timerTask.runnable.timerTask.loaded.loadTask.activity.getText(R.string.onLineSeaching), 6000);
		}
		
	}

}
