/*
 * Handles the send button on the request panel. It tidies the singer and song inputs and counts
 * songs with that name in the local SongsList table. On a match, a dialog asks whether to send
 * anyway, search instead or cancel, and the stored request is left for those buttons. With no
 * match it sends at once by logging an event and showing a toast. The panel closes on both paths.
 */
package com.BribeRel;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class SongRequestSubmitListener implements View.OnClickListener {
  
  final MainActivity activity;
  
  SongRequestSubmitListener(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View v) {
    int songhit = 0;
    // Full-width ideographic spaces become plain spaces and the ends are trimmed; the cleaned text
    // is written back into both inputs.
    MainActivity.requestSingerInput.setText(MainActivity.requestSingerInput.getText().toString().replace("\u3000", " ").trim());
    MainActivity.requestSongInput.setText(MainActivity.requestSongInput.getText().toString().replace("\u3000", " ").trim());
    // The stored singer and song are what the dialog listeners read later and clear.
    MainActivity.requestedSinger = MainActivity.requestSingerInput.getText().toString().trim();
    MainActivity.requestedSong = MainActivity.requestSongInput.getText().toString().trim();
    // Without the database file or a song name songhit stays 0, and the request goes straight to
    // sending.
    File databaseFile = new File(MainActivity.databasePath + MainActivity.databaseName);
    if (databaseFile.exists() && MainActivity.requestedSong.length() > 0) {
      // A new helper is opened just for this count and closed again once the cursor is read.
      MainActivity.dbHelper = new MainActivity.DatabaseHelper(MainActivity.appContext);
      SQLiteDatabase SingDB = MainActivity.dbHelper.getReadableDatabase();
      // categoryFilter searches every song under id 60000. Otherwise only Category '0' is searched.
      // Quotes are doubled to stay inside the SQL literal. An empty limit adds no LIMIT clause.
      Cursor cs = (MainActivity.categoryFilter) ?
          SingDB.query("SongsList", new String[] { "_id" },
              "_Id<'60000' and Song LIKE '%" + MainActivity
              .toHalfWidth(MainActivity.requestedSong, 4).replace("'", "''") + "%'",
              null, null, null, null) : SingDB.query("SongsList", new String[] {
              "_id" }, "_Id<'60000' and " +
              "Category='0' and Song LIKE '%" + MainActivity
              .toHalfWidth(MainActivity.requestedSong, 4).replace("'", "''") + "%'",
              null, null, null, null, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? "" :
              MainActivity.queryLimit);
      // songhit is only the row count; the categoryFilter query passes no limit, and the other
      // passes queryLimit only on versions before HONEYCOMB.
      cs.moveToFirst();
      songhit = cs.getCount();
      cs.close();
      MainActivity.dbHelper.close();
    }
    // On a match the request is kept, because each dialog button decides whether to send, search
    // for or drop it.
    if (songhit > 0) {
      AlertDialog.Builder SameSong = new AlertDialog.Builder(activity);
      SameSong.setTitle(R.string.SongHasBeenExisted)
      .setIcon(R.drawable.requestsong)
      .setMessage(R.string.StillSendRequest);
      SameSong.setPositiveButton(R.string.buttonSend,
          new SongRequestConfirmListener(this));
      SameSong.setNeutralButton(R.string.buttonCancelToSearch,
          new SearchInsteadListener(this));
      SameSong.setNegativeButton(R.string.buttonCancel,
          new CancelRequestListener(this));
      SameSong.show();
    } else {
      // The inputs are read again here rather than requestedSinger and requestedSong, but they
      // hold the same trimmed text.
      if ((MainActivity.requestSingerInput.getText().toString().trim().length() > 0) ||
          (MainActivity.requestSongInput.getText().toString().trim().length() > 0)) {
        if (!MainActivity.trackingDisabled) {
          MainActivity.tracker.trackEvent("Songs Request",
              MainActivity.requestSingerInput.getText().toString(),
              MainActivity.requestSongInput.getText().toString() +
              ((MainActivity.categoryFilter) ? " (User-api)" : " (User-act)"), 0);
          MainActivity.tracker.dispatch();
        }
        // This uses the same underscore split as SongRequestConfirmListener: the text before the
        // first underscore, then singer-song, then the rest.
        Toast.makeText(activity.getApplicationContext(),
                ((String) activity.getText(R.string.RequestSongSentCompleted))
                .substring(0,
                    ((String) activity.getText(R.string.RequestSongSentCompleted))
                    .indexOf("_")) +
                MainActivity.requestSingerInput.getText() + "-" + MainActivity.requestSongInput.getText() +
                ((String) activity.getText(R.string.RequestSongSentCompleted))
                .substring(
                    ((String) activity.getText(R.string.RequestSongSentCompleted))
                    .indexOf("_") + 1), Toast.LENGTH_LONG).show();
      }
      // With no match the request is cleared at once, whether it was sent or both fields were
      // empty.
      MainActivity.requestedSinger = "";
      MainActivity.requestedSong = "";
    }
    // The panel is hidden before any dialog answer arrives, and onRequestPanelClosed runs on both
    // paths.
    MainActivity.requestPanel.setVisibility(View.INVISIBLE);
    activity.onRequestPanelClosed();
  }
  
}
