package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

//show the ranking list for Language 1
class Language1RankClickListener implements View.OnClickListener
{
	final MainActivity mainActivity;
	
	Language1RankClickListener(MainActivity activity)
	{
		mainActivity = activity;
	}
	
	@Override
	public void onClick(View v)
	{	((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		MainActivity.songsTabButton.setVisibility(View.INVISIBLE);
		// Category 5 marks the language 1 ranking. Clearing searchMode switches key handling to
		// its non-search paths.
		MainActivity.currentCategory = 5;
		MainActivity.searchMode = false;
		
		//display song list in appropriate mode
		MainActivity.setBoardOpen(mainActivity, MainActivity.boardPanel, MainActivity.boardHandle,
				false, MainActivity.animateScroll? 1000: 0);
		
		if (!MainActivity.skipHeaderImage) MainActivity.tabImage.setImageResource("CN".equals(MainActivity.regionCode)? R.drawable.tpopsongss : R.drawable.tpopsongs);
		// Only songs with a non-empty Rank are listed, ordered by Rank. With categoryFilter the
		// Category='0' restriction is dropped.
		if (MainActivity.categoryFilter) MainActivity.querySongList(mainActivity, MainActivity.listViewSong, "_Id<'60000' and Language='1' and Rank<>''", "Rank", MainActivity.songCountText);
		else MainActivity.querySongList(mainActivity, MainActivity.listViewSong, "_Id<'60000' and Category='0' and Language='1' and Rank<>''", "Rank", MainActivity.songCountText);
	}
}
