package com.velvozo.ad;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the ad server answers: a code and at most one ad. The reply is JSON,
 * {"code":"0","item":{...}}; code "99" with no item means "nothing more to show".
 */
class AdModel {

    static class AdMessage {
        String code;
        AdItem item;
    }

    static class AdItem {
        String id;
        // 1 inline banner, 5 popup, 6 popup with video, icon and logo
        int type;
        // "Image" for a picture, anything else for a web page
        String viewType;
        // the ad's picture or its web page; type 6 has a picture, an icon and a logo
        String imageUrl, pageUrl, iconUrl, logoUrl;
        // which action button the ad has (see AdView.createFunctionButton) and its label
        String function, buttonText;
        String actionType, url, altUrl, secondaryUrl, target, body, startTime, endTime;
        String trackingUrl, trackingType;
        String videoUrl, videoId;
        // pictures fetched before the ad is handed to AdDisplayHandler
        Bitmap image, icon, logo;
    }

    static AdMessage parse(String reply) throws JSONException {
        JSONObject json = new JSONObject(reply);
        AdMessage adMessage = new AdMessage();
        adMessage.code = json.optString("code");
        JSONObject o = json.optJSONObject("item");
        if (o != null) {
            AdItem item = new AdItem();
            item.id = text(o, "id");
            item.type = o.optInt("type");
            item.viewType = o.optString("viewType");
            item.imageUrl = text(o, "imageUrl");
            item.pageUrl = text(o, "pageUrl");
            item.iconUrl = text(o, "iconUrl");
            item.logoUrl = text(o, "logoUrl");
            item.function = text(o, "function");
            item.buttonText = text(o, "buttonText");
            item.actionType = text(o, "actionType");
            item.url = text(o, "url");
            item.altUrl = text(o, "altUrl");
            item.secondaryUrl = text(o, "secondaryUrl");
            item.target = text(o, "target");
            item.body = text(o, "body");
            item.startTime = text(o, "startTime");
            item.endTime = text(o, "endTime");
            item.trackingUrl = text(o, "trackingUrl");
            item.trackingType = text(o, "trackingType");
            item.videoUrl = text(o, "videoUrl");
            item.videoId = text(o, "videoId");
            adMessage.item = item;
        }
        return adMessage;
    }

    // an absent field stays null, as the click listeners test it
    private static String text(JSONObject o, String name) throws JSONException {
        return o.isNull(name) ? null : o.getString(name);
    }
}
