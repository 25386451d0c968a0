/*
 * Stand-in for the ixvinix ad server (agent.ads.example), which can't be had here. It takes the
 * video-ad progress reports of com.ixvinix.pt.adp.view (GET /rmadp/g/adv?app=&ad=&event=&flag=&played=),
 * logs each one's played time in StandInServer.LOG and answers with the longest time played so far
 * for that ad.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class IxvinixSite implements StandInServer.Site {

	/** The longest time played reported for each ad id, in ms. */
	private final Map<String, Integer> played = new HashMap<>();

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		if (!"/rmadp/g/adv".equals(uri.getPath())) {
			StandInServer.reply(exchange, 404, "text/plain", ("no such page " + uri.getPath()).getBytes("UTF-8"));
			return;
		}
		Map<String, String> query = new HashMap<>();
		if (uri.getQuery() != null) {
			for (String pair : uri.getQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String ad = query.get("ad");
		int ms = Integer.parseInt(query.get("played"));
		StandInServer.LOG.add("ixvinix: ad " + ad + " event " + query.get("event") + " played " + ms + " ms");
		int longest;
		synchronized (played) {
			longest = Math.max(ms, played.getOrDefault(ad, 0));
			played.put(ad, longest);
		}
		StandInServer.reply(exchange, 200, "text/plain", ("played=" + longest).getBytes("UTF-8"));
	}
}
