/*
 * Runs on the UI thread and shows one of two hints chosen by currentCategory.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import java.util.Timer;

class HintRunnable implements Runnable {
	final HintTimerTask timerTask;
	
	HintRunnable(HintTimerTask timerTask){
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		// Categories 1 to 3 and 6 to 8 get the singer-button hint plus a one-shot timer that fires
		// HintClearTimerTask after 6000 ms; every other category gets the long-click hint.
		if(currentCategory == 1 || currentCategory == 2 || currentCategory == 3 || currentCategory == 6 || currentCategory ==  7 || currentCategory == 8){
			timerTask.activity.showHint((String) timerTask.activity.getText(R.string.SingerButtonHintInSongList), false, true);
		    Timer timer = new Timer();
		    timer.schedule(new HintClearTimerTask(this, timer), 6000);			
		} else {
			timerTask.activity.showHint((String) timerTask.activity.getText(R.string.HintForItemLongclick), false, true);
		}
		
	}

}
