/*
 * On dialog cancel, stops the display timers and releases recordPlayer, the same steps as
 * ReleasePlayerClickListener.
 */
package com.BribeRel;

import android.content.DialogInterface;

class ReleasePlayerCancelListener
  implements DialogInterface.OnCancelListener
{
  final   MainActivity activity;
  ReleasePlayerCancelListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void onCancel(DialogInterface paramDialogInterface)
    {
		  // Stop Previous Timer on Main DisplayView
		  MainActivity.startDisplayTimers(activity, 0, 0);

		  // Release the Record Player
		  if (MainActivity.recordPlayer != null)
		  {
		      MainActivity.recordPlayer.release();
			  // Clearing the field after release makes the null checks elsewhere skip the freed
			  // player.
			  MainActivity.recordPlayer = null;
		  }
        }
}
