/*
 * Runs on the UI thread and simulates a click on the menu button at the shared selectedIndex.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

class ButtonClickRunnable implements Runnable {

	
	final ItemClickTimerTask timerTask;
	
	ButtonClickRunnable(ItemClickTimerTask timerTask){
		this.timerTask = timerTask;
	}
	
	
	@Override
	public void run() {
		
		menuButtons[selectedIndex].performClick();
		
	}

}
