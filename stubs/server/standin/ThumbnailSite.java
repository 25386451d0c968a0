/*
 * Part of the stand-in server (see StandInServer): stands in for YouTube's video thumbnails
 * (MainActivity.ImageLoaderTask).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * GET /vi/ID/NAME.jpg answers, for a video of the song list, a 16x12 PNG of one colour computed
 * from the video id; 404 for any other id.
 */
class ThumbnailSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange, URI uri) throws IOException {
		String[] seg = uri.getPath().split("/");
		SongData.Song s = seg.length == 4 && seg[1].equals("vi") ? SongData.byVideo(seg[2]) : null;
		if (s == null) {
			StandInServer.reply(exchange, 404, "text/plain", "no such thumbnail".getBytes("UTF-8"));
			return;
		}
		// One flat colour, sent as PNG despite the .jpg name; img.youtube.com answers with a JPEG
		// still of the video.
		StandInServer.reply(exchange, 200, "image/png", png(16, 12, s.video.hashCode() & 0xffffff));
	}

	static byte[] png(int width, int height, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < height; y++) {
				z.write(0);
				for (int x = 0; x < width; x++) {
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(width);
		d.writeInt(height);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
