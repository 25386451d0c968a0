package com.BribeRel;

import android.content.DialogInterface;

class SearchInsteadListener implements DialogInterface.OnClickListener {
  
  final SongRequestSubmitListener requestHandler;
  
  SearchInsteadListener(SongRequestSubmitListener requestHandler) {
    this.requestHandler = requestHandler;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    // pendingSearch is set after performClick returns, so the click handler still sees its old
    // value.
    MainActivity.searchInput.setText(MainActivity.requestedSinger + " " + MainActivity.requestedSong);
    MainActivity.searchButton.performClick();
    MainActivity.pendingSearch = true;
  }
  
}
