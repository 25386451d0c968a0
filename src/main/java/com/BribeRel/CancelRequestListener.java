/*
 * The Cancel button of the duplicate-song dialog drops the stored singer and song without sending
 * or searching.
 */
package com.BribeRel;

import android.content.DialogInterface;

class CancelRequestListener implements DialogInterface.OnClickListener {
  
  final SongRequestSubmitListener requestHandler;
  
  CancelRequestListener(SongRequestSubmitListener requestHandler) {
    this.requestHandler = requestHandler;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    MainActivity.requestedSinger = "";
    MainActivity.requestedSong = "";
  }
  
}
