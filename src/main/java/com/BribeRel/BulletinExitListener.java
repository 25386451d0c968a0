/*
 * Handles the bulletin's second button: only when exitAfterBulletin is set does it mark
 * exitRequested and finish the activity, otherwise the dialog just closes.
 */
package com.BribeRel;

import android.content.DialogInterface;

class BulletinExitListener implements DialogInterface.OnClickListener {

  final BulletinDialogRunnable bulletin;

  BulletinExitListener(BulletinDialogRunnable bulletin) {
    this.bulletin = bulletin;
  }

  public void onClick(DialogInterface dialog, int which) {
    if (MainActivity.exitAfterBulletin) {
      MainActivity.exitRequested = true;
      bulletin.task.activity.finish();
    }
  }

}
