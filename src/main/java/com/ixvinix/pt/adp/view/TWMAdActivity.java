package com.ixvinix.pt.adp.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.BribeRel.R;

import java.lang.ref.WeakReference;
import java.util.Timer;

// The ixvinix video-ad screen (it logs as "TWMAdActivity"). It plays the video of the intent's data
// under a banner, with an overlay, a secondary overlay and controls that fade in once it plays.
// Extras: "adId" (String) and "maxReports" (int, how many progress reports to send; 1 if absent).
// Its art is plain placeholders: one solid colour a view.
public class TWMAdActivity extends Activity {
    static final long BANNER_SHOW_MS = 5000;

    RelativeLayout rootLayout;
    VideoView videoView;
    View overlayView;
    View secondaryOverlayView;
    View controlsView;
    View bannerView;
    boolean bannerVisible;
    WeakReference contextRef;
    Timer progressTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contextRef = new WeakReference<>(this);
        int dp = (int) getResources().getDisplayMetrics().density;
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(0xFF455A64);
        videoView = new VideoView(this);
        add(videoView, R.id.ixvinix_video, 0, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.CENTER_IN_PARENT);
        bannerView = add(new View(this), R.id.ixvinix_banner, 0xFFFFC107, RelativeLayout.LayoutParams.MATCH_PARENT, 50 * dp,
                RelativeLayout.ALIGN_PARENT_TOP);
        bannerVisible = true;
        overlayView = add(new View(this), R.id.ixvinix_overlay, 0xCC1E88E5, 200 * dp, 60 * dp, RelativeLayout.CENTER_IN_PARENT);
        secondaryOverlayView = add(new View(this), R.id.ixvinix_overlay2, 0xCCE53935, 48 * dp, 48 * dp, RelativeLayout.ALIGN_PARENT_RIGHT);
        controlsView = add(new View(this), R.id.ixvinix_controls, 0xCC43A047, RelativeLayout.LayoutParams.MATCH_PARENT, 48 * dp,
                RelativeLayout.ALIGN_PARENT_BOTTOM);
        overlayView.setVisibility(View.INVISIBLE);
        secondaryOverlayView.setVisibility(View.INVISIBLE);
        controlsView.setVisibility(View.INVISIBLE);
        setContentView(rootLayout);
        new BannerController(this).hideAfter(BANNER_SHOW_MS);
        new VideoAdState(this, getIntent().getStringExtra("adId"))
                .play(getIntent().getData(), getIntent().getIntExtra("maxReports", 1));
    }

    private View add(View view, int id, int colour, int width, int height, int rule) {
        view.setId(id);
        if (colour != 0) {
            view.setBackgroundColor(colour);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(rule);
        rootLayout.addView(view, params);
        return view;
    }

    // The screen's orientation as an ActivityInfo.SCREEN_ORIENTATION_* value.
    int getScreenOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        boolean reverse = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
