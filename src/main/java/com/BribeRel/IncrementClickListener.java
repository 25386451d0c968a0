/*
 * Dialog button handler that raises the shared youTubePromptCount by one with a ceiling of 3. It
 * then stores every setting through saveSettings, with the new count in the eleventh argument.
 */
package com.BribeRel;

import android.content.DialogInterface;

/**
 * Dialog button that only bumps youTubePromptCount and saves it; it opens nothing.
 */
class IncrementClickListener
  implements DialogInterface.OnClickListener
{
  final   MainActivity activity;
  IncrementClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * Worked example: 2 becomes 3 and 3 stays 3. A value of 5 left by a cap-6 listener drops to 3,
   * because the test is >= 3. The dialog and button index are unused, so every button wired here
   * acts alike.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
          // Increment youTubePromptCount, capped at 3
          MainActivity.youTubePromptCount = (MainActivity.youTubePromptCount >= 3 ? 3 : 1 + MainActivity.youTubePromptCount);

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
        }
}
