package com.ixvinix.pt.adp.view;

import android.net.Uri;

import java.util.Timer;

// The playing video ad of a TWMAdActivity: its id, the milliseconds played and the progress
// reports sent so far. It starts the video and the helpers that run on it.
class VideoAdState {
    static final long REPORT_INTERVAL_MS = 5000;

    final TWMAdActivity activity;
    final String adId;
    int playedMs;
    int reportCount;

    VideoAdState(TWMAdActivity activity, String adId) {
        this.activity = activity;
        this.adId = adId;
    }

    // Plays the video; a tap on it goes full screen, the overlay fades in, and every interval
    // the time played is reported, maxReports times.
    void play(Uri video, int maxReports) {
        activity.videoView.setOnTouchListener(new PerformClickTouchListener(this));
        activity.videoView.setOnClickListener(new FullscreenClickListener(this));
        activity.videoView.setVideoURI(video);
        activity.videoView.start();
        activity.rootLayout.post(new AdRevealRunnable(this));
        activity.progressTimer = new Timer();
        activity.progressTimer.schedule(new ProgressReportTask(this, REPORT_INTERVAL_MS, maxReports),
                REPORT_INTERVAL_MS, REPORT_INTERVAL_MS);
    }
}
