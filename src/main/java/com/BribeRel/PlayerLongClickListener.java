/*
 * Long-click handler that resets favorHeart to 0, refreshes the heart icon and returns true to
 * consume the event.
 */
package com.BribeRel;

import android.view.View;

class PlayerLongClickListener implements View.OnLongClickListener {
	final ACTPlayerActivity activity;
	
	PlayerLongClickListener(ACTPlayerActivity a)
	{
		activity = a;
	}
	
	@Override
	public boolean onLongClick(View v) 
	{
		activity.favorHeart = 0;
		activity.setFavorHeartIcon(ACTPlayerActivity.favorHeart);
		return true;
	}
}
