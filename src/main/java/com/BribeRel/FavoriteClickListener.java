package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

	/**
	 * Switches to the favorites tab, tabIndex 10.
	 */
	class FavoriteClickListener implements View.OnClickListener{

		final MainActivity activity;
		
		FavoriteClickListener(MainActivity act)
		{
			this.activity=act;
		}

		@Override
		public void onClick(View v)
		{
			InputMethodManager iMM=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			iMM.hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			// Save scroller position
	    	if (MainActivity.songScroll.getVisibility()==View.VISIBLE)
	    	{
	    		// This is stored under the tab being left, so it must run before tabIndex changes
	    		// to 10.
	    		MainActivity.savedScrollX[MainActivity.tabIndex]=MainActivity.songScroll.getScrollX();
	    		MainActivity.songScroll.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	if (MainActivity.favoriteScroll.getVisibility()==View.VISIBLE)
	    	{
	    		MainActivity.savedFavScroll=MainActivity.favoriteScroll.getScrollX();
	    		MainActivity.favoriteScroll.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	if (MainActivity.singerPanel.getVisibility()==View.VISIBLE)
	    		activity.hideSingerPanel();

	    	// The singer background is always hidden on the favorites tab.
	    	MainActivity.singerBg.setVisibility(View.INVISIBLE);
	    	MainActivity.tabIndex=10;
	    	MainActivity.reloadPending=false;
	    	MainActivity.refreshSongList(activity, MainActivity.songList, MainActivity.songAdapter, false, (MainActivity.animateScroll?1000:0));
	    	
	    	// The tab image changes only while singers are shown.
	    	if (!MainActivity.singersHidden)
	    	{
	    		MainActivity.tabImage.setImageResource((MainActivity.language=="CN"?R.drawable.favoritebgs:R.drawable.favoritebg));
	    	}
	    	
	    	// Query songs that are in the favorite list
	    	if (MainActivity.categoryFilter)
	    	{
	    		// Lists songs with Favorite above '0', highest Favorite first, then Language and
	    		// DateIn, both descending.
	    		MainActivity.querySongList(activity,MainActivity.songTable,"Favorite>'0'","Favorite DESC,Language DESC,DateIn DESC",MainActivity.queryLimit);
	    	}
	    	else
	    	{
				MainActivity.querySongList(activity,MainActivity.songTable,"Category='0' and Favorite>'0'","Favorite DESC,Language DESC,DateIn DESC",MainActivity.queryLimit);
	    	}
		}
}
