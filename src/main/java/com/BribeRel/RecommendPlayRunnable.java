/*
 * Plays, on the UI thread, the song in whichever slot selectedRecommend names at the time this
 * runs, provided that slot is non-null.
 */
package com.BribeRel;

class RecommendPlayRunnable implements Runnable{
	
	final RecommendTimerTask task;
	
	RecommendPlayRunnable(RecommendTimerTask task)
	{
		this.task=task;
	}
	
	@Override
	public void run()
	{
		if (MainActivity.recommendSongs!=null&&MainActivity.recommendSongs[MainActivity.selectedRecommend]!=null)
			task.listener.activity.playRecommended(MainActivity.recommendSongs[MainActivity.selectedRecommend]);
	}
}
