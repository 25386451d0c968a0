/*
 * Once the popup video is prepared, sets overlay.loading and starts a VideoProgressTracker thread
 * with the video's duration in milliseconds. loading must be true here, or the tracker's loop ends
 * after one pass.
 */
package com.velvozo.ad;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final String trackingId;
    final AdDisplayHandler handler;

    VideoPreparedListener(AdDisplayHandler handler, String trackingId) {
        this.handler = handler;
        this.trackingId = trackingId;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        handler.overlay.loading = true;
        final long duration = handler.overlay.videoView.getDuration();
        Thread trackingThread = new Thread(new VideoProgressTracker(this, duration, trackingId));
        trackingThread.start();
    }
}
