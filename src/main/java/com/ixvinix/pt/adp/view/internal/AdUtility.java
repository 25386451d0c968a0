package com.ixvinix.pt.adp.view.internal;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.ixvinix.pt.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// Shared pieces of the ixvinix ad views: their animations and their reports to the ad server.
public class AdUtility {

    // Kind 2 is a one-second fade-in; no other kind is asked for.
    public static AnimationSet getSupportAnimation(int kind) {
        AnimationSet set = new AnimationSet(true);
        if (kind == 2) {
            set.addAnimation(new AlphaAnimation(0f, 1f));
        }
        set.setDuration(1000);
        return set;
    }

    // Tells the ad server how long ad adId has played: a GET of
    // url?app=<package>&ad=<adId>&event=<event>&flag=<flag>&played=<playedMs>. It runs on the
    // caller's thread (a timer's), so it may block.
    public static void reportVideoProgress(Context context, String url, String adId, String event, String flag,
            int playedMs) {
        try {
            URL report = new URL(url + "?app=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&ad=" + URLEncoder.encode(adId, "UTF-8") + "&event=" + URLEncoder.encode(event, "UTF-8")
                    + "&flag=" + URLEncoder.encode(flag, "UTF-8") + "&played=" + playedMs);
            HttpURLConnection connection = (HttpURLConnection) report.openConnection();
            Logger.debug("AdUtility", "reportVideoProgress " + playedMs + " : " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Logger.info("AdUtility", "reportVideoProgress failed : " + e);
        }
    }
}
