// Backend replacement for this project, written from the app's calls (not the original server).
// ShadesHandler.ashx, Section GetTopThreeRecords only: the user's last three saved Colour Chef looks
// (Records kind ColourChefLook), newest first, for home's Try & Decide tab. Other sections are left to the
// other ShadesHandler handlers.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public final class ColourChefTopThreeHandler implements Handler {

	@Override
	public String fileName() {
		return "ShadesHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		if (!section.equalsIgnoreCase("GetTopThreeRecords")) {
			return null;
		}
		List<JSONObject> looks = Records.ofUser(ColourChefHandler.LOOK, req.text("UserId"));
		JSONArray out = new JSONArray();
		for (int i = looks.size() - 1; i >= 0 && out.length() < 3; i--) {
			out.put(looks.get(i));
		}
		return Reply.json(new JSONObject().put("flag", "true").put("Common_ColorChef", out));
	}
}
