package com.BribeRel;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

class BulletinDialogRunnable implements Runnable {
  
  final BulletinCheckTask task;
  
  BulletinDialogRunnable(BulletinCheckTask task) {
    this.task = task;
  }
  
  public void run() {
    int versionCode = -1;
    String versionName = "";
    if (!"".equals(MainActivity.bulletinMessage)) {
      try {
        PackageInfo appInfo = task.activity.getPackageManager()
            .getPackageInfo("com.android.vending", 0);
        versionCode = appInfo.versionCode;
        versionName = appInfo.versionName;
        MainActivity.log("Google Play Store version number: " + Integer
            .toString(versionCode));
        MainActivity.log("Google Play Store version name: " + versionName);
      } catch (PackageManager.NameNotFoundException e) {}
      final AlertDialog.Builder bulletinAlertDialog = new AlertDialog.Builder(task.activity);
      bulletinAlertDialog.setTitle(R.string.BulletinTitle)
      .setMessage(MainActivity.bulletinMessage).setIcon(R.drawable.bulletin);
      // Offer the link only when it can be opened (market links need the Play Store)
      if (MainActivity.bulletinLink.contains("http") ||
          (MainActivity.bulletinLink.contains("market://") && (versionCode != -1))) {
        bulletinAlertDialog.setPositiveButton(R.string.buttonOK,
            new BulletinLinkClickListener(this));
        // The second button reads Exit when exitAfterBulletin is set and Not now otherwise.
        bulletinAlertDialog.setNegativeButton((MainActivity.exitAfterBulletin) ?
            R.string.exitButton : R.string.buttonNotNow,
            new BulletinExitListener(this));
      } else
        bulletinAlertDialog.setPositiveButton(R.string.buttonOK, null);
      // A failed show is only logged; the message is still emptied below, so it is not shown
      // again.
      try {
        bulletinAlertDialog.show();
      } catch (Exception bus) {
        MainActivity.log("bulletinAlertDialog.show() got Exception Failure !");
      }
      MainActivity.bulletinMessage = "";
    }
  }
  
}
