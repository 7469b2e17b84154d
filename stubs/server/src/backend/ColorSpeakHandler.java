// Backend replacement for this project, written from the app's calls (not the original server).
// ColorSpeakHandler.ashx: fetchcolorconsultingonline, the user's colour consulting state: the newest of the user's
// Colour Speak requests (records of filehandler.ashx) that has its service code.
package backend;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

public final class ColorSpeakHandler implements Handler {

	@Override
	public String fileName() {
		return "ColorSpeakHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		if (!section.toLowerCase(Locale.ROOT).equals("fetchcolorconsultingonline")) {
			return null;
		}
		List<JSONObject> mine = Records.ofUser(TryDecideUploadHandler.COLOUR_SPEAK, req.text("UserId"));
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject r = mine.get(i);
			synchronized (r) {
				if (!r.getString("ServiceCode").equals("0")) {
					return Reply.json(new JSONObject().put("Flag", "true").put("Message", "")
							.put("ServiceCode", r.getString("ServiceCode")).put("ColourSpeakId", r.getString("Id"))
							.put("BPNumber", r.getString("BPNumber")).put("Date", r.getString("Date"))
							.put("ImageURL", Images.url(req, r.getString("Image"))));
				}
			}
		}
		return Reply.json(new JSONObject().put("Flag", "false").put("Message", "No Colour Speak service code yet."));
	}
}
