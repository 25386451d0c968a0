/*
 * Opens an email composer through a chooser. The ad's target is the subject and body is the
 * message body, both sent in a mailto URI to a fixed recipient.
 */
package com.velvozo.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class EmailClickListener implements View.OnClickListener {
    private final AdModel.AdItem item;
    final AdView overlay;

    EmailClickListener(AdView overlay, AdModel.AdItem item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        try {
            // URLEncoder writes a space as "+", which mailto would keep as a literal plus. So each
            // "+" is turned into "%20"; a real plus was already encoded as %2B and is not
            // affected.
            Uri uri = Uri.parse("mailto:someone@example.com?subject=" +
                    URLEncoder.encode(item.target, "UTF-8").replace("+", "%20") + "&body=" +
                    URLEncoder.encode(item.body, "UTF-8").replace("+", "%20"));
            Intent it = new Intent(Intent.ACTION_SENDTO);
            it.setData(uri);
            overlay.getContext().startActivity(Intent.createChooser(it, "Send Email"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
