/*
 * Part of the stand-in server (see StandInServer): stands in for the recommend-board servers
 * (MainActivity.recommendServers, fetched by StartSplash).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;

/**
 * GET /<link id>/<board file> (a "cubby" row: /cubby/<link id>/<board file><link id>) answers the
 * board of data/board.txt, one item a line: "songId|video id|song|artist|mark" (UTF-8 text).
 */
class BoardSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		if (!SongData.linkFormOk(uri) || SongData.fileName(uri).isEmpty()) {
			StandInServer.reply(exchange, 404, "text/plain", "no such board".getBytes("UTF-8"));
			return;
		}
		StringBuilder board = new StringBuilder();
		for (String[] item : SongData.rows("board.txt")) {
			SongData.Song s = SongData.byId(item[0]);
			if (s == null) continue;
			board.append(s.id).append('|').append(s.video).append('|').append(s.song).append('|')
					.append(s.artist).append('|').append(item[1]).append('\n');
		}
		StandInServer.reply(exchange, 200, "text/plain; charset=utf-8", board.toString().getBytes("UTF-8"));
	}
}
