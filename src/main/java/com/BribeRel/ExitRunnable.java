/*
 * On the UI thread, marks exitRequested and finishes the activity that showed the bulletin.
 */
package com.BribeRel;

class ExitRunnable implements Runnable {
  
  final ExitDelayTask task;
  
  ExitRunnable(ExitDelayTask task) {
    this.task = task;
  }
  
  public void run() {
    MainActivity.exitRequested = true;
    task.linkListener.bulletin.task.activity.finish();
  }
  
}
