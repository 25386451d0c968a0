/*
 * Per-tick playback work on the UI thread, driven by PlaybackSeekTask. While the video plays, it
 * loops the A-B range, refreshes the time text and seek bar, keeps a playing recording within 200
 * ms of the video and toasts the network type now and then. When maxWaitSec is not -1, it also
 * watches the time text between ticks: progress may resume record playback or start the recorder,
 * and a long enough stall ends playback.
 */
package com.BribeRel;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.util.Timer;

class PlaybackSeekRunnable implements Runnable {
	final PlaybackSeekTask timerTask;
	PlaybackSeekRunnable(PlaybackSeekTask playbackSeekTask) {
		this.timerTask = playbackSeekTask;
	}

	@Override
	public void run() {
		if (this.timerTask.activity.youTubePlayer != null) {
			try {
				if (YouTubePlayerActivity.videoPlaying) {
					// A-B loop: once the video reaches currentAbTime, it jumps back to
					// abPracticePoint; a negative point turns this off.
					if (this.timerTask.activity.playbackSeekBar != null && YouTubePlayerActivity.abPracticePoint >= 0
							&& YouTubePlayerActivity.currentAbTime <= this.timerTask.activity.youTubePlayer
									.getCurrentTimeMillis())
						this.timerTask.activity.youTubePlayer.seekToMillis(YouTubePlayerActivity.abPracticePoint);
					this.timerTask.activity.updateApiTimeText();

					if (this.timerTask.activity.playbackSeekBar != null) {
						this.timerTask.activity.playbackSeekBar
								.setProgress(this.timerTask.activity.youTubePlayer.getCurrentTimeMillis());
						// Keep the recording playback in sync with the video
						if (YouTubePlayerActivity.playingRecord && YouTubePlayerActivity.recordPlayer != null) {
							// The expected record position is video time minus (recordOffsetMs +
							// recordDeviation). Syncing runs only while that value is below the
							// record's duration and no lower than -2000 ms.
							if ((this.timerTask.activity.youTubePlayer.getCurrentTimeMillis()
									- (YouTubePlayerActivity.recordOffsetMs + YouTubePlayerActivity.recordDeviation)
									< YouTubePlayerActivity.recordPlayer.getDuration()
									&& (this.timerTask.activity.youTubePlayer.getCurrentTimeMillis() + 2000
											- (YouTubePlayerActivity.recordOffsetMs
													+ YouTubePlayerActivity.recordDeviation) >= 0))) {
								// Worked case: video 10,000 ms, offset 3,000 and deviation 500
								// give 6,500. A record at 6,200 drifts 300 ms, which is at least
								// 200, so it is moved to 6,500; a smaller drift is left alone.
								if (YouTubePlayerActivity.recordPlayer.isPlaying()
										&& Math.abs(
												(this.timerTask.activity.youTubePlayer.getCurrentTimeMillis() - (
														YouTubePlayerActivity.recordOffsetMs
																+ YouTubePlayerActivity.recordDeviation)
														- YouTubePlayerActivity.recordPlayer.getCurrentPosition())) >= 200) {
									this.timerTask.activity.logDebug(
											"Seek recordMP to "
													+ Long.toString(this.timerTask.activity.youTubePlayer
															.getCurrentTimeMillis()
															- (YouTubePlayerActivity.recordOffsetMs
																	+ YouTubePlayerActivity.recordDeviation))
													+ " (current recMP is at "
													+ Long.toString(YouTubePlayerActivity.recordPlayer.getCurrentPosition())
													+ ")");

									// Negative targets, up to 2000 ms early, are clamped to 0.
									YouTubePlayerActivity.recordPlayer.seekTo(this.timerTask.activity.youTubePlayer
											.getCurrentTimeMillis()
											- (YouTubePlayerActivity.recordOffsetMs
													+ YouTubePlayerActivity.recordDeviation) >= 0
															? this.timerTask.activity.youTubePlayer.getCurrentTimeMillis()
																	- (YouTubePlayerActivity.recordOffsetMs
																			+ YouTubePlayerActivity.recordDeviation)
															: 0);

									if (this.timerTask.activity.recPlaybackSeekBar != null)
										this.timerTask.activity.recPlaybackSeekBar
												.setProgress(YouTubePlayerActivity.recordPlayer.getCurrentPosition());
								}
							} else {
								// Outside that window, a separate one-shot timer rechecks 50 ms
								// later through SeekOverChecker.
								new Timer().schedule(new RecordSeekRetryTask(this), 50);
								this.timerTask.activity.logDebug(
										"Record Play is POSSIBLLY (retry later in few ms) Seek Over ("
												+ this.timerTask.activity.youTubePlayer.getCurrentTimeMillis() + "-("
												+ YouTubePlayerActivity.recordOffsetMs + "+"
												+ YouTubePlayerActivity.recordDeviation + ") (current recMP is at "
												+ YouTubePlayerActivity.recordPlayer.getCurrentPosition()
												+ " Duration is " + YouTubePlayerActivity.recordPlayer.getDuration()
												+ ")");
							}
						}
					}

					// Shows during the first second of every 10-second span: 20,500 ms leaves 500
					// and shows, while 25,000 leaves 5,000 and does not.
					if (YouTubePlayerActivity.toastShowACTorAPI
							&& (this.timerTask.activity.youTubePlayer.getCurrentTimeMillis() % 10000) <= 1000) {
						TelephonyManager mTelephonyManager = (TelephonyManager) this.timerTask.activity
								.getSystemService(Context.TELEPHONY_SERVICE);
						this.timerTask.activity.showToast(
								"Currently Playing by API (NT-" + Integer.toString(mTelephonyManager.getNetworkType())
										+ ")",
								true);
					}

				}
			} catch (Exception e) {
				Log.e("API Player", "Got Exception Error on playbackSeekBarTimer due to YouTubePlayer has been released!");
				e.printStackTrace();
				this.timerTask.cancel();
				((ActivityManager) this.timerTask.activity.getSystemService(Context.ACTIVITY_SERVICE))
						.killBackgroundProcesses("com.google.android.youtube");
				this.timerTask.activity.exitOnError();
			}
		}

		// Stall watchdog: a tick counts as progress only when the time text differs from the
		// previous tick's.
		if (YouTubePlayerActivity.maxWaitSec != -1) {
			if (!(this.timerTask.activity.lastCurrentText.equals(this.timerTask.activity.currentTimeText))) {
				YouTubePlayerActivity.pendingRecordWait = 0;
				this.timerTask.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				this.timerTask.activity.lastCurrentText = this.timerTask.activity.currentTimeText;

				if (YouTubePlayerActivity.playingRecord) {
					if (YouTubePlayerActivity.recordPlayer != null && !YouTubePlayerActivity.recordPlayer.isPlaying()
							&& (this.timerTask.activity.youTubePlayer.getCurrentTimeMillis() != YouTubePlayerActivity.recordPlayer
									.getCurrentPosition() + YouTubePlayerActivity.recordOffsetMs
									+ YouTubePlayerActivity.recordDeviation))
						new Timer().schedule(new ResumeRecordTimerTask(this), 50, 50);
				} else if (YouTubePlayerActivity.recording && !YouTubePlayerActivity.recordStarted
						&& this.timerTask.activity.youTubePlayer != null && this.timerTask.activity.recorder != null
						&& YouTubePlayerActivity.videoPlaying) {
					// Set before start() so later ticks do not try to start the recorder again;
					// the failure path resets it.
					YouTubePlayerActivity.recordStarted = true;
					try {
						this.timerTask.activity.recorder.start();
						this.timerTask.activity.scheduleRecordText(1000, 1000);
						this.timerTask.activity.showToast(
								(String) this.timerTask.activity.getText(R.string.recordStart), true);
						// Stores video time divided by 10, e.g. 12,340 ms gives 1234; the log
						// multiplies by 10 to show milliseconds again.
						YouTubePlayerActivity.recordStartSec = this.timerTask.activity.youTubePlayer
								.getCurrentTimeMillis() / 10;
						this.timerTask.activity.logDebug(
								"Record is started at " + Long.toString(YouTubePlayerActivity.recordStartSec * 10));

					} catch (Exception e) {
						this.timerTask.activity.showToast(
								(String) this.timerTask.activity.getText(R.string.recordStartFailedMsg), true);
						this.timerTask.activity.logDebug("Recorder Failed!");
						e.printStackTrace();
						// On failure, recording is switched off entirely: both record buttons are
						// disabled, the recorder is released and dropped, and the icon falls back
						// to the off image.
						this.timerTask.activity.playRecButton.setEnabled(false);
						this.timerTask.activity.recordButton.setEnabled(false);
						this.timerTask.activity.recorder.release();
						this.timerTask.activity.recorder = null;
						YouTubePlayerActivity.recording = false;
						YouTubePlayerActivity.recordStarted = false;
						this.timerTask.activity.recordButton
								.setImageResource(YouTubePlayerActivity.recording ? R.drawable.recon : R.drawable.recoff);
					}
				}
			} else {
				// Pausing starts only from the second consecutive stalled tick, because the first
				// stall raises pendingRecordWait to 1 just below; the paused position is kept in
				// recordPlayPosition.
				if (YouTubePlayerActivity.playingRecord && YouTubePlayerActivity.pendingRecordWait >= 1
						&& YouTubePlayerActivity.recordPlayer != null && YouTubePlayerActivity.recordPlayer.isPlaying()) {
					YouTubePlayerActivity.recordPlayer.pause();
					YouTubePlayerActivity.recordPlayPosition = YouTubePlayerActivity.recordPlayer.getCurrentPosition();
					this.timerTask.activity.logDebug("Pause recordMP Playback");
				}

				YouTubePlayerActivity.pendingRecordWait++;
				this.timerTask.activity.logDebug(
						"System in Waiting for " + Integer.toString(YouTubePlayerActivity.pendingRecordWait) + " sec");
				this.timerTask.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// During an ad, from the fifth stalled tick on, a touch is simulated 20 px in from
				// the player's right edge at half its height.
				if (YouTubePlayerActivity.adStarted && YouTubePlayerActivity.pendingRecordWait >= 5)
					this.timerTask.activity.simulateTouch(this.timerTask.activity.playerView.getWidth() - 20,
							this.timerTask.activity.playerView.getHeight() / 2);
			}

			// With maxWaitSec 10, the eleventh consecutive stalled tick ends playback; a single
			// changed tick resets the count to 0.
			if (YouTubePlayerActivity.pendingRecordWait > YouTubePlayerActivity.maxWaitSec) {
				this.timerTask.cancel();
				if (this.timerTask.activity.youTubePlayer != null && YouTubePlayerActivity.videoPlaying)
					this.timerTask.activity.youTubePlayer.pause();
				this.timerTask.activity.finishPlayback(0);
			}
		}
	}
}
