/*
 * Handles touches on the A-B practice button, reading and writing the activity's static playback
 * fields. A press while the video plays and a point is already set clears that point and restores
 * the idle icon. Any other press calls setPlaying(false) if the video is playing. When no point is
 * set, it also records the current position as the start and places a marker over the seek bar at
 * that spot. Each such press then sets a one-second loop, calls applyAbPoint and sets
 * abPracticing, which a release or cancel clears.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class ABPracticeTouchListener implements View.OnTouchListener
{
	final ACTPlayerActivity activity;
	
	ABPracticeTouchListener(ACTPlayerActivity a) {
		this.activity = a;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Both views must exist, or the event is consumed and nothing changes.
		if(ACTPlayerActivity.videoView != null && activity.playbackSeekBar != null) {

			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if(ACTPlayerActivity.videoView.isPlaying() && ACTPlayerActivity.abPointMs >= 0 ) {
						// -123 is the value the start-point branch below tests for, so writing it
						// here makes the next press record a fresh start.
						ACTPlayerActivity.abPointMs = -123 ;
						activity.bpointText.setVisibility(View.INVISIBLE) ;
						activity.apointText.setVisibility(View.INVISIBLE) ; 
						activity.abPracticeButton.setImageResource(R.drawable.abpractice);
					} else {
						if(ACTPlayerActivity.videoView.isPlaying()) activity.setPlaying(false);
						//Start Point (A)
						if(ACTPlayerActivity.abPointMs == -123 ) {
							ACTPlayerActivity.abStartMs = ACTPlayerActivity.videoView.getCurrentPosition();
							int[] locationContainer = new int[2];
							activity.playSeekBarContainer.getLocationOnScreen(locationContainer);
							int[] locationSeekBar = new int[2];
							activity.playbackSeekBar.getLocationOnScreen(locationSeekBar);
							
							ACTPlayerActivity.abMarkerParams = new RelativeLayout.LayoutParams(
									(int) (activity.getResources().getDisplayMetrics().density * 18f),
									(int) (activity.getResources().getDisplayMetrics().density * 18f));
							// Marker x is the seek bar's screen x minus the container's, plus left
							// padding, plus the track width scaled by abStartMs/max; e.g. bar at
							// 40, container at 0, padding 10 and 10, width 620, max 60000, start
							// 30000 gives 40+10+600*30000/60000 = 350; the long cast keeps the
							// product from overflowing int on long videos.
							ACTPlayerActivity.abMarkerParams.leftMargin = locationSeekBar[0] - locationContainer[0] +
																activity.playbackSeekBar.getPaddingLeft() +
																(int) ((long) (activity.playbackSeekBar.getWidth() - activity.playbackSeekBar.getPaddingLeft() - activity.playbackSeekBar.getPaddingRight())
																* ACTPlayerActivity.abStartMs / activity.playbackSeekBar.getMax()); 
							activity.bpointText.setLayoutParams(ACTPlayerActivity.abMarkerParams);
							activity.bpointText.setVisibility(View.VISIBLE);	    	
							activity.bpointText.invalidate(); 

							activity.abPracticeButton.setImageResource(R.drawable.abpracticing);
							activity.abPracticeButton.invalidate(); 
						}  
					      
						// The loop length is set before applyAbPoint on every press that reaches
						// this branch, whether or not a new start was just recorded.
						ACTPlayerActivity.abLoopMs = 1000;
						activity.applyAbPoint();
						ACTPlayerActivity.abPracticing = true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					ACTPlayerActivity.abPracticing = false; 
					break;
				default:
					break;
			}
		}
		// Always true, so this view keeps receiving the rest of the gesture, including the up
		// event that clears abPracticing.
		return true;
	}
}
