package com.BribeRel;

import android.content.DialogInterface;

class ReleasePlayerRestartListener
  implements DialogInterface.OnClickListener
{
  final   MainActivity activity;
  ReleasePlayerRestartListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * Release and the flag come first. replaySelectedVideo runs last, with recordPlayer already null
   * and restartFlag true.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
		  // Stop Previous Timer on Main DisplayView
		  MainActivity.startDisplayTimers(activity, 0, 0);

		  // Release the Record Player
		  if (MainActivity.recordPlayer != null)
		  {
		      MainActivity.recordPlayer.release();
			  MainActivity.recordPlayer = null;
		  }

		  // Set Restart Flag
		  MainActivity.restartFlag = true;

		  // Try to Replay Selected Video from the Listview
		  activity.replaySelectedVideo();
        }
}
