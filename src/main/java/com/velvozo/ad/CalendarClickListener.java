/*
 * Adds the ad's event to the user's calendar. After sending tracking, it parses startTime and
 * endTime as "yyyy-MM-dd HH:mm" in the device's default time zone. It then launches an
 * ACTION_INSERT calendar event intent, with target as the title and body as the description.
 */
package com.velvozo.ad;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

class CalendarClickListener implements View.OnClickListener {
    private final AdModel.AdItem item;
    final AdView overlay;

    CalendarClickListener(AdView overlay, AdModel.AdItem item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        // Any failure, such as a malformed time, a null field or no app able to take the intent,
        // is only logged. Tracking has already been sent by then.
        try {
            this.overlay.sendTrackingRequest(item.trackingUrl, item.trackingType);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date begin, end;
            long beginTime, endTime;
            begin = dateFormat.parse(item.startTime);
            end = dateFormat.parse(item.endTime);
            beginTime = begin.getTime();
            endTime = end.getTime();

            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("title", item.target);

            intent.putExtra("description", item.body);
            // Begin and end times are passed as epoch milliseconds taken from the parsed dates.
            intent.putExtra("beginTime", beginTime);
            intent.putExtra("endTime", endTime);
            this.overlay.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.w("Calendar Action", "Cannot Wirte!");
        }
    }
}
