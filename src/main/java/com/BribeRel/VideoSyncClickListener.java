package com.BribeRel;

import android.content.DialogInterface;

/**
 * Drops the current recording and replays the selected list item.
 */
class VideoSyncClickListener
  implements DialogInterface.OnClickListener
{
  final   MainActivity activity;
  VideoSyncClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * The replay is skipped when selectSongPosition is past the last item. getView gets no recycled
   * view, so it builds a fresh row for the simulated click.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
  			  MainActivity.log("Video Sync Play the AMR Record File");

  			  // Stop Previous Timer on Main DisplayView
  			  MainActivity.startDisplayTimers(activity, 0, 0);

  			  // Release the Record Player
  			  if (MainActivity.recordPlayer != null)
  			  {
  				  MainActivity.recordPlayer.release();
  				  // Nulled after release so every null check elsewhere skips the dead player.
  				  MainActivity.recordPlayer = null;
  			  }
  			  // Try to Play Previous Video Selected from the Listview
  	    	  if (MainActivity.selectSongPosition <= MainActivity.listViewSong.getCount() - 1
  	    	          && MainActivity.listViewSong.getAdapter().getView(MainActivity.selectSongPosition, null, MainActivity.listViewSong) != null)
  			    // Simulate Click Event
  	    		MainActivity.listViewSong.performItemClick(MainActivity.listViewSong.getAdapter()
  	    		        .getView(MainActivity.selectSongPosition, null, MainActivity.listViewSong), MainActivity.selectSongPosition, MainActivity.selectSongPosition);
        }
}
