// Backend replacement for this project, written from the app's calls (not the original server).
// An HTTP reply: status, content type and body bytes.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class Reply {

	public final int status;
	public final String contentType;
	public final byte[] body;

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** 200 with JSON text (a JSONArray, JSONObject or any value whose toString is JSON). */
	public static Reply json(Object json) {
		return new Reply(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
	}

	/** Plain text with the given status. */
	public static Reply text(int status, String text) {
		return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** The usual reply shape: a JSON array whose element 0 is the result object. */
	public static Reply first(JSONObject result) {
		return json(new JSONArray().put(result));
	}

	/** The usual result object {"flag":"true"|"false","Message":message}; callers may add keys. */
	public static JSONObject flag(boolean ok, String message) throws JSONException {
		return new JSONObject().put("flag", ok ? "true" : "false").put("Message", message);
	}

	public static Reply notFound(String message) {
		return text(404, message);
	}
}
