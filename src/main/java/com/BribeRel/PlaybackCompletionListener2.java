package com.BribeRel;

import android.media.MediaPlayer;

/**
 * Puts the player, timers, button and seek bar back at the start when a recording finishes, so the
 * next Play begins from zero.
 */
class PlaybackCompletionListener2
  implements MediaPlayer.OnCompletionListener
{
  final   MainActivity activity;
  PlaybackCompletionListener2(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void onCompletion(MediaPlayer mpPlayer)
    {
          // Update Status
          MainActivity.log("Record File is Played Completed");

          // Mark Record Playback as Stopped
          MainActivity.isRecordPlaying = false;

          // Stop Display Timers
          MainActivity.startDisplayTimers(activity, 0, 0);

          // Set Button as Play Mode
          MainActivity.playbackButton.setText((String) activity.getText(R.string.playback));

          // Reset Seek Bar Handle at the End
          if (MainActivity.recordPlayer != null) MainActivity.recordPlayer.seekTo(0);
          // Both may be null here, e.g. after a release listener has set recordPlayer to null.
          if (MainActivity.recPlaybackSeekBar != null) MainActivity.recPlaybackSeekBar.setProgress(0);
        }
}
