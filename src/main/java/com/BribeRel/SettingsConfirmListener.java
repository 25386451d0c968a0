package com.BribeRel;

import android.content.DialogInterface;

/**
 * OK handler of the confirm setting: copies the checkbox into confirmExit, then saves all
 * settings.
 */
class SettingsConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SettingsConfirmListener(MainActivity ac) {
        activity = ac;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (MainActivity.confirmCheckBox.isChecked()) {
            MainActivity.confirmExit = true;
        } else {
            MainActivity.confirmExit = false;
        }

        // Arguments must follow saveSettings' parameter order. Every position passes its
        // slot's field; position 24 carries the checkbox copied above.
        MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.installCode, MainActivity.savedSetting04, MainActivity.savedSetting05, MainActivity.showThumbnails, MainActivity.savedSetting07, MainActivity.savedSetting08, MainActivity.savedSetting09,
                        MainActivity.savedSetting10, MainActivity.youTubePromptCount, MainActivity.lastPlayPosition, MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.lastSongVersion, MainActivity.couponNoticeCount, MainActivity.savedSetting17, MainActivity.savedSetting18,
                        MainActivity.savedSetting19, MainActivity.ghostMode, MainActivity.savedSetting21, MainActivity.savedSetting22, MainActivity.savedSetting23, MainActivity.confirmExit, MainActivity.currentIndex, MainActivity.savedSetting26,
                        MainActivity.savedSetting27, MainActivity.emailStatus, MainActivity.savedSetting29, MainActivity.recordHintDismissed, MainActivity.savedSetting31);
    }
}
