// Backend replacement for this project, written from the app's calls (not the original server).
// RegLogin.ashx, section GetForesiteRecords only: the user's Foresite orders (records of filehandler.ashx),
// newest first. RegLoginHandler answers the file's other sections.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public final class ForesiteRecordsHandler implements Handler {

	@Override
	public String fileName() {
		return "RegLogin.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		if (!section.equalsIgnoreCase("GetForesiteRecords")) {
			return null;
		}
		List<JSONObject> mine = Records.ofUser(TryDecideUploadHandler.FORESITE, req.text("UserId"));
		JSONArray list = new JSONArray();
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject r = mine.get(i);
			list.put(new JSONObject().put("OrderNumber", r.getString("OrderNumber")).put("Date", r.getString("Date"))
					.put("Status", r.getString("Status")).put("Remarks", r.getString("Remarks"))
					.put("ImageURL", Images.url(req, r.getString("Image"))));
		}
		return Reply.json(list);
	}
}
