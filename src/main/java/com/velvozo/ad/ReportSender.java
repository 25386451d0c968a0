package com.velvozo.ad;

import android.util.Log;

import java.io.IOException;

/**
 * Sends one tracking, receipt, click or ping request; the reply is not read.
 */
class ReportSender implements Runnable {
    private final String url;

    ReportSender(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            AdView.request(url);
        } catch (IOException e) {
            Log.w(AdView.TAG, "not sent: " + e);
        }
    }
}
