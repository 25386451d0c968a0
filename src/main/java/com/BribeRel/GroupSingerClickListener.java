/*
 * Click handler that switches the song list to category 8, the rows whose Gender is '2'. It hides
 * the keyboard, closes the board, swaps the banner, reruns the song query, then selects the tab
 * and sets up the singer background. All of this works through static MainActivity state, and
 * currentCategory is set before selectTab reads it.
 */
package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class GroupSingerClickListener implements View.OnClickListener{

	final MainActivity activity;
	
	GroupSingerClickListener(MainActivity act)
	{
		activity=act;
	}

	@Override
	public void onClick(View v)
	{
		InputMethodManager iMM=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		iMM.hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		MainActivity.currentCategory=8;
    	MainActivity.reloadPending=false;
    	MainActivity.setBoardOpen(activity,MainActivity.boardPanel, MainActivity.boardHandle, false, (MainActivity.animateScroll?1000:0));
		MainActivity.tabImage.setImageResource(("CN".equals(MainActivity.regionCode)?R.drawable.groupsingerss:R.drawable.groupsingers));
					
    	// With categoryFilter set, the Category='0' term is dropped. The sort puts Artist, or
    	// HQ,Reserved when hqFilter is set, ahead of Language, giving for example
    	// "HQ,Reserved,Language".
    	if (MainActivity.categoryFilter)
    	{
			MainActivity.querySongList(activity,MainActivity.listViewSong,"_Id<'60000' and Gender='2'",
					(MainActivity.hqFilter?"HQ,Reserved":"Artist")+","+"Language",MainActivity.songCountText);
    	}	    			    	
    	else
    	{
    		MainActivity.querySongList(activity,MainActivity.listViewSong,"_Id<'60000' and Category='0' and Gender='2'",
					(MainActivity.hqFilter?"HQ,Reserved":"Artist")+","+"Language",MainActivity.songCountText);
    	}
    	MainActivity.songListDirty=true;
		
    	if (!MainActivity.lockTab)
    		activity.selectTab(MainActivity.currentCategory);
    	
    	MainActivity.singerPanel.setVisibility(View.INVISIBLE);
    	
		// The background is shown only when at least one singer is counted and singers are not
		// hidden.
		if (MainActivity.singerCount<=0 || MainActivity.singersHidden)
     		MainActivity.singerBg.setVisibility(View.INVISIBLE);
    	else
    		MainActivity.singerBg.setVisibility(View.VISIBLE);
    	
    	// peopleBgStyle 0 and 1 each pick their own drawable; any other value falls through to
    	// peoplesbgr.
    	MainActivity.singerBg.setImageResource((MainActivity.peopleBgStyle==0?R.drawable.peoplesbg:(MainActivity.peopleBgStyle==1?R.drawable.peoplesbgy:R.drawable.peoplesbgr)));
    	MainActivity.tabChanged=true;
	}	
}
