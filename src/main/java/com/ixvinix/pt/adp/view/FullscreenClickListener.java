package com.ixvinix.pt.adp.view;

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
        int which = state.activity.getScreenOrientation();
        Logger.debug("TWMAdActivity", "getScreenOrientation : " + which);
        // Switch to landscape unless already landscape or reverse landscape
        if (which != 0 && which != 8) {
            // 0 requests landscape. -16777216 is 0xFF000000, opaque black.
            state.activity.setRequestedOrientation(0);
            state.activity.rootLayout.setBackgroundColor(-16777216);
            // Full width, wrapped height, centred horizontally (rule 14) and pinned to the
            // parent's bottom (rule 12).
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(14);
            params.addRule(12);
            state.activity.videoView.setLayoutParams(params);
        }
    }
}
