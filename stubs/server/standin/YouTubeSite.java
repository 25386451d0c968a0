/*
 * Part of the stand-in server (see StandInServer): stands in for YouTube's get_video_info
 * (ACTPlayerActivity.infoUrls) and the video streams that it names.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * GET /get_video_info?video_id=ID answers, form-url-encoded: status=ok, video_id, title, author,
 * length_seconds, ad_length_seconds (for a song with an ad), fmt_list (the same formats in the
 * same order, each "itag/WxH/9/0/115") and
 * url_encoded_fmt_stream_map (entries split by ',', each itself encoded: itag, quality, type,
 * url); HQ songs offer 1080p down to 144p, the others 360p down. An unknown id or a video of
 * length 0 answers status=fail with errorcode and reason.
 * GET /videoplayback?id=ID&itag=N (the url of an entry) answers the stream: its length is the
 * video's length, in the header X-Content-Duration and the url's dur parameter.
 */
class YouTubeSite implements StandInServer.Site {

	/** itag, quality, type and height of each format, best first. */
	static final String[][] FORMATS = {
		{ "37", "hd1080", "video/mp4; codecs=\"avc1.64001F, mp4a.40.2\"", "1080" },
		{ "22", "hd720", "video/mp4; codecs=\"avc1.64001F, mp4a.40.2\"", "720" },
		{ "18", "medium", "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"", "360" },
		{ "36", "small", "video/3gpp; codecs=\"mp4v.20.3, mp4a.40.2\"", "240" },
		{ "17", "small", "video/3gpp; codecs=\"mp4v.20.3, mp4a.40.2\"", "144" },
	};

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		Map<String, String> q = StandInServer.params(uri.getRawQuery());
		if (uri.getPath().equals("/get_video_info")) {
			StandInServer.reply(exchange, 200, "application/x-www-form-urlencoded", info(q.get("video_id")).getBytes("UTF-8"));
		} else if (uri.getPath().equals("/videoplayback")) {
			SongData.Song s = q.get("id") == null ? null : SongData.byVideo(q.get("id"));
			String[] format = s == null ? null : format(s, q.get("itag"));
			if (format == null) {
				StandInServer.reply(exchange, 404, "text/plain", "no such stream".getBytes("UTF-8"));
				return;
			}
			exchange.getResponseHeaders().set("X-Content-Duration", Integer.toString(s.seconds));
			StandInServer.reply(exchange, 200, format[2].substring(0, format[2].indexOf(';')),
					(s.video + " " + format[3] + "p " + s.seconds + "s\n").getBytes("UTF-8"));
		} else {
			StandInServer.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	static String info(String videoId) throws IOException {
		SongData.Song s = videoId == null ? null : SongData.byVideo(videoId);
		if (s == null) return "status=fail&errorcode=2&reason=" + enc("Invalid parameters.");
		if (s.seconds <= 0) return "status=fail&errorcode=150&reason=" + enc("This video is unavailable.");
		StringBuilder map = new StringBuilder(), fmts = new StringBuilder();
		for (String[] f : FORMATS) {
			if (format(s, f[0]) == null) continue;
			String url = "http://www.youtube.com/videoplayback?id=" + s.video + "&itag=" + f[0] + "&dur=" + s.seconds + ".000";
			map.append(map.length() == 0 ? "" : ",").append("itag=").append(f[0]).append("&quality=").append(f[1])
					.append("&type=").append(enc(f[2])).append("&url=").append(enc(url));
			fmts.append(fmts.length() == 0 ? "" : ",").append(f[0]).append('/').append(Integer.parseInt(f[3]) * 16 / 9)
					.append('x').append(f[3]).append("/9/0/115");
		}
		return "status=ok&video_id=" + s.video + "&title=" + enc(s.song) + "&author=" + enc(s.artist)
				+ "&length_seconds=" + s.seconds + (s.adSeconds > 0 ? "&ad_length_seconds=" + s.adSeconds : "") + "&fmt_list=" + enc(fmts.toString()) + "&url_encoded_fmt_stream_map=" + enc(map.toString());
	}

	/** The format of itag that a song offers, or null. */
	static String[] format(SongData.Song s, String itag) {
		if (s.seconds <= 0) return null;
		for (String[] f : FORMATS) {
			if (f[0].equals(itag) && ("1".equals(s.hq) || Integer.parseInt(f[3]) <= 360)) return f;
		}
		return null;
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
