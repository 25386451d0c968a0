/*
 * Stand-in for the velbetix ad server (host ad.velbetix.example): answers the SDK's host request,
 * device registration, settings sync, ad list, impression and click reports, the ads' images and
 * their landing pages, from data/velbetix/ads.tsv and data/velbetix/channels.tsv.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class VelbetixSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		String path = uri.getRawPath();
		Map<String, String> query = query(uri.getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		if (path.equals("/Host")) {
			text(exchange, 200, base + "sdk/\n");
		} else if (path.equals("/sdk/Device")) {
			StandInServer.LOG.add("velbetix device " + query.get("device_id") + " " + query.get("manufacturer")
					+ " " + query.get("model") + " " + query.get("width") + "x" + query.get("height"));
			text(exchange, 200, "ok\n");
		} else if (path.equals("/sdk/Sync")) {
			String cpc = "false";
			for (String[] channel : rows("channels.tsv")) {
				if (channel[0].equals(query.get("channel_apikey"))) cpc = channel[1];
			}
			text(exchange, 200, "cpc=" + cpc + "\n");
		} else if (path.equals("/sdk/AdList")) {
			StringBuilder json = new StringBuilder("[");
			for (String[] ad : rows("ads.tsv")) {
				if (json.length() > 1) json.append(',');
				json.append("{\"id\":\"").append(ad[0]).append("\",\"title\":\"").append(ad[1])
						.append("\",\"image\":\"").append(base).append("img/").append(ad[0]).append(".png\",\"link\":\"")
						.append(base).append(ad[3].substring(1)).append("\"}");
			}
			StandInServer.reply(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/sdk/Impression") || path.equals("/sdk/Click")) {
			StandInServer.LOG.add("velbetix " + path.substring(5).toLowerCase() + " ad=" + query.get("adver_idx")
					+ " link=" + query.get("advercue_idx") + " device=" + query.get("device_id"));
			text(exchange, 200, "ok\n");
		} else if (path.startsWith("/img/") && ad(path.substring(5).replace(".png", "")) != null) {
			Color color = new Color(Integer.parseInt(ad(path.substring(5).replace(".png", ""))[2], 16));
			BufferedImage image = new BufferedImage(728, 90, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 90; y++) {
				for (int x = 0; x < 728; x++) image.setRGB(x, y, color.getRGB());
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			StandInServer.reply(exchange, 200, "image/png", png.toByteArray());
		} else if (path.startsWith("/land/") && ad(path.substring(6)) != null) {
			String title = ad(path.substring(6))[1];
			StandInServer.reply(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>" + title
					+ "</title></head><body><h1>" + title + "</h1><p>Velbetix stand-in landing page of ad "
					+ path.substring(6) + ".</p></body></html>").getBytes(StandardCharsets.UTF_8));
		} else {
			text(exchange, 404, "not found\n");
		}
	}

	private static String[] ad(String id) throws IOException {
		for (String[] ad : rows("ads.tsv")) {
			if (ad[0].equals(id)) return ad;
		}
		return null;
	}

	private static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(new File(StandInServer.dataDir, "velbetix"), file).toPath())) {
			if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
		}
		return rows;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static void text(HttpExchange exchange, int status, String body) throws IOException {
		StandInServer.reply(exchange, status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
