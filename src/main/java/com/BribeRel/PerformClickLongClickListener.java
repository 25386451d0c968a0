/*
 * Turns a long press into an ordinary click on the same view, and consumes the long press by
 * returning true.
 */
package com.BribeRel;

import android.view.View;
import android.view.View.OnLongClickListener;

class PerformClickLongClickListener implements OnLongClickListener
{
	final MainActivity activity;
	   
	PerformClickLongClickListener(MainActivity act)
	{
		activity = act;
	}
    public boolean onLongClick(View v)
    {
    	v.performClick();
		return true;
    }
}
