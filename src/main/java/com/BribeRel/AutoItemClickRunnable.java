package com.BribeRel;

class AutoItemClickRunnable implements Runnable {
  
  final AutoItemClickTask task;
  
  AutoItemClickRunnable(AutoItemClickTask task) {
    this.task = task;
  }
  
  public void run() {
    // A fresh view is built from the adapter for the click. Position and id are both selectedItem.
    MainActivity.itemListView.performItemClick(
        MainActivity.itemListView.getAdapter().getView(MainActivity.selectedItem, null,
            MainActivity.itemListView), MainActivity.selectedItem, MainActivity.selectedItem);
  }
  
}
