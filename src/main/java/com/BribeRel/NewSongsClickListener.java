/*
 * Click handler that switches the shared MainActivity state to category 9, closes the board panel
 * and lists songs whose DateIn is on or after the date 30 days before today. It hides the soft
 * keyboard first, then builds a yyyyMMdd string from a Calendar and puts it into the SQL filter
 * passed to querySongList.
 */
package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

//show songs added within the last 30 days
class NewSongsClickListener implements View.OnClickListener
{
	final MainActivity mainActivity;
	
	NewSongsClickListener(MainActivity activity)
	{
		mainActivity = activity;
	}
	
	@Override
	public void onClick(View v)
	{	((InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		MainActivity.songsTabButton.setVisibility(View.INVISIBLE);
		// 9 is not among the categories SearchKeyListener sends to the phonetic grid, so a down
		// key from the search box focuses the list for this view.
		MainActivity.currentCategory = 9;
		MainActivity.searchMode = false;
		
		//display song list in appropriate mode
		MainActivity.setBoardOpen(mainActivity, MainActivity.boardPanel, MainActivity.boardHandle,
				false, MainActivity.animateScroll? 1000: 0);
		
		// Unlike the ranking listeners, this sets the header image without checking
		// skipHeaderImage.
		MainActivity.tabImage.setImageResource("CN".equals(MainActivity.regionCode)? R.drawable.newsongss : R.drawable.newsongs);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// Calendar.add carries across month and year boundaries, so a day early in a month lands
		// in the previous month, and in January it can land in the previous year.
		c.add(Calendar.DATE, -30);
		//date as yyyyMMdd
		String filter = Integer.toString(c.get(Calendar.YEAR)).trim() + ("000"+Integer.toString(c.get(Calendar.MONTH)+1)).substring(("000"+Integer.toString(c.get(Calendar.MONTH)+1)).length()-2).trim() +
				 ("000"+Integer.toString(c.get(Calendar.DATE))).substring(("000"+Integer.toString(c.get(Calendar.DATE))).length()-2).trim();
		// The string comparison DateIn>=filter orders dates correctly only because filter is
		// fixed-width yyyyMMdd and DateIn uses the same form. MONTH is zero-based, hence the +1,
		// and month and day are padded to two digits, so month index 2 and day 7 become 03 and 07.
		MainActivity.log("Filter song after date " + filter);
		// Newest songs come first. Ties are ordered by Reserved or by Artist, depending on
		// sortByReserved.
		if (MainActivity.categoryFilter) MainActivity.querySongList(mainActivity, MainActivity.listViewSong, "_Id<'60000' and DateIn>='"+filter+"'", "DateIn DESC,"+(MainActivity.sortByReserved? "Reserved" : "Artist"), MainActivity.songCountText);
		else MainActivity.querySongList(mainActivity, MainActivity.listViewSong, "_Id<'60000' and Category='0' and DateIn>='"+filter+"'", "DateIn DESC,"+(MainActivity.sortByReserved? "Reserved" : "Artist"), MainActivity.songCountText);
	}
}
