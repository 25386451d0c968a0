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
		// The flag is set before saving so the stored settings include it. saveSettings takes
		// every setting by position, so the argument order must match. The OK button has no
		// listener and leaves the hint enabled.
		MainActivity.recordHintDismissed = true;
		MainActivity.saveSettings(MainActivity.appLanguage, MainActivity.autoPlay, MainActivity.repeatMode, MainActivity.shuffleMode, MainActivity.fullScreen, MainActivity.videoQuality, MainActivity.sortMode, MainActivity.keepScreenOn, MainActivity.fontSize, MainActivity.themeColor, MainActivity.showLyrics, MainActivity.showThumbnails, MainActivity.volumeLevel, MainActivity.autoRecord, MainActivity.recordQuality, MainActivity.confirmExit, MainActivity.confirmDelete, MainActivity.vibrateOnTouch, MainActivity.soundEffects, MainActivity.ghostMode, MainActivity.updateCheckDay, MainActivity.updateCheckHour, MainActivity.updateWifiOnly, MainActivity.updateNotify, MainActivity.firstLaunch, MainActivity.launchCount, MainActivity.rateDialogShown, MainActivity.shareDialogShown, MainActivity.advancedMode, MainActivity.recordHintDismissed, MainActivity.settingsVersion);
	}
}
