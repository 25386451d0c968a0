package com.BribeRel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog button that bumps youTubePromptCount, saves every setting, then opens the store page for the
 * package named in the URI.
 */
class MarketIntentClickListener
  implements DialogInterface.OnClickListener
{
  final   MainActivity activity;
  MarketIntentClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
          // Counts up by one but never past 3; a value already above 3 is pulled down to 3, e.g. 5
          // becomes 3.
          MainActivity.youTubePromptCount = (MainActivity.youTubePromptCount >= 3 ? 3 : 1 + MainActivity.youTubePromptCount);

          // saveSettings takes all thirty-one values in order; only the eleventh slot carries the
          // new youTubePromptCount. Saving comes first, so the count is stored before the app is left.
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

          // Market Intent
          Intent eMarketIntent;

          // Create Market Intent
          eMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube"));

          // CLEAR_TASK takes effect only together with NEW_TASK.
          eMarketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

          // Start Activity
          activity.startActivity(eMarketIntent);
        }
}
