/*
 * Part of the stand-in server (see StandInServer): stands in for the analytics tracker's server
 * (MainActivity.tracker's dispatch).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * GET /collect?category=C&action=A&label=L&value=V takes one event; POST /collect takes one event
 * a line, "category|action|label|value". Each event is added to StandInServer.LOG as
 * "EVENT category|action|label|value"; the reply is 204, with the count in X-Events.
 */
class AnalyticsSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		if (!uri.getPath().equals("/collect")) {
			StandInServer.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		int events = 0;
		if ("POST".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String line : body.split("\n")) {
				if (line.trim().isEmpty()) continue;
				StandInServer.LOG.add("EVENT " + line.trim());
				events++;
			}
		} else {
			Map<String, String> q = StandInServer.params(uri.getRawQuery());
			StandInServer.LOG.add("EVENT " + q.getOrDefault("category", "") + "|" + q.getOrDefault("action", "") + "|"
					+ q.getOrDefault("label", "") + "|" + q.getOrDefault("value", ""));
			events++;
		}
		exchange.getResponseHeaders().set("X-Events", Integer.toString(events));
		StandInServer.reply(exchange, 204, "text/plain", new byte[0]);
	}
}
