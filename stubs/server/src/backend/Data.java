// Backend replacement for this project, written from the app's calls (not the original server).
// Read-only catalogue data: small JSON files in stubs/server/data/, one per catalogue, resolved against the
// working directory (the project root under Maven), or against the directory in system property
// "backend.data.dir" when that is set. Each call parses a fresh copy, so handlers may change what they get.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class Data {

	private static final Map<String, String> TEXTS = new HashMap<String, String>();

	private Data() {
	}

	public static File dir() {
		String dir = System.getProperty("backend.data.dir");
		return new File(dir != null && dir.length() > 0 ? dir : "stubs/server/data");
	}

	/** The data file parsed as a JSON object, e.g. Data.object("states.json"). */
	public static JSONObject object(String fileName) throws JSONException {
		return new JSONObject(text(fileName));
	}

	/** The data file parsed as a JSON array. */
	public static JSONArray array(String fileName) throws JSONException {
		return new JSONArray(text(fileName));
	}

	private static synchronized String text(String fileName) {
		String text = TEXTS.get(fileName);
		if (text == null) {
			File file = new File(dir(), fileName);
			try {
				text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new IllegalStateException("backend data file missing: " + file.getAbsolutePath(), e);
			}
			TEXTS.put(fileName, text);
		}
		return text;
	}
}
