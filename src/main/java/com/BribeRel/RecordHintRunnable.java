/*
 * Shows a microphone-recording hint for an online song only when not video recording, not
 * auto-playing, the device has a microphone and the API level is above GINGERBREAD_MR1; afterwards
 * it always plays MainActivity.selectedSongId.
 */
package com.BribeRel;

import android.content.pm.PackageManager;
import android.os.Build;

class RecordHintRunnable implements Runnable {
	final RecordHintTimerTask task;
	
	RecordHintRunnable(RecordHintTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Playback at the end runs even when any of these hint checks fails.
		if(!MainActivity.videoRecording && !MainActivity.isAutoPlaying){//非录像模式，且未在播放，才需要提醒录音
			if(!MainActivity.isLocalSong(MainActivity.selectedSongId)){//必须是在线歌曲，才需要提醒录音
				if (task.listener.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)){//需要有麦克风
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)//API 11以上
						task.listener.activity.showHint((String)task.listener.activity.getText(R.string.recordHintForOnLineMsg), false, false);//对话框提示
				}
			}
		}
        			    		
		//开始播放该歌曲
		task.listener.activity.playSong(MainActivity.selectedSongId);
		}//end run
}
