/*
 * Part of the stand-in server (see StandInServer): stands in for the analytics tracker's server
 * (MainActivity.tracker's dispatch).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

/**
 * GET /collect?ec=category&ea=action&el=label&ev=value (the tracker's dispatch) takes one event,
 * added to StandInServer.LOG as "EVENT category|action|label|value"; the reply is 204.
 */
class AnalyticsSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		if (!uri.getPath().equals("/collect")) {
			StandInServer.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		Map<String, String> q = StandInServer.params(uri.getRawQuery());
		StandInServer.LOG.add("EVENT " + q.getOrDefault("ec", "") + "|" + q.getOrDefault("ea", "") + "|"
				+ q.getOrDefault("el", "") + "|" + q.getOrDefault("ev", ""));
		// Always 204 with no body; Google Analytics answers /collect with 200 and a small GIF.
		StandInServer.reply(exchange, 204, "text/plain", new byte[0]);
	}
}
