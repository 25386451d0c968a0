/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView of the YouTube Android Player
 * API (not served by Maven Central): the view that shows the video and provides its player. Here
 * it is a black panel with a status line (the video id and what the player does) and the player's
 * loading spinner. initialize() reports success on the main looper with a new VideoHost.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
	final TextView statusLine;
	final ProgressBar spinner;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		statusLine = new TextView(context);
		statusLine.setTextColor(Color.WHITE);
		addView(statusLine, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
		spinner = new ProgressBar(context);
		spinner.setVisibility(View.INVISIBLE);
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * developerKey is ignored and success is always reported; the real view checks the key and the
	 * YouTube app and can call onInitializationFailure instead.
	 */
	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(
				() -> listener.onInitializationSuccess(this, new VideoHost(this), false));
	}
}
