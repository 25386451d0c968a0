/*
 * On the UI thread, while recordPlayer is playing, refreshes the display counters and sets the
 * seek bar progress to the player's current position.
 */
package com.BribeRel;

class PlaybackProgressUpdater2
  implements Runnable
{
  final   PlaybackProgressTimerTask task;
  PlaybackProgressUpdater2(PlaybackProgressTimerTask paramPlaybackProgressTimerTask)
  {
    this.task = paramPlaybackProgressTimerTask;
  }

  public void run()
    {
		  /* Double Check Player is not null */
		  if (MainActivity.recordPlayer != null)
		  {
			  // Any exception, such as IllegalStateException from a player in the wrong state, is
			  // logged and printed so the tick ends quietly.
			  try
			  {
				  /* Check if Player is Playing */
				  if (MainActivity.recordPlayer.isPlaying())
				  {
					  // Update Counters on MainDisplay
					  task.activity.updateDisplayCounters();

			          if (MainActivity.recPlaybackSeekBar != null) MainActivity.recPlaybackSeekBar.setProgress(MainActivity.recordPlayer.getCurrentPosition());
				  }
			  }
			  catch (Exception exception)
			  {
				  MainActivity.log("Got Exception Error on recPlaybackSeekBarTimer, Possiblly recplayback_seekBar is Null!");
				  exception.printStackTrace();
			  }
		  }
        }
}
