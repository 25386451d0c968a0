/*
 * Part of the stand-in server (see StandInServer): stands in for the app's bulletin server
 * (MainActivity.bulletinMessage, bulletinLink, exitAfterBulletin).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

/**
 * GET /bulletin.txt answers data/bulletin.txt in three lines (UTF-8): the message (empty: no
 * bulletin), the link, and "true" or "false" for leaving the app after it.
 */
class BulletinSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		if (!uri.getPath().equals("/bulletin.txt")) {
			StandInServer.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		Map<String, String> b = SongData.keys("bulletin.txt");
		String body = b.getOrDefault("message", "") + "\n" + b.getOrDefault("link", "") + "\n"
				+ Boolean.parseBoolean(b.get("exit")) + "\n";
		StandInServer.reply(exchange, 200, "text/plain; charset=utf-8", body.getBytes("UTF-8"));
	}
}
