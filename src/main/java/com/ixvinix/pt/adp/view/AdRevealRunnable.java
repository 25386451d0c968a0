/*
 * Shows the ad's overlay, an optional secondary overlay and the controls when run, bringing the
 * overlay to the front of the root layout and starting one animation from AdUtility on each shown
 * view.
 */
package com.ixvinix.pt.adp.view;

import android.view.View;
import android.view.animation.AnimationSet;

import com.ixvinix.pt.log.Logger;
import com.ixvinix.pt.adp.view.internal.AdUtility;

class AdRevealRunnable implements Runnable {
    final VideoAdState state;

    AdRevealRunnable(VideoAdState state) {
        this.state = state;
    }

    @Override
    public void run() {
        Logger.debug("TWMAdActivity", "Runnable.run");
        state.activity.overlayView.setVisibility(View.VISIBLE);
        state.activity.rootLayout.bringChildToFront(state.activity.overlayView);
        // A single AnimationSet instance is started on every shown view, so they all play the same
        // animation together.
        AnimationSet animationFade = AdUtility.getSupportAnimation(2);
        state.activity.overlayView.startAnimation(animationFade);
        // The secondary overlay is optional and is shown only when present.
        if (state.activity.secondaryOverlayView != null) {
            state.activity.secondaryOverlayView.setVisibility(View.VISIBLE);
            state.activity.secondaryOverlayView.startAnimation(animationFade);
        }
        state.activity.controlsView.setVisibility(View.VISIBLE);
        state.activity.controlsView.startAnimation(animationFade);
    }
}
