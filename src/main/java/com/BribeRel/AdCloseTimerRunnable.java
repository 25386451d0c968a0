/*
 * Closes video playback when the close timer fires, working on the UI thread: it cancels its timer
 * task, pauses the YouTube player if a video is playing, and then either finishes playback at once
 * or asks the activity to finish after exitDelaySec. Everything is reached through
 * outer.listener.activity with no null check, so that chain must still be set when the timer
 * fires.
 */
package com.BribeRel;

import android.util.Log;

/**
 * Runnable to finish activity, or schedule the finish with Post Exit Seconds
 */
class AdCloseTimerRunnable implements Runnable { 
	/**
	 * The timer task that posted this runnable; cancelling it in run also stops any further runs
	 * of a periodic schedule.
	 */
	final AdCloseTimerTask outer;

	AdCloseTimerRunnable(AdCloseTimerTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		// Cancelled first so the close runs once.
		outer.cancel();
		outer.listener.activity.logDebug("Video Playback Completed per closeSec Timer");
		// The player may already be released; a failure here must not stop the finish below.
		try {
			if (outer.listener.activity.youTubePlayer != null && YouTubePlayerActivity.videoPlaying) {
	            outer.listener.activity.youTubePlayer.pause();
	        }
		} catch (Exception e) {
			Log.e("API Player", "Got Exception Error on closeTimer due to YouTubePlayer has been released!");
			e.printStackTrace();
		}
        // Finish now if the delay is -1 or the player is past UNINITIALIZED/LOADING; otherwise
        // retry after exitDelaySec, e.g. 5 becomes 5000 ms.
        if (YouTubePlayerActivity.exitDelaySec == -1 || !("UNINITIALIZED".equals(outer.listener.activity.playerState) || "LOADING".equals(outer.listener.activity.playerState) )) {
	      outer.listener.activity.logDebug("Close timer is triggered, Immediately Finished");
	      outer.listener.activity.finishPlayback(0);
        } else {
          outer.listener.activity.logDebug("Close timer is triggered, Set Timer again for post-Finish");
          outer.listener.activity.schedulePostExit(YouTubePlayerActivity.exitDelaySec*1000, 0);
        }
	}
}
