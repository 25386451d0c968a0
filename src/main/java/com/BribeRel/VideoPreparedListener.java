/*
 * Finishes setup once the video is prepared, unless the resolving task was cancelled: progress bar
 * hidden, controller bar built if missing, time labels, seek bar range and its updates set, then
 * play resumed or left paused per ACTPlayerActivity.playing. While playing it starts record
 * playback or the recorder as the flags ask.
 */
package com.BribeRel;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final ACTPlayerActivity.ResolveVideoTask playerTask;

	VideoPreparedListener(final ACTPlayerActivity.ResolveVideoTask playerTask) {
		this.playerTask = playerTask;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!playerTask.isCancelled()) {
			playerTask.activity.progressBar.setVisibility(View.GONE);
			playerTask.activity.log("actVideoView is onPrepared");

			if (playerTask.activity.controllerPopup == null) {
				playerTask.activity.log("Init PopupWindow of Controller Bar");
				playerTask.activity.createControllerBar();
			}

			playerTask.activity.currentTimeLabel();
			playerTask.activity.timelengthText
					.setText(playerTask.activity.durationText);

			// Seek bar units are the video's milliseconds, so progress maps straight to positions.
			playerTask.activity.playbackSeekBar
					.setMax(ACTPlayerActivity.videoView.getDuration());

			playerTask.activity.scheduleSeekBarUpdate(500,
					1000);

			if (ACTPlayerActivity.playing) {
				playerTask.activity.log("Loaded then Replay");

				playerTask.activity.setPlaying(true);
				// syncPlayRecordFile is a one-shot request: it is cleared before record playback
				// starts, so the next prepare does not repeat it.
				if (ACTPlayerActivity.syncPlayRecordFile) {
					ACTPlayerActivity.syncPlayRecordFile = false;

					playerTask.activity
							.setRecordPlayback(true);
				} else if (ACTPlayerActivity.recordOn) {
					// recordStarted keeps the recorder from being started twice; a start also
					// needs a recorder and a video that is already playing.
					if (!ACTPlayerActivity.recordStarted
							&& playerTask.activity.recorder != null
							&& ACTPlayerActivity.videoView.isPlaying()) {

						ACTPlayerActivity.recordStarted = true;

						try {
							playerTask.activity.recorder.start();
							playerTask.activity.scheduleRecordText(1000, 1000);

							playerTask.activity.showToast(
									(String) playerTask.activity
											.getText(R.string.recordStart),
									true);
							// recordStartSec is kept in 10 ms units: a position of 12345 ms stores
							// 1234, logged as 12340.
							ACTPlayerActivity.recordStartSec = ACTPlayerActivity.videoView
									.getCurrentPosition() / 10;
							playerTask.activity.log("Record is started at "
									+ (ACTPlayerActivity.recordStartSec * 10));
						} catch (Exception e) {
							// After a failed start the recorder is released and dropped, both
							// record buttons disabled and the flags cleared; with recordOn false
							// the icon always becomes recoff.
							playerTask.activity
									.showToast(
											(String) playerTask.activity
													.getText(R.string.recordStartFailedMsg),
											true);
							playerTask.activity.log("Recorder Failed!");
							e.printStackTrace();

							playerTask.activity.playRecButton
									.setEnabled(false);
							playerTask.activity.recordButton.setEnabled(false);

							playerTask.activity.recorder.release();
							playerTask.activity.recorder = null;

							ACTPlayerActivity.recordOn = false;
							ACTPlayerActivity.recordStarted = false;
							playerTask.activity.recordButton
									.setImageResource(ACTPlayerActivity.recordOn ? R.drawable.recon
											: R.drawable.recoff);
						}
					}

					// The recorded track resumes only once the video is past its playback position
					// plus offset and deviation, and only when it is not looping.
					if (ACTPlayerActivity.videoView.getCurrentPosition() > ACTPlayerActivity.recordPlaybackPositionMs
							+ ACTPlayerActivity.recordOffsetMs
							+ ACTPlayerActivity.recordStartPointDeviation
							&& ACTPlayerActivity.recordPlayer != null
							&& !ACTPlayerActivity.recordPlayer.isLooping()) {
						ACTPlayerActivity.recordPlayer.start();
						playerTask.activity.log("Resume recordMP Playback");
					}
				}
			} else {
				playerTask.activity.log("Loaded but Pause");
				playerTask.activity.setPlaying(false);
			}
		}
	}
}
