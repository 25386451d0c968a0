/*
 * Paints secondTab with the pressed background on finger down and calls MainActivity.clearTabFocus
 * on finger up.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class SecondTabTouchListener implements View.OnTouchListener{

	final MainActivity activity;
	
	SecondTabTouchListener(MainActivity act)
	{
		this.activity=act;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:{
				MainActivity.secondTab.setBackgroundResource(R.drawable.buttonpressed);
				break;
			}
			case MotionEvent.ACTION_UP:{
				MainActivity.clearTabFocus();
				break;
			}
		}
		// Returns false so the touch is not consumed and the view's own click handling still runs.
		return false;
	}
}
