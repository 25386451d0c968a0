/*
 * Turns an ad message posted to this Handler into visible views. dispatchMessage checks the
 * message and builds the main view through the overlay's create* factories, chosen by item type
 * and the overlay's useFixedScale flag. Type 1 is embedded inline in the overlay, and its parent
 * container is resized to the screen width. Types 5 and 6 are shown in a full-screen translucent
 * Dialog stored in overlay.dialog; type 6 adds a tracked video. Each display sends tracking and a
 * DMP receipt with code 1. The overlay's adLoadedListener then receives the message code.
 */
package com.velvozo.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

class AdDisplayHandler extends Handler {
    final AdView overlay;

    AdDisplayHandler(AdView overlay) {
        super();
        this.overlay = overlay;
    }

    @Override
    public void dispatchMessage(Message msg){
        AdModel.AdMessage adMessage = null;
        if (msg == null || msg.obj == null) {
            return;
        } else {
            adMessage = (AdModel.AdMessage)msg.obj;
            // Code "99" ends here only in fixed-scale mode with a timer present, after cancelling
            // the refresh. In any other case it falls through to the item check like any other
            // code.
            if (adMessage.code.equals("99") && overlay.useFixedScale && overlay.reflashTimer != null) {
                // stop refreshing the fixed-scale ad
                overlay.reflashTimer.cancel();
                return;
            } else if (adMessage.item == null) {
                return;
            }
        }
        View adView = null, mainImageView = null, iconImage = null, logoImage = null;
        // Type 1 is shown only when not fixed-scale, and types 5 and 6 only when fixed-scale. Any
        // other combination or type returns without notifying the listener. A viewType of "Image"
        // gives an ImageView and anything else a WebView; type 6 always uses an image plus
        // separate icon and logo images.
        switch (adMessage.item.type) {
            case 1:
                if (!overlay.useFixedScale) {
                    if (adMessage.item.viewType.equals("Image")) {
                        mainImageView = overlay.createImageView(adMessage.item);
                    } else {
                        mainImageView = overlay.createWebView(adMessage.item);
                    }
                    adView = mainImageView;
                } else {
                    return;
                }
                break;
            case 5:
                if (overlay.useFixedScale) {
                    if (adMessage.item.viewType.equals("Image")) {
                        adView = overlay.createImageView(adMessage.item);
                    } else {
                        adView = overlay.createWebView(adMessage.item);
                    }
                } else {
                    return;
                }
                break;
            case 6:
                if (overlay.useFixedScale) {
                    mainImageView = overlay.createImageView(adMessage.item);
                    iconImage = overlay.createIconView(adMessage.item);
                    logoImage = overlay.createLogoImage(adMessage.item);
                    adView = mainImageView;
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        /** create ad view */
        if (adView != null) {
            if (!overlay.useFixedScale) {
                // Inline path: the view is kept as placeholderView, and the parent container is
                // rescaled to the screen width before the ad is added.
                overlay.placeholderView = adView;
                LinearLayout.LayoutParams spec = null;
                RelativeLayout.LayoutParams relLayoutSpec = null;
                LinearLayout rootLayout = null;
                RelativeLayout relativeRootLayout = null;
                // The parent may be a LinearLayout or a RelativeLayout. A failed cast to
                // LinearLayout throws ClassCastException, and the catch then tries RelativeLayout.
                // Any other parent leaves both null and skips resizing.
                try {
                    rootLayout = (LinearLayout)overlay.getParent();
                } catch (Exception e) {
                    relativeRootLayout = overlay.getParent() instanceof RelativeLayout ? (RelativeLayout)overlay.getParent() : null;
                }
                // The container's own layout params get the same two-way cast; their class depends
                // on the container's parent.
                if (rootLayout != null) {
                    try {
                        spec = (LinearLayout.LayoutParams)rootLayout.getLayoutParams();
                    } catch (Exception e) {
                        relLayoutSpec = rootLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams)rootLayout.getLayoutParams() : null;
                    }
                    rootLayout.measure(0, 0);
                    Display display = ((Activity)overlay.getContext()).getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    // Height is scaled by screen width over the ad's declared width, and the new
                    // size is stored back in widthSpec and heightSpec. Example: widthSpec 320,
                    // heightSpec 50 and a 1080 screen give ratio 3.375 and height 168. If the
                    // params are neither kind, both specs stay unchanged.
                    float ratio = 1.0f * width / overlay.widthSpec;
                    if (spec != null) {
                        spec.height = (int)(ratio * overlay.heightSpec);
                        overlay.widthSpec = width;
                        overlay.heightSpec = spec.height;
                        rootLayout.setLayoutParams(spec);
                        rootLayout.requestLayout();
                    } else if (relLayoutSpec != null) {
                        relLayoutSpec.height = (int)(ratio * overlay.heightSpec);
                        overlay.widthSpec = width;
                        overlay.heightSpec = relLayoutSpec.height;
                        rootLayout.setLayoutParams(relLayoutSpec);
                        rootLayout.requestLayout();
                    }

                } else if (relativeRootLayout != null) {
                    try {
                        spec = (LinearLayout.LayoutParams)relativeRootLayout.getLayoutParams();
                    } catch (Exception e) {
                        relLayoutSpec = relativeRootLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams)relativeRootLayout.getLayoutParams() : null;
                    }
                    relativeRootLayout.measure(0, 0);
                    Display display = ((Activity)overlay.getContext()).getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    float ratio = 1.0f * width / overlay.widthSpec;
                    if (spec != null) {
                        spec.height = (int)(ratio * overlay.heightSpec);
                        overlay.widthSpec = width;
                        overlay.heightSpec = spec.height;
                        relativeRootLayout.setLayoutParams(spec);
                        relativeRootLayout.requestLayout();
                    } else if (relLayoutSpec != null) {
                        relLayoutSpec.height = (int)(ratio * overlay.heightSpec);
                        overlay.widthSpec = width;
                        overlay.heightSpec = relLayoutSpec.height;
                        relativeRootLayout.setLayoutParams(relLayoutSpec);
                        relativeRootLayout.requestLayout();
                    }
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(overlay.widthSpec, overlay.heightSpec);
                // Fits the image's aspect ratio into the widthSpec by heightSpec box; the smaller
                // of the two ratios wins, so the image stays inside. Example: a 1080x168 box and a
                // 320x50 image give widthRatio 3.375 and heightRatio 3.36, so heightRatio is used
                // and the view is 1075x168.
                double widthRatio = (double) overlay.widthSpec / overlay.imageWidth;
                double heightRatio = (double) overlay.heightSpec / overlay.imageHeight;
                if (widthRatio >= heightRatio) {
                    params = new RelativeLayout.LayoutParams((int)(overlay.imageWidth * heightRatio), (int)(overlay.imageHeight * heightRatio));
                    // scale is the fitted width over a base of 320, so 1075 gives about 3.36.
                    overlay.scale = (int)( overlay.imageWidth * heightRatio ) / 320.0f;
                } else {
                    params = new RelativeLayout.LayoutParams((int)(overlay.imageWidth * widthRatio), (int)(overlay.imageHeight * widthRatio));
                    overlay.scale = (int)( overlay.imageWidth * widthRatio ) / 320.0f;
                }
                // The ad view is added before the logo and function button, which are built
                // against it. Later children draw on top, so these appear above the ad.
                overlay.addView(adView, params);
                overlay.invalidate();
                View logoView = overlay.createLogoView(adMessage.item, adView);
                if (logoView != null) {
                    overlay.addView(logoView);
                }
                View actionButton = overlay.createFunctionButton(adMessage.item, adView);
                if (actionButton != null) {
                    overlay.addView(actionButton);
                }
                overlay.setBackgroundColor(Color.parseColor("#ffffffff"));
                overlay.invalidate();
                // Tracking and receipt code 1 are sent only after the views are in place.
                overlay.sendTrackingRequest(adMessage.item.trackingUrl, adMessage.item.trackingType);
                overlay.sendDmpReceipt(adMessage.item, 1);
            } else {
                /** load type 5/6 popup necessary */
                if (adMessage.item.type == 5) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    RelativeLayout layout = new RelativeLayout(overlay.getContext());
                    layout.setBackgroundColor(Color.parseColor("#9f000000"));
                    layout.addView(adView, params);
                    View logoView = overlay.createLogoView(adMessage.item, adView);
                    if (logoView != null) {
                        layout.addView(logoView);
                    }
                    View actionButton = overlay.createFunctionButton(adMessage.item, adView);
                    if (actionButton != null) {
                        layout.addView(actionButton);
                    }
                    // The close button is 100 units scaled by widthRatio. The ALIGN_LEFT and
                    // ALIGN_TOP rules refer to adView's id, so they only place the button
                    // correctly if that id matches a sibling in this layout.
                    RelativeLayout.LayoutParams buttonSpec = new RelativeLayout.LayoutParams((int)(100 * overlay.widthRatio), (int)(100 * overlay.widthRatio));
                    buttonSpec.addRule(RelativeLayout.ALIGN_LEFT, adView.getId());
                    buttonSpec.addRule(RelativeLayout.ALIGN_TOP, adView.getId());
                    ImageView btnDismiss = new ImageView(overlay.getContext());
                    overlay.loadResourceImage(btnDismiss, "btn_dialog_close");
                    layout.addView(btnDismiss, buttonSpec);

                    overlay.dialog = new Dialog(overlay.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
                    Window window = overlay.dialog.getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                            WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                    window.setGravity(Gravity.CENTER);
                    // An empty ColorDrawable is transparent, so only the layout's semi-transparent
                    // black shows.
                    window.setBackgroundDrawable(new ColorDrawable());
                    // This close button only dismisses the dialog. The type 6 close button also
                    // clears overlay.loading.
                    btnDismiss.setOnClickListener(new DismissClickListener(this));
                    overlay.dialog.setContentView(layout);
                    overlay.dialog.show();
                    overlay.sendTrackingRequest(adMessage.item.trackingUrl, adMessage.item.trackingType);
                    overlay.sendDmpReceipt(adMessage.item, 1);
                } else if (adMessage.item.type == 6) {
                    // Type 6: a full-screen image with a VideoView over it, plus icon and logo
                    // images lower down, placed on a design grid scaled by widthRatio. The video
                    // sits at y 470 with height 352, and the images at y 850.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    RelativeLayout layout = new RelativeLayout(overlay.getContext());
                    layout.setBackgroundColor(Color.parseColor("#9f000000"));
                    layout.addView(adView, params);
                    overlay.videoView = new VideoView(overlay.getContext());
                    RelativeLayout.LayoutParams vid_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(352 * overlay.widthRatio));
                    vid_params.topMargin = (int)(470 * overlay.widthRatio);
                    layout.addView(overlay.videoView, vid_params);
                    overlay.videoView.setVideoURI(Uri.parse(adMessage.item.videoUrl));
                    // The video id is kept for the pings: 1 at start, 2 to 4 from the progress
                    // thread as each quarter passes, and 5 on completion.
                    final String trackingId = adMessage.item.videoId;
                    overlay.videoView.setOnPreparedListener(new VideoPreparedListener(this, trackingId));
                    overlay.videoView.setOnCompletionListener(new VideoCompletionListener(this, trackingId));
                    overlay.videoView.start();
                    // Ping 1 is sent as soon as start() is called, before the prepared callback
                    // fires.
                    overlay.sendPingRequest(adMessage.item.videoId, 1);

                    View logoView = overlay.createLogoView(adMessage.item, adView);
                    if (logoView != null) {
                        layout.addView(logoView);
                    }
                    View actionButton = overlay.createFunctionButton(adMessage.item, adView);
                    if (actionButton != null) {
                        layout.addView(actionButton);
                    }
                    if (iconImage != null) {
                        // The icon and logo share a 260x92 slot on the same row, at left 30 and
                        // left 350.
                        RelativeLayout.LayoutParams imageSpec = new RelativeLayout.LayoutParams((int)(260 * overlay.widthRatio), (int)(92 * overlay.widthRatio));
                        imageSpec.topMargin = (int)(850 * overlay.widthRatio);
                        imageSpec.leftMargin = (int)(30 * overlay.widthRatio);
                        layout.addView(iconImage, imageSpec);
                    }
                    if (logoImage != null) {
                        RelativeLayout.LayoutParams imageSpec = new RelativeLayout.LayoutParams((int)(260 * overlay.widthRatio), (int)(92 * overlay.widthRatio));
                        imageSpec.topMargin = (int)(850 * overlay.widthRatio);
                        imageSpec.leftMargin = (int)(350 * overlay.widthRatio);
                        layout.addView(logoImage, imageSpec);
                    }

                    RelativeLayout.LayoutParams buttonSpec = new RelativeLayout.LayoutParams((int)(100 * overlay.widthRatio), (int)(100 * overlay.widthRatio));
                    buttonSpec.addRule(RelativeLayout.ALIGN_LEFT, adView.getId());
                    buttonSpec.addRule(RelativeLayout.ALIGN_TOP, adView.getId());
                    ImageView btnDismiss = new ImageView(overlay.getContext());
                    overlay.loadResourceImage(btnDismiss, "btn_dialog_close");
                    layout.addView(btnDismiss, buttonSpec);
                    overlay.dialog = new Dialog(overlay.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
                    Window window = overlay.dialog.getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                            WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                    window.setGravity(Gravity.CENTER);
                    window.setBackgroundDrawable(new ColorDrawable());
                    // This close button also sets loading to false, which ends the
                    // VideoProgressTracker loop at its next check.
                    btnDismiss.setOnClickListener(new DialogCloseClickListener(this));
                    overlay.dialog.setContentView(layout);
                    overlay.dialog.show();
                    overlay.sendTrackingRequest(adMessage.item.trackingUrl, adMessage.item.trackingType);
                    overlay.sendDmpReceipt(adMessage.item, 1);
                }
            }
        }
        // Reports the message code, not whether a view was actually shown.
        if (overlay.adLoadedListener != null) {
            overlay.adLoadedListener.onAdEvent(adMessage.code);
        }
    }
}
