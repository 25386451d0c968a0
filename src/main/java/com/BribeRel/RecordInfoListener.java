/*
 * Watches recorder info events. When the maximum duration is reached, it stops recording through
 * the activity, but only while the shared recordOn flag is still set; other info codes are
 * ignored.
 */
package com.BribeRel;

import android.media.MediaRecorder;

class RecordInfoListener implements MediaRecorder.OnInfoListener {
    final ACTPlayerActivity activity;
    
    RecordInfoListener(ACTPlayerActivity act){
    	this.activity = act;
    }
	
	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			activity.log("Record is reaching the max duration, stop record!");
			if (ACTPlayerActivity.recordOn ) activity.setRecording(false);
		}
	}
}
