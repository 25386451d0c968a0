/*
 * Runs on the UI thread once the dialog timer fires and dismisses the online dialog. If
 * askOnlineSongs is still set, it starts MainActivity.OnlineSearchTask with the search text plus '
 * MV', then schedules the searching notice 1000 ms later.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import java.util.Timer;

class OnlineSearchRunnable implements Runnable {
	
	final OnlineHintTimerTask timerTask;
	
	OnlineSearchRunnable(OnlineHintTimerTask timerTask){
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		onlineDialog.dismiss();
		if (askOnlineSongs) {
			// With keepPosition set and no start recorded yet (-1), the category's saved position
			// is used; every other case resets it to 0.
			if(keepPosition && onlineStartPosition == -1){
			onlineStartPosition = viewHistory[currentCategory];
			} else {
				onlineStartPosition = 0;
			}
			new MainActivity.OnlineSearchTask()
			.execute(new String[] {
					searchInput.getText().toString() + " MV",
					"", (String) timerTask.loaded.loadTask.activity.getText(R.string.onLineSong),
					(String) timerTask.loaded.loadTask.activity.getText(R.string.totalSongNumber) }
					);
			
			
				Timer timer = new Timer();
				timer.schedule(new SearchStatusTimerTask(this, timer), 1000);
			
		}
		
	}

}
