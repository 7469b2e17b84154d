// Backend replacement for this project, written from the app's calls (not the original server).
// multipart/form-data parsing: text parts become parameters, file parts keep their bytes.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Multipart {

	private Multipart() {
	}

	/** The boundary parameter of a multipart Content-Type header. */
	static String boundary(String contentType) {
		for (String piece : contentType.split(";")) {
			String p = piece.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				return unquote(p.substring("boundary=".length()));
			}
		}
		return null;
	}

	static void parse(byte[] body, String boundary, Request into) {
		if (boundary == null || boundary.length() == 0) {
			return;
		}
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEndMark = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, first, 0);
		if (pos < 0) {
			return;
		}
		int start = pos + first.length;
		while (true) {
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return; // closing delimiter
			}
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			}
			int end = indexOf(body, delim, start);
			if (end < 0) {
				return;
			}
			int headerEnd = indexOf(body, headerEndMark, start);
			if (headerEnd >= 0 && headerEnd <= end) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
				addPart(headers, content, into);
			}
			start = end + delim.length;
		}
	}

	private static void addPart(String headers, byte[] content, Request into) {
		String name = null;
		String fileName = null;
		String type = null;
		for (String line : headers.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String header = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			if (header.equalsIgnoreCase("Content-Disposition")) {
				for (String piece : value.split(";")) {
					String p = piece.trim();
					int eq = p.indexOf('=');
					if (eq < 0) {
						continue;
					}
					String key = p.substring(0, eq).trim();
					if (key.equalsIgnoreCase("name")) {
						name = unquote(p.substring(eq + 1).trim());
					} else if (key.equalsIgnoreCase("filename")) {
						fileName = unquote(p.substring(eq + 1).trim());
					}
				}
			} else if (header.equalsIgnoreCase("Content-Type")) {
				type = value;
			}
		}
		if (name == null) {
			return;
		}
		if (fileName != null) {
			into.addFile(new Request.Upload(name, fileName, type, content));
		} else {
			into.addParam(name, new String(content, StandardCharsets.UTF_8));
		}
	}

	private static String unquote(String s) {
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
