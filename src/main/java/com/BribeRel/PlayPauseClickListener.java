package com.BribeRel;

import android.view.View;

/**
 * Toggles play and pause for the recorded clip.
 */
class PlayPauseClickListener
  implements View.OnClickListener
{
  final   MainActivity activity;
  PlayPauseClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void onClick(View clickView)
    {
          // Without a player the click does nothing.
          if (MainActivity.recordPlayer != null)
    	  {
              /* Playback or Pause Playing Already Playing AMR Audio Record File Now*/
              if (!MainActivity.isRecordPlaying)
    		  {
                  MainActivity.isRecordPlaying = true;
    	        
                  MainActivity.log("Play as General AMR Record File");

                  // Set Button as Pause Image
                  MainActivity.playbackButton.setText((String) activity.getText(R.string.pausePlay));

                  // Initialize Main Display Counter Timers
                  MainActivity.startDisplayTimers(activity, 500, 1000);

                  // Check Playing AMR Recorded File Duration is not too Short
                  if (MainActivity.recordPlayer.getDuration() < 500)
                  {
                	  MainActivity.isRecordPlaying = false;

                	  // Set Button as Play Mode
                	  MainActivity.playbackButton.setText((String) activity.getText(R.string.playback));

                	  // Clips under 500 ms are never started. The timers started just above are
                	  // stopped again (0, 0 stops them) and the flag and button return to Play.
                	  MainActivity.startDisplayTimers(activity, 0, 0);
                  }
                  else
                  {
                      // Start To Play AMR Audio Record
                      MainActivity.recordPlayer.start();
                  }
    		  }
              /* Pause Current Playing AMR Audio Record File Playback */
    		  else
    		  {
    	        /* Pause Playing AMR Audio Record File as General AMR Audio */
                  MainActivity.isRecordPlaying = false;

                  // The pause path mirrors the play path: flag, label and timers are reset before
                  // the player pauses.
                  MainActivity.log("Pause as General AMR Record File");

                  // Set Button as Play Mode
                  MainActivity.playbackButton.setText((String) activity.getText(R.string.playback));

                  // Stop Main Display Timers
                  MainActivity.startDisplayTimers(activity, 0, 0);

                  // Pause
                  MainActivity.recordPlayer.pause();
    		  }
    	  } 	
        }
}
