/*
 * Handles a click by forcing the ad activity into landscape. When the current orientation is
 * neither landscape nor reverse landscape, it requests landscape, paints the root layout black and
 * re-lays out the video view along the bottom edge.
 */
package com.ixvinix.pt.adp.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvinix.pt.log.Logger;

class FullscreenClickListener implements View.OnClickListener {
    final VideoAdState state;

    FullscreenClickListener(VideoAdState state) {
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("TWMAdActivity", "==========================>click");
        int orientation = state.activity.getScreenOrientation();
        Logger.debug("TWMAdActivity", "getScreenOrientation : " + orientation);
        // Switch to landscape unless already landscape or reverse landscape
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // A click while already in either landscape orientation changes nothing, so repeated
            // clicks do not reapply the layout.
            state.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            state.activity.rootLayout.setBackgroundColor(Color.BLACK);
            // Full width, wrapped height, centred horizontally and pinned to the parent's bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The new parameters replace the video view's previous layout rules entirely.
            state.activity.videoView.setLayoutParams(params);
        }
    }
}
