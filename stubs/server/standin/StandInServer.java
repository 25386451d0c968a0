/*
 * Stand-in for the app's servers (song database, recommend board, bulletin, online search,
 * thumbnails, video info and streams, the ad SDKs' servers, the analytics tracker), which can't
 * be had here. One HTTP server on 127.0.0.1; the app reaches it through the JVM's http proxy
 * setting, so its URLs stay as written. Each host is answered by a Site, computed from the data
 * folder stubs/server/data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

	/** Answers the requests of one host. */
	public interface Site {
		void handle(HttpExchange exchange, URI uri) throws IOException;
	}

	/** Sites by host suffix; the first suffix that the request's host ends with answers. */
	static final Map<String, Site> SITES = new LinkedHashMap<>();

	static {
		SITES.put("board1.briberel.example", new BoardSite());
		SITES.put("board2.briberel.example", new BoardSite());
		SITES.put("db.briberel.example", new DatabaseSite());
		SITES.put("bulletin.briberel.example", new BulletinSite());
		SITES.put("search.briberel.example", new SearchSite());
		SITES.put("www.google-analytics.com", new AnalyticsSite());
		SITES.put("img.youtube.com", new ThumbnailSite());
		SITES.put("www.youtube.com", new YouTubeSite());
		SITES.put("agent.ads.example", new IxvinixSite());
		SITES.put("velvozo.example", new VelvozoSite());
		SITES.put("velbetix.example", new VelbetixSite());
		SITES.put("push.briberel.example", new PushSite());
	}

	/**
	 * What a test makes a host (exact name) answer instead of its site: "down" an HTTP 503,
	 * "html" an HTML page, "disable" a body holding "!disable!".
	 */
	public static final Map<String, String> mode = new ConcurrentHashMap<>();

	/**
	 * Milliseconds before each quarter of the song database answer (DatabaseSite); 0, the tests'
	 * pace, sends it at once. The device stand-in sets a phone's pace.
	 */
	public static long databasePace;

	/** Every request, as "METHOD host/path?query", and what the sites log, in order. */
	public static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());

	public static File dataDir = new File(System.getProperty("standin.data", "stubs/server/data"));

	private static HttpServer server;

	/** Starts the server once on a free loopback port and points the JVM's http proxy at it. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StandInServer::dispatch);
			// Each request has its thread, as a server's: a paced answer holds up no other.
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", Integer.toString(port));
		return port;
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		if (host == null) host = "";
		host = host.replaceAll(":\\d+$", "").toLowerCase();
		LOG.add(exchange.getRequestMethod() + " " + host + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
		try {
			String m = mode.get(host);
			if ("down".equals(m)) {
				reply(exchange, 503, "text/plain", (host + " is down").getBytes("UTF-8"));
				return;
			} else if ("html".equals(m)) {
				reply(exchange, 200, "text/html", ("<!DOCTYPE html>\n<html><body>" + host + " answers a page</body></html>\n").getBytes("UTF-8"));
				return;
			} else if ("disable".equals(m)) {
				reply(exchange, 200, "text/plain", "!disable!\n".getBytes("UTF-8"));
				return;
			}
			for (Map.Entry<String, Site> e : SITES.entrySet()) {
				if (host.endsWith(e.getKey())) {
					e.getValue().handle(exchange, uri);
					return;
				}
			}
			reply(exchange, 404, "text/plain", ("no site for " + host).getBytes("UTF-8"));
		} catch (RuntimeException e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** The query's parameters, url-decoded; the first of a repeated name counts. */
	public static Map<String, String> params(String rawQuery) {
		Map<String, String> map = new LinkedHashMap<>();
		if (rawQuery == null) return map;
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			map.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}
}
