// Backend replacement for this project, written from the app's calls (not the original server).
// Images it serves: uploads as stored (kept in memory while it runs) under /images/uploads/, and catalogue
// images as small solid-colour PNGs made on request under /images/generated/<key>.png (key "RRGGBB" gives
// that colour, any other key a colour derived from it; optional query w, h for the size, default 64x64).
// The invitation theme pictures under /images/celebrations_invites/ are made the same way, keyed by file name.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Images {

	public static final String PREFIX = "/images/";
	static final String UPLOADS = PREFIX + "uploads/";
	static final String GENERATED = PREFIX + "generated/";
	static final String INVITES = PREFIX + "celebrations_invites/";

	private static final Map<String, Reply> UPLOADED = new ConcurrentHashMap<String, Reply>();
	private static final AtomicInteger SEQ = new AtomicInteger();

	private Images() {
	}

	/** Keeps an uploaded file and returns its path on this server (/images/uploads/<n>/<file name>). */
	public static String storeUpload(Request.Upload upload) {
		String name = upload.fileName == null ? "" : upload.fileName;
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		name = name.replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.length() == 0) {
			name = "image.jpg";
		}
		String path = UPLOADS + SEQ.incrementAndGet() + "/" + name;
		String type = upload.contentType;
		if (type == null || !type.toLowerCase().startsWith("image/")) {
			type = name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
		}
		UPLOADED.put(path, new Reply(200, type, upload.data));
		return path;
	}

	/** The path of a generated catalogue image for this key. */
	public static String generatedPath(String key) {
		try {
			return GENERATED + URLEncoder.encode(key, "UTF-8").replace("+", "%20") + ".png";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A full URL on this server, as the client reached it. */
	public static String url(Request req, String path) {
		return req.baseUrl + path;
	}

	/** Full URL of a generated catalogue image. */
	public static String generatedUrl(Request req, String key) {
		return url(req, generatedPath(key));
	}

	static Reply serve(Request req) {
		if (req.path.startsWith(UPLOADS)) {
			Reply stored = UPLOADED.get(req.path);
			return stored != null ? stored : Reply.notFound("No such image: " + req.path);
		}
		String dir = req.path.startsWith(INVITES) ? INVITES : GENERATED;
		if (req.path.startsWith(dir) && req.path.length() > dir.length()) {
			String key = req.path.substring(dir.length());
			int dot = key.lastIndexOf('.');
			if (dot > 0) {
				key = key.substring(0, dot);
			}
			int w = size(req.param("w"));
			int h = size(req.param("h"));
			return new Reply(200, "image/png", solidPng(colourFor(key), w, h));
		}
		return Reply.notFound("No such image: " + req.path);
	}

	private static int size(String value) {
		try {
			int n = Integer.parseInt(value);
			return Math.max(1, Math.min(n, 1024));
		} catch (NumberFormatException e) {
			return 64;
		}
	}

	/** "RRGGBB" gives that colour; any other key a stable colour derived from its text. */
	public static int colourFor(String key) {
		if (key.matches("[0-9A-Fa-f]{6}")) {
			return Integer.parseInt(key, 16);
		}
		int h = key.hashCode();
		return (h ^ (h >>> 8)) & 0xFFFFFF;
	}

	/** A w x h PNG filled with one RGB colour. */
	public static byte[] solidPng(int rgb, int w, int h) {
		int[] argb = new int[w * h];
		java.util.Arrays.fill(argb, 0xFF000000 | rgb);
		return png(w, h, argb);
	}

	/** An 8-bit RGBA PNG of the ARGB pixels, row by row. */
	static byte[] png(int w, int h, int[] argb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					int p = argb[y * w + x];
					z.write(p >> 16);
					z.write(p >> 8);
					z.write(p);
					z.write(p >>> 24);
				}
			}
			z.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, w);
			writeInt(ihdr, h);
			ihdr.write(new byte[] { 8, 6, 0, 0, 0 }); // 8-bit RGBA, no interlace
			chunk(png, "IHDR", ihdr.toByteArray());
			chunk(png, "IDAT", raw.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		writeInt(out, data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
