// Backend replacement for this project, written from the app's calls (not the original server).
// InspirationWallHandler.ashx, Section InspirationWallItems with IsPrecut=yes only: the precut room photos
// of data/colourchef.json that the Colour Chef gallery offers, by MainType_Id (1 interior, 2 exterior) and
// PrecutType (1 plain, 2 texture, 3 wall fashion), from offset CurrentCount. Other requests are left to the
// other InspirationWallHandler handlers.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrecutImagesHandler implements Handler {

	@Override
	public String fileName() {
		return "InspirationWallHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		if (!section.equalsIgnoreCase("InspirationWallItems") || !req.text("IsPrecut").equalsIgnoreCase("yes")) {
			return null;
		}
		JSONArray photos = Data.object(ColourChefHandler.FILE).getJSONArray("Photos");
		JSONArray out = new JSONArray();
		int skip = req.text("CurrentCount").matches("\\d+") ? Integer.parseInt(req.text("CurrentCount")) : 0;
		for (int i = 0; i < photos.length(); i++) {
			JSONObject p = photos.getJSONObject(i);
			if (p.getString("MainType").equals(req.text("MainType_Id"))
					&& (req.text("PrecutType").length() == 0 || p.getString("PrecutType").equals(req.text("PrecutType")))
					&& skip-- <= 0) {
				out.put(new JSONObject().put("Id", p.getInt("Id")).put("Title", p.getString("Title"))
						.put("UserName", "Colour Chef")
						.put("ImagePath", Images.url(req, ColourChefPictures.layerPath(p, "BaseImage"))));
			}
		}
		return Reply.json(out);
	}
}
