/*
 * Part of the stand-in server (see StandInServer): stands in for the song-database servers
 * (MainActivity.downloadTable = databaseServers, fetched by MainActivity.DbDownloadTask).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * GET of a link whose file name holds "DB" (with the cubby and dropbox forms that the app builds)
 * answers a plain SQLite file built anew from data/songs.txt: table SongsList with the columns
 * that the app's queries use, all TEXT; DateIn counted back from today; user_version 1. With
 * StandInServer.databasePace set, the file comes in quarters at that pace, as over a phone's link.
 */
class DatabaseSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		if (!SongData.linkFormOk(uri) || !SongData.fileName(uri).contains("DB")) {
			StandInServer.reply(exchange, 404, "text/plain", "no such database".getBytes("UTF-8"));
			return;
		}
		File file = File.createTempFile("standin-songs", ".db");
		try {
			build(file);
			byte[] body = Files.readAllBytes(file.toPath());
			if (StandInServer.databasePace <= 0 || "HEAD".equals(exchange.getRequestMethod())) {
				StandInServer.reply(exchange, 200, "application/octet-stream", body);
				return;
			}
			// Each quarter databasePace after the last: a download's progress stops at each quarter mark.
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int quarter = 1, sent = 0; quarter <= 4; quarter++) {
					Thread.sleep(StandInServer.databasePace);
					int end = (int) (((long) body.length * quarter + 3) / 4);
					out.write(body, sent, end - sent);
					out.flush();
					sent = end;
				}
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		} catch (SQLException e) {
			throw new IOException(e);
		} finally {
			file.delete();
		}
	}

	static void build(File file) throws IOException, SQLException {
		file.delete();
		try (Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.getPath(), new Properties());
				Statement st = db.createStatement()) {
			st.executeUpdate("CREATE TABLE SongsList (_id TEXT PRIMARY KEY, Song TEXT, Artist TEXT, Language TEXT,"
					+ " Gender TEXT, Category TEXT, Favorite TEXT, Rank TEXT, DateIn TEXT, HQ TEXT, Reserved TEXT, Image TEXT)");
			try (PreparedStatement insert = db.prepareStatement("INSERT INTO SongsList VALUES (?,?,?,?,?,?,?,?,?,?,?,?)")) {
				for (SongData.Song s : SongData.songs()) {
					if (!s.inDatabase) continue;
					String[] values = { s.id, s.song, s.artist, s.language, s.gender, s.category, "0", s.rank,
							SongData.dateIn(s.daysAgo), s.hq, s.reserved, s.video };
					for (int i = 0; i < values.length; i++) insert.setString(i + 1, values[i]);
					insert.executeUpdate();
				}
			}
			st.executeUpdate("PRAGMA user_version = 1");
		}
	}
}
