/*
 * Runs when the type 6 popup video ends. It clears overlay.loading so the progress thread stops,
 * and sends ping 5 for the video id.
 */
package com.velvozo.ad;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private final String trackingId;
    final AdDisplayHandler handler;

    VideoCompletionListener(AdDisplayHandler handler, String trackingId) {
        this.handler = handler;
        this.trackingId = trackingId;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.overlay.loading = false;
        handler.overlay.sendPingRequest(trackingId, 5);
    }
}
