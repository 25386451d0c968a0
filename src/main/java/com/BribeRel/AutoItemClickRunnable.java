package com.BribeRel;

class AutoItemClickRunnable implements Runnable {
  
  final AutoItemClickTask task;
  
  AutoItemClickRunnable(AutoItemClickTask task) {
    this.task = task;
  }
  
  public void run() {
    // A fresh view is built from the adapter for the click. Position and id are both selectSongPosition.
    MainActivity.listViewSong.performItemClick(
        MainActivity.listViewSong.getAdapter().getView(MainActivity.selectSongPosition, null,
            MainActivity.listViewSong), MainActivity.selectSongPosition, MainActivity.selectSongPosition);
  }
  
}
