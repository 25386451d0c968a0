/*
 * Stand-in for com.google.android.youtube.player.YouTubeBaseActivity of the YouTube Android Player
 * API (not served by Maven Central): the activity that hosts a YouTubePlayerView. The stand-in's
 * players need nothing from it; the app releases its player itself.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The body is empty here; the real activity passes its lifecycle on to its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
