package com.velvozo.ad;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

class TelOrVideoUrlClient extends WebViewClient {
    final AdView overlay;

    TelOrVideoUrlClient(AdView overlay) {
        this.overlay = overlay;
    }

    /**
     * Returning true stops the WebView from loading the URL itself. tel: links go to the dialer.
     * velvozo: links are rewritten to http:, URL-decoded and opened as an mp4 video. Everything
     * else, including an empty URL, loads in the WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = false;

        if (url.length() > 0) {
            if (url.startsWith("tel:")) {
                ret = true;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                this.overlay.getContext().startActivity(intent);
            } else if (url.startsWith("velvozo:")) {
                ret = true;
                String target = url.replaceAll("velvozo:", "http:");
                target = URLDecoder.decode(target);
                Log.d("xxx", target);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(target), "video/mp4");
                this.overlay.getContext().startActivity(intent);
            }
        }
        return ret;
    }
}
