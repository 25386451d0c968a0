/*
 * Polls the popup video's position every 500 ms on its own thread, and sends a ping each time
 * playback passes the next quarter of the duration.
 */
package com.velvozo.ad;

class VideoProgressTracker implements Runnable {
    final VideoPreparedListener preparedListener;
    private final long durationMs;
    private final String trackingId;

    VideoProgressTracker(VideoPreparedListener preparedListener, long durationMs, String trackingId) {
        this.preparedListener = preparedListener;
        this.durationMs = durationMs;
        this.trackingId = trackingId;
    }

    public void run() {
        // Pings start at 2 because ping 1 is sent when playback starts. Example: duration 40000 ms
        // and position 10500 give 0.2625, which is above 0.25, so ping 2 goes out and the next
        // target becomes 0.5.
        int current = 2;
        double target = 0.25;
        // At most one ping is sent per pass, so a skipped quarter is caught up on the next pass.
        // The loop ends when loading is cleared or the position reaches the duration, so normally
        // only pings 2 to 4 come from here.
        do {
            double progress = (double)preparedListener.handler.overlay.videoView.getCurrentPosition() / durationMs;
            if (progress > target) {
                preparedListener.handler.overlay.sendPingRequest(trackingId, current);
                current++;
                target += 0.25;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (preparedListener.handler.overlay.loading && preparedListener.handler.overlay.videoView.getCurrentPosition() < durationMs);
    }
}
