/*
 * Handles long presses on the song list. It hides the soft keyboard. Then, when the list has items
 * and selection is not locked, it stores the pressed position in selectSongPosition, highlights
 * that row, and either shows the hint with a timed hide or opens the context menu.
 */
package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class ListItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	private MainActivity activity;

	ListItemLongClickListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	public boolean onItemLongClick(AdapterView<?> v, View tv, int position, long id)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);

		if (MainActivity.listViewSong.getCount() > 0 && !MainActivity.selectionLocked)
		{
			MainActivity.selectSongPosition = position;
			// A row is on screen only when position minus the first visible position falls from 0
			// to childCount - 1; first visible 10 and position 12 give child 2.
			if (MainActivity.listViewSong != null && MainActivity.listViewSong.getCount() > 0 && MainActivity.selectSongPosition >= MainActivity.listViewSong.getFirstVisiblePosition() && MainActivity.selectSongPosition - MainActivity.listViewSong.getFirstVisiblePosition() < MainActivity.listViewSong.getChildCount())
				MainActivity.listViewSong.getChildAt(MainActivity.selectSongPosition - MainActivity.listViewSong.getFirstVisiblePosition()).setBackgroundResource(R.drawable.mainbuttonmovedfoot);
			// currentCategory 14 opens the context menu; other modes show the hint instead.
			if (MainActivity.currentCategory != 14)
			{
				activity.scheduleHide(5000);
				MainActivity.contextHint.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.openContextMenu(MainActivity.listViewSong);
			}
		}

		// Returning true consumes the long press even when nothing was selected, so it never also
		// counts as a normal item click.
		return true;
	}
}
