/*
 * Opens bulletinLink in whatever app handles the URI when the bulletin's OK button is pressed, and
 * closes this app two seconds later if exitAfterBulletin is set.
 */
package com.BribeRel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Timer;

class BulletinLinkClickListener implements DialogInterface.OnClickListener {

  final BulletinDialogRunnable bulletin;

  BulletinLinkClickListener(BulletinDialogRunnable bulletin) {
    this.bulletin = bulletin;
  }

  public void onClick(DialogInterface dialog, int which) {
    try {
      Intent luch_browser = new Intent(
          Intent.ACTION_VIEW, Uri.parse(MainActivity.bulletinLink));
      // The target starts in a new task, and any existing task for it is cleared first.
      luch_browser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_CLEAR_TASK);
      bulletin.task.activity.startActivity(luch_browser);
      if (MainActivity.exitAfterBulletin)
        new Timer().schedule(new ExitDelayTask(this), 2000);
    } catch (Exception bns) {
      // Any failure to start, such as no app handling the link, only shows this toast and skips
      // the delayed exit.
      bulletin.task.activity.showToast(
          "Sorry! You have no relevant app was installed for linking it.", false);
    }
  }

}
