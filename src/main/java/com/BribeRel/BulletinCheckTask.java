/*
 * A timer task that hands the bulletin dialog work to the UI thread, where dialogs have to be
 * built.
 */
package com.BribeRel;

import java.util.TimerTask;

class BulletinCheckTask extends TimerTask {
  
  final MainActivity activity;
  
  BulletinCheckTask(MainActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    activity.runOnUiThread(new BulletinDialogRunnable(this));
  }
  
}
