// Backend replacement for this project, written from the app's calls (not the original server).
// ColourSpectraPaintSelectorMapHandler.ashx, Section fillGrid: the products of data/colourchef.json of a
// category (cat interior|exterior) that are made in the shade QlstSearchKeyword (a product without
// "Families" is made in every shade). ImageSmall is a path on this server without its leading slash (the
// app puts its own host before it).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ColourSpectraPaintSelectorMapHandler implements Handler {

	@Override
	public String fileName() {
		return "ColourSpectraPaintSelectorMapHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		if (!section.equalsIgnoreCase("fillGrid")) {
			return null;
		}
		JSONObject cat = Data.object(ColourChefHandler.FILE);
		String code = req.text("QlstSearchKeyword");
		JSONObject shade = code.length() == 0 ? null : ColourChefHandler.shade(cat, code);
		JSONArray products = cat.getJSONArray("Products");
		JSONArray out = new JSONArray();
		if (code.length() > 0 && shade == null) {
			return Reply.json(out);
		}
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			JSONArray families = p.optJSONArray("Families");
			boolean made = families == null || shade == null || families.toString().contains("\"" + shade.getString("Family") + "\"");
			if (p.getString("Cat").equalsIgnoreCase(req.text("cat")) && made) {
				out.put(new JSONObject().put("ProductID", p.getString("ProductID")).put("ProductTitle", p.getString("ProductTitle"))
						.put("Description", p.getString("Description"))
						.put("ImageSmall", Images.generatedPath("product " + p.getString("ProductID")).substring(1)));
			}
		}
		return Reply.json(out);
	}
}
