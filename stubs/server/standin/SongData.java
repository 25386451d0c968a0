/*
 * Part of the stand-in server (see StandInServer): reads its data folder, stubs/server/data, anew
 * for each request, so that every answer is computed from those files.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SongData {

	/** One line of songs.txt. */
	static final class Song {
		String id, video, song, artist, language, gender, category, rank, hq, reserved;
		int daysAgo, seconds, adSeconds;
		boolean inDatabase;
	}

	private SongData() {
	}

	/** The lines of a data file that are not blank or comments, split at '|'. */
	static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(StandInServer.dataDir, file).toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			rows.add(line.split("\\|", -1));
		}
		return rows;
	}

	/** The "key=value" lines of a data file. */
	static Map<String, String> keys(String file) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		for (String[] row : rows(file)) {
			String line = String.join("|", row);
			int eq = line.indexOf('=');
			if (eq > 0) map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		return map;
	}

	static List<Song> songs() throws IOException {
		List<Song> songs = new ArrayList<>();
		for (String[] r : rows("songs.txt")) {
			Song s = new Song();
			s.id = r[0];
			s.video = r[1];
			s.song = r[2];
			s.artist = r[3];
			s.language = r[4];
			s.gender = r[5];
			s.category = r[6];
			s.rank = r[7];
			s.daysAgo = Integer.parseInt(r[8]);
			s.hq = r[9];
			s.reserved = r[10];
			s.seconds = Integer.parseInt(r[11]);
			s.inDatabase = "y".equals(r[12]);
			s.adSeconds = r.length > 13 ? Integer.parseInt(r[13]) : 0;
			songs.add(s);
		}
		return songs;
	}

	static Song byId(String id) throws IOException {
		for (Song s : songs()) if (s.id.equals(id)) return s;
		return null;
	}

	static Song byVideo(String video) throws IOException {
		for (Song s : songs()) if (s.video.equals(video)) return s;
		return null;
	}

	/** DateIn of a song added daysAgo days before today, as yyyyMMdd. */
	static String dateIn(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/**
	 * Whether a download link has the form that the app builds from a server row: a "cubby" link
	 * ends in a file name that carries the link id (the path segment before it) as its suffix;
	 * a "dropbox" link ends in "?dl=1".
	 */
	static boolean linkFormOk(URI uri) {
		String path = uri.getPath();
		String[] seg = path.split("/");
		if (path.toLowerCase().contains("cubby")) {
			if (seg.length < 2 || seg[seg.length - 2].isEmpty() || !seg[seg.length - 1].endsWith(seg[seg.length - 2])) return false;
		}
		if (path.toLowerCase().contains("dropbox") && !"dl=1".equals(uri.getRawQuery())) return false;
		return true;
	}

	/** The last segment of a path, with the cubby link id taken off its end. */
	static String fileName(URI uri) {
		String[] seg = uri.getPath().split("/");
		String name = seg.length == 0 ? "" : seg[seg.length - 1];
		if (uri.getPath().toLowerCase().contains("cubby") && seg.length >= 2) {
			name = name.substring(0, name.length() - seg[seg.length - 2].length());
		}
		return name;
	}
}
