package com.BribeRel;

import android.view.View;

class SingerListRunnable implements Runnable {
	final SingerListTimerTask timerTask;

    SingerListRunnable(SingerListTimerTask arg0) {
		timerTask = arg0;
	}

    @Override
    public void run() {
        //I still like to show the highlighted button for a while
        //before pop up the Singer List.
    	MainActivity.categoryPanel.setVisibility(View.INVISIBLE);
        // Hides the hint panel, then shows the slot panel in its place.
        MainActivity.setSingerPanelVisible(timerTask.clickListener.activity, true, 0);
    }
}
