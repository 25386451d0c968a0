/*
 * Dialog button handler that raises the shared static youTubePromptCount by one, holding it at 6,
 * then writes the full settings set back through saveSettings. The counter is shared with the
 * cap-3 listeners, so values from 4 to 6 can only come from cap-6 handlers.
 */
package com.BribeRel;

import android.content.DialogInterface;

/**
 * Same as IncrementClickListener but with a ceiling of 6, so youTubePromptCount can go beyond the 3 that
 * listener allows.
 */
class CappedIncrementClickListener
  implements DialogInterface.OnClickListener
{
  final   MainActivity activity;
  CappedIncrementClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * Worked example: a count of 4 becomes 5, and 6 stays 6; a value already above 6 is reset to 6
   * because the test is >= 6. The dialog and button index are unused, so any button wired here
   * acts alike. The count is updated before saving so the eleventh argument carries the new value.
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
        }
}
