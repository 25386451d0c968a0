/*
 * The Send button of the duplicate-song dialog logs the request as an analytics event unless
 * tracking is off, shows a confirmation toast, and then clears the stored singer and song.
 */
package com.BribeRel;

import android.content.DialogInterface;
import android.widget.Toast;

class SongRequestConfirmListener implements DialogInterface.OnClickListener {
  
  final SongRequestSubmitListener requestHandler;
  
  SongRequestConfirmListener(SongRequestSubmitListener requestHandler) {
    this.requestHandler = requestHandler;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    // Nothing is sent when both singer and song are empty, but the fields are still cleared below.
    if ((MainActivity.requestedSinger.length() > 0) || (MainActivity.requestedSong.length() > 0)) {
      if (!MainActivity.trackingDisabled) {
        // The label says whether categoryFilter was on: User-api when set, User-act otherwise.
        MainActivity.tracker.trackEvent("Songs Request", MainActivity.requestedSinger,
            MainActivity.requestedSong + ((MainActivity.categoryFilter) ? " (User-api)" :
            " (User-act)"), 0);
        MainActivity.tracker.dispatch();
      }
      // The message needs an underscore; the singer-song pair replaces its first one, so "Sent _!"
      // with Amy and Hello becomes "Sent Amy-Hello!".
      Toast.makeText(requestHandler.activity.getApplicationContext(),
              ((String) requestHandler.activity.getText(R.string.RequestSongSentCompleted))
              .substring(0, ((String) requestHandler.activity.getText(R.string.RequestSongSentCompleted))
                  .indexOf("_")) + MainActivity.requestedSinger + "-" + MainActivity.requestedSong +
              ((String) requestHandler.activity.getText(R.string.RequestSongSentCompleted))
              .substring(((String) requestHandler.activity.getText(R.string.RequestSongSentCompleted))
                  .indexOf("_") + 1), Toast.LENGTH_LONG).show();
    }
    MainActivity.requestedSinger = "";
    MainActivity.requestedSong = "";
  }
  
}
