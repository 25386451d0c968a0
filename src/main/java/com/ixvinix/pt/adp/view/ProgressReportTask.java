/*
 * Runs repeatedly on the activity's Timer. Each run adds one interval to the played time, reports
 * that progress through AdUtility and counts the report. Once the configured maximum is reached,
 * it cancels and purges the progress timer.
 */
package com.ixvinix.pt.adp.view;

import android.content.Context;

import com.ixvinix.pt.log.Logger;
import com.ixvinix.pt.adp.view.internal.AdUtility;

import java.util.TimerTask;

class ProgressReportTask extends TimerTask {
    final VideoAdState state;
    private final long intervalMs;
    /**
     * Must be non-null, because it is unboxed on every run.
     */
    private final Integer maxReports;

    ProgressReportTask(VideoAdState state, long intervalMs, Integer maxReports) {
        this.state = state;
        this.intervalMs = intervalMs;
        this.maxReports = maxReports;
    }

    @Override
    public void run() {
        Logger.debug("TWMAdActivity", "timerTasker runs");
        // Played time grows by intervalMs on each run and is narrowed to int, so a 1000 ms
        // interval adds 1000 each time.
        state.playedMs = (int) (state.playedMs + this.intervalMs);
        AdUtility.reportVideoProgress(
                (Context) state.activity.contextRef.get(),
                "http://agent.ads.example/rmadp/g/adv",
                state.adId,
                "I",
                "1",
                state.playedMs);
        state.reportCount = state.reportCount + 1;
        Logger.info("TWMAdActivity", "counts/maxReportTimes : " + state.reportCount + "/" + this.maxReports.intValue());
        // Stop reporting once the maximum number of reports has been sent
        if (this.maxReports.intValue() <= state.reportCount && state.activity.progressTimer != null) {
            // With maxReports 5, the fifth run meets the limit. The purge then removes cancelled
            // tasks from the timer's queue.
            state.activity.progressTimer.cancel();
            state.activity.progressTimer.purge();
        }
    }
}
