/*
 * Closes the song request panel without sending: it clears the stored request, hides the panel,
 * returns focus to the search box and notifies the activity.
 */
package com.BribeRel;

import android.view.View;

class ClearRequestListener implements View.OnClickListener {
  
  final MainActivity activity;
  
  ClearRequestListener(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View v) {
    MainActivity.requestedSinger = "";
    MainActivity.requestedSong = "";
    MainActivity.requestPanel.setVisibility(View.INVISIBLE);
    MainActivity.searchInput.requestFocus();
    activity.onRequestPanelClosed();
  }
  
}
