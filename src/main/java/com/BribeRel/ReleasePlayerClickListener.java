/*
 * Dialog button handler that stops the display timers with startDisplayTimers(activity, 0, 0) and
 * frees recordPlayer.
 */
package com.BribeRel;

import android.content.DialogInterface;

class ReleasePlayerClickListener
  implements DialogInterface.OnClickListener
{
  final   MainActivity activity;
  ReleasePlayerClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
		  // Stop Previous Timer on Main DisplayView
		  MainActivity.startDisplayTimers(activity, 0, 0);

		  // Release the Record Player
		  if (MainActivity.recordPlayer != null)
		  {
		      // The player is released before the field is cleared, since afterwards no reference
		      // would remain; a second press finds null.
		      MainActivity.recordPlayer.release();
			  MainActivity.recordPlayer = null;
		  }
        }
}
