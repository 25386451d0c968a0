/*
 * Long-press handler that passes favoriteTab to MainActivity.handleHeartLongClick.
 */
package com.BribeRel;

import android.view.View;

class FavoriteLongClickListener implements View.OnLongClickListener{

	final MainActivity activity;
	
	FavoriteLongClickListener(MainActivity act)
	{
		this.activity=act;
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		MainActivity.handleHeartLongClick(activity,MainActivity.favoriteTab);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
