/*
 * Click handler for the recommendation tiles. It acts only once the in and out animations are both
 * absent or both finished. It then highlights the clicked tile and, when online with a song in
 * that slot, starts a one-shot Timer. That Timer's RecommendTimerTask hands RecommendPlayRunnable
 * to the UI thread after 500 ms.
 */
package com.BribeRel;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;

import java.util.Timer;

class RecommendClickListener implements View.OnClickListener{

	final MainActivity activity;
	
	RecommendClickListener(MainActivity act)
	{
		this.activity=act;
	}
	
	@Override
	public void onClick(View v)
	{
		// Ignore clicks while the recommend animations are still running
		if ((MainActivity.recommendInAnimation==null&&MainActivity.recommendOutAnimation==null)
				||(MainActivity.recommendInAnimation!=null&&MainActivity.recommendInAnimation.hasEnded()
				&&MainActivity.recommendOutAnimation!=null&&MainActivity.recommendOutAnimation.hasEnded()))
		{
			// Recommend view ids start at 9000
			MainActivity.selectedRecommend=v.getId()-9000;
			
    		// Only slots holding both a flag and a song are reset, so other tiles keep whatever
    		// background they had.
    		for (int i=0;i<MainActivity.recommendCount;i++)
    		{
    			if(MainActivity.recommendFlags[i]!=null&&MainActivity.recommendSongs[i]!=null)
    				MainActivity.recommendViews[i].setBackgroundColor(Color.TRANSPARENT);
    		}
    		
    		MainActivity.recommendViews[MainActivity.selectedRecommend].setBackgroundResource(R.drawable.recommendboardfocus);
   		    		
    		// Wait half a second then try to retrieve recommended song
    		if (MainActivity.isNetworkAvailable()&&MainActivity.recommendSongs[MainActivity.selectedRecommend]!=null)
    		{
    			Timer recommendTimer=new Timer();
    			recommendTimer.schedule(new RecommendTimerTask(this, recommendTimer), 500);
    		}
    		else if (!MainActivity.isNetworkAvailable())
    		{
    			// This branch is reached only when offline. When online with an empty slot, the
    			// click just highlights the tile.
    			MainActivity.showToast("No Internet Connection!");
    			new AlertDialog.Builder(activity)
	    		.setTitle(R.string.disconnectTitle)
	    		.setNegativeButton(R.string.buttonOK, null)
	    		.setMessage(R.string.disconnectMessage)
	    		.setIcon(R.drawable.wirelesssignaldisconnect)
	    		.show();
    		}
    	}
	}
}
