/*
 * Part of the stand-in server (see StandInServer): stands in for the online-song search
 * (MainActivity.OnlineSearchTask).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.util.Locale;

/**
 * GET /search?q=TEXT answers the songs of the list (in the song database or not) whose
 * "song artist MV" holds every word of TEXT, case aside, one a line: "video id|song|artist|seconds"
 * (UTF-8 text; empty when none match).
 */
class SearchSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		String text = StandInServer.params(uri.getRawQuery()).getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
		StringBuilder found = new StringBuilder();
		for (SongData.Song s : SongData.songs()) {
			String title = (s.song + " " + s.artist + " MV").toLowerCase(Locale.ROOT);
			boolean all = !text.isEmpty();
			for (String word : text.split("\\s+")) all &= title.contains(word);
			if (all) found.append(s.video).append('|').append(s.song).append('|').append(s.artist).append('|').append(s.seconds).append('\n');
		}
		StandInServer.reply(exchange, 200, "text/plain; charset=utf-8", found.toString().getBytes("UTF-8"));
	}
}
