// Backend replacement for this project, written from the app's calls (not the original server).
// paintcalculatorHandler.ashx: QuickCalculatorWallimage (interior) and paintcalculatorWallimage (exterior) list the
// planner's products of data/planner_products.json for the Location, areatype and System asked for.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class PaintcalculatorHandler implements Handler {

	@Override
	public String fileName() {
		return "paintcalculatorHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		switch (section.toLowerCase(Locale.ROOT)) {
		case "quickcalculatorwallimage":
		case "paintcalculatorwallimage":
			return Reply.json(products(req.text("Location"), req.text("areatype"), req.text("System")));
		default:
			return null;
		}
	}

	private static JSONArray products(String location, String areaType, String system) throws JSONException {
		JSONArray all = Data.array("planner_products.json");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (p.getString("Location").equalsIgnoreCase(location) && p.getString("AreaType").equalsIgnoreCase(areaType)
					&& p.getString("System").equalsIgnoreCase(system)) {
				p.remove("Location");
				p.remove("AreaType");
				p.remove("System");
				found.put(p);
			}
		}
		return found;
	}
}
