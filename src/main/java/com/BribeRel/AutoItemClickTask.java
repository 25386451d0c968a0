/*
 * A timer task that moves to the UI thread and there simulates a click on the song list item at
 * selectSongPosition.
 */
package com.BribeRel;

import java.util.TimerTask;

class AutoItemClickTask extends TimerTask {
  
  final MainActivity activity;
  
  AutoItemClickTask(MainActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    activity.runOnUiThread(new AutoItemClickRunnable(this));
  }
  
}
