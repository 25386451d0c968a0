/*
 * Part of the stand-in server (see StandInServer): stands in for the push-notice server that the
 * background timer service's worker polls (TimerCallback.pushUrl).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;

/**
 * GET /push.txt answers the message of data/push.txt (UTF-8, no line end) followed by its check
 * character, the one whose code is the message's length. An empty message answers an empty body.
 */
class PushSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		if (!uri.getPath().equals("/push.txt")) {
			StandInServer.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		String message = SongData.keys("push.txt").getOrDefault("message", "");
		String body = message.isEmpty() ? "" : message + (char) message.length();
		StandInServer.reply(exchange, 200, "text/plain; charset=utf-8", body.getBytes("UTF-8"));
	}
}
