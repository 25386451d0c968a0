/*
 * Long-press handler on the YouTube player's heart button: it sets the static favorHeart to 0 and
 * has the activity redraw its heart icon to match.
 */
package com.BribeRel;

import android.view.View;

/**
 *
 * Button is used to cancel all Heart (Love Icons)
 */
class FavorHeartLongClickListener implements View.OnLongClickListener { 
    final YouTubePlayerActivity activity;

    FavorHeartLongClickListener(YouTubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
	public boolean onLongClick(View v) {
        // Clears all hearts at once; returning true consumes the long press so no plain click
        // follows.
        YouTubePlayerActivity.favorHeart = 0;
        activity.setFavorHeartIcon(YouTubePlayerActivity.favorHeart);
        return true;
    }
};
