/*
 * Handles the never-show-again button of the recordings hint dialog that RecordButtonClickListener
 * shows. It sets recordHintDismissed and persists it together with every other setting, so later
 * visits to the recordings list skip the dialog.
 */
package com.BribeRel;

import android.content.DialogInterface;

class NeverShowAgainListener implements DialogInterface.OnClickListener
{
	final RecordButtonClickListener owner;
	
	NeverShowAgainListener(RecordButtonClickListener recordbuttonclicklistener){
		this.owner=recordbuttonclicklistener;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		// The field is set before the call because saveSettings reads it as its 30th argument;
		// every other argument passes its current value through unchanged.
		MainActivity.recordHintDismissed = true;
		MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.installCode, MainActivity.savedSetting04, MainActivity.savedSetting05, MainActivity.showThumbnails, MainActivity.savedSetting07, MainActivity.savedSetting08, MainActivity.savedSetting09, MainActivity.savedSetting10, MainActivity.youTubePromptCount, MainActivity.lastPlayPosition, MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.lastSongVersion, MainActivity.couponNoticeCount, MainActivity.savedSetting17, MainActivity.savedSetting18, MainActivity.savedSetting19, MainActivity.ghostMode, MainActivity.savedSetting21, MainActivity.savedSetting22, MainActivity.savedSetting23, MainActivity.confirmExit, MainActivity.currentIndex, MainActivity.savedSetting26, MainActivity.savedSetting27, MainActivity.emailStatus, MainActivity.savedSetting29, MainActivity.recordHintDismissed, MainActivity.savedSetting31);
	}
}
