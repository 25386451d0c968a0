/*
 * Click handler that switches the song list to category 10, the rows whose Favorite is above '0'.
 * Before changing category it hides the keyboard, stores the scroll offsets of the visible singer
 * and category panels and hides them, and closes any open overlay. Only then does it close the
 * board and rerun the query.
 */
package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

	/**
	 * Switches to the favorites tab, currentCategory 10.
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
	    	if (MainActivity.singerPanel.getVisibility()==View.VISIBLE)
	    	{
	    		// This is stored under the tab being left, so it must run before currentCategory changes
	    		// to 10.
	    		MainActivity.singerPanelScrollX[MainActivity.currentCategory]=MainActivity.singerPanel.getScrollX();
	    		MainActivity.singerPanel.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	if (MainActivity.categoryPanel.getVisibility()==View.VISIBLE)
	    	{
	    		// Unlike the singer offset, this one is a single value and is not kept per tab.
	    		MainActivity.categoryPanelScrollX=MainActivity.categoryPanel.getScrollX();
	    		MainActivity.categoryPanel.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	if (MainActivity.overlayPanel.getVisibility()==View.VISIBLE)
	    		activity.closeOverlayPanel();

	    	MainActivity.singerBg.setVisibility(View.INVISIBLE);
	    	MainActivity.currentCategory=10;
	    	MainActivity.reloadPending=false;
	    	MainActivity.setBoardOpen(activity, MainActivity.boardPanel, MainActivity.boardHandle, false, (MainActivity.animateScroll?1000:0));
	    	
	    	// While singers are hidden, the banner is left as it was.
	    	if (!MainActivity.singersHidden)
	    	{
	    		MainActivity.tabImage.setImageResource(("CN".equals(MainActivity.regionCode)?R.drawable.favoritebgs:R.drawable.favoritebg));
	    	}
	    	
	    	// Query songs that are in the favorite list
	    	if (MainActivity.categoryFilter)
	    	{
	    		// Highest Favorite value comes first, with ties broken by Language and then
	    		// DateIn, both descending. categoryFilter drops the Category='0' term.
	    		MainActivity.querySongList(activity,MainActivity.listViewSong,"Favorite>'0'","Favorite DESC,Language DESC,DateIn DESC",MainActivity.songCountText);
	    	}
	    	else
	    	{
				MainActivity.querySongList(activity,MainActivity.listViewSong,"Category='0' and Favorite>'0'","Favorite DESC,Language DESC,DateIn DESC",MainActivity.songCountText);
	    	}
		}
}
