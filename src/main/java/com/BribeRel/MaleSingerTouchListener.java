/*
 * Touch listener for buttonOne: a press sets the pressed background on the static
 * MainActivity.buttonOne, and a release calls the static MainActivity.releaseButtons(). The
 * activity passed in is stored, but both actions go through static members instead.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

//highlight buttonOne on press and call releaseButtons() on release
class MaleSingerTouchListener implements View.OnTouchListener
{
	final MainActivity mainActivity;
	
	MaleSingerTouchListener(MainActivity activity)
	{
		mainActivity = activity;
	}
	
	/**
	 * Returning false leaves the event to the view, so its click listener still fires. Only down
	 * and up are handled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{	case MotionEvent.ACTION_DOWN: MainActivity.buttonOne.setBackgroundResource(R.drawable.buttonpressed);
				break;
			case MotionEvent.ACTION_UP: MainActivity.releaseButtons();
				break;
		}
		return false; //event is not consumed
	}
}
