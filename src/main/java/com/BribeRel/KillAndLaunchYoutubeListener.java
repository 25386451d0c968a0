package com.BribeRel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Bumps youTubePromptCount with a ceiling of 6, saves, stops the package's background process, then opens
 * its home activity.
 */
class KillAndLaunchYoutubeListener
  implements DialogInterface.OnClickListener
{
  final   MainActivity activity;
  KillAndLaunchYoutubeListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * Shares youTubePromptCount with the cap-3 listeners, so after this runs the value can be above 3.
   * killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and leaves foreground
   * processes running.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
          // Increment youTubePromptCount, capped at 6
          MainActivity.youTubePromptCount = (MainActivity.youTubePromptCount >= 6 ? 6 : 1 + MainActivity.youTubePromptCount);

          // Update Settings
          MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.installCode,
                  MainActivity.savedSetting04, MainActivity.savedSetting05, MainActivity.showThumbnails,
                  MainActivity.savedSetting07, MainActivity.savedSetting08, MainActivity.savedSetting09,
                  MainActivity.savedSetting10, MainActivity.youTubePromptCount, MainActivity.lastPlayPosition,
                  MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.lastSongVersion,
                  MainActivity.couponNoticeCount, MainActivity.savedSetting17, MainActivity.savedSetting18,
                  MainActivity.savedSetting19, MainActivity.ghostMode, MainActivity.savedSetting21,
                  MainActivity.savedSetting22, MainActivity.savedSetting23, MainActivity.confirmExit,
                  MainActivity.currentIndex, MainActivity.savedSetting26, MainActivity.savedSetting27,
                  MainActivity.emailStatus, MainActivity.savedSetting29, MainActivity.recordHintDismissed,
                  MainActivity.savedSetting31);

          /* Kill Youtube Running Instance */
          ((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses("com.google.android.youtube");

          // Create Youtube Intent
          Intent eYoutubeIntent = new Intent(Intent.ACTION_VIEW);
          eYoutubeIntent.setPackage("com.google.android.youtube");
          // An explicit class is named, so startActivity throws ActivityNotFoundException when
          // that activity is not installed.
          eYoutubeIntent.setClassName("com.google.android.youtube","com.google.android.youtube.HomeActivity");
          // NEW_TASK starts the target in its own task; REORDER_TO_FRONT brings an existing
          // instance forward instead of stacking a new one.
          eYoutubeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          // Start Youtube Activity
          activity.startActivity(eYoutubeIntent);
        }
}
