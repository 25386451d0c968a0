/*
 * Keeps the time label in step with the seek bar progress and moves recordPlayer when the user
 * releases the handle.
 */
package com.BribeRel;

import android.widget.SeekBar;

class PlaybackSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final   MainActivity activity;
  PlaybackSeekBarListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
          MainActivity.recPlaybackTimeText.setText(activity.formatTime(seekBar.getProgress()));
        }

  public void onStartTrackingTouch(SeekBar seekBar) {
    }

  public void onStopTrackingTouch(SeekBar seekBar)
    {
          // Seeking once on release avoids a seek per drag step; it is skipped when no player
          // exists.
          if (MainActivity.recordPlayer != null) MainActivity.recordPlayer.seekTo(seekBar.getProgress());
        }
}
