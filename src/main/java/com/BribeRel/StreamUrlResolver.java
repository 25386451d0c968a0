/*
 * Turns YouTube ids into playable data over HTTP. get() downloads a body as UTF-8 text, form()
 * splits url-encoded text into fields, resolvePlaylist parses a JSON feed, and resolve walks the
 * info pages. Both public methods block on the network, so they must not run on Android's main
 * thread.
 */
package com.BribeRel;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the stream URL of a video from its video info (ACTPlayerActivity.infoUrls), and the latest
 * video of a playlist from the playlist's feed.
 */
class StreamUrlResolver {

	/**
	 * The id of the last video in the playlist's feed.
	 */
	static String resolvePlaylist(PlaylistId playlistId) throws IOException {
		String feed = get("http://gdata.youtube.com/feeds/api/playlists/" + playlistId.getId()
			+ "?v=2&max-results=50&alt=json");
		try {
			JSONArray entries = new JSONObject(feed).getJSONObject("feed").getJSONArray("entry");
			// An empty or missing entry array throws JSONException, which reaches the caller as
			// IOException; a feed with no alternate link yields null.
			JSONArray links = entries.getJSONObject(entries.length() - 1).getJSONArray("link");
			for (int i = 0; i < links.length(); i++) {
				if ("alternate".equals(links.getJSONObject(i).optString("rel"))) {
					// getQueryParameter returns null when the link has no v parameter.
					return Uri.parse(links.getJSONObject(i).getString("href")).getQueryParameter("v");
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return null;
	}

	/**
	 * The stream URL of the format whose height is quality, or with fallback the highest lower one.
	 * The info URL variants are tried in turn until one answers with the stream list. The played
	 * height is left in ACTPlayerActivity.videoQuality.
	 */
	static String resolve(String quality, boolean fallback, String videoId) throws IOException {
		// A non-numeric quality throws NumberFormatException before any request is made.
		int wanted = Integer.parseInt(quality);
		for (String infoUrl : ACTPlayerActivity.infoUrls) {
			Map<String, String> info = form(get(infoUrl + videoId));
			if (info.get("fmt_list") == null || info.get("url_encoded_fmt_stream_map") == null) {
				continue;
			}
			// fmt_list and the stream map list the same formats in the same order.
			String[] formats = info.get("fmt_list").split(",");
			String[] streams = info.get("url_encoded_fmt_stream_map").split(",");
			String url = null;
			int best = -1;
			for (int i = 0; i < formats.length && i < streams.length; i++) {
				// A format "itag/WxH/..." has the key "itag H".
				int height = Integer.parseInt(new SongKey(formats[i]).getText().split(" ")[1]);
				Map<String, String> stream = form(streams[i]);
				// Example: wanted 720 with heights 1080, 720 and 480 picks 720; heights 480 and
				// 360 pick 480 with fallback and nothing without it.
				if ((height == wanted || fallback && height < wanted) && height > best && stream.get("url") != null) {
					best = height;
					url = stream.get("url");
				}
			}
			if (url != null) {
				ACTPlayerActivity.videoQuality = Integer.toString(best);
			}
			// The first variant with both lists decides the result, even when no format matched
			// and url is null.
			return url;
		}
		return null;
	}

	/** The fields of a "key=value&..." form, url-decoded. */
	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// A pair with no '=' or an empty key is dropped, a repeated key keeps its last value,
			// and '+' decodes to a space.
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static String get(String url) throws IOException {
		// A non-success status makes getInputStream throw IOException; the finally block
		// disconnects in either case.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
