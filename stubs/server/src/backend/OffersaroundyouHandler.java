// Backend replacement for this project, written from the app's calls (not the original server).
// Offersaroundyou.ashx: fillalloffers groups the offers of data/offers.json by city, cities in name order, each
// offer's images (Image1..Image8) as generated images on this server.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class OffersaroundyouHandler implements Handler {

	@Override
	public String fileName() {
		return "Offersaroundyou.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		if (!section.equalsIgnoreCase("fillalloffers")) {
			return null;
		}
		Map<String, JSONArray> byCity = new TreeMap<String, JSONArray>(String.CASE_INSENSITIVE_ORDER);
		JSONArray offers = Data.array("offers.json");
		for (int i = 0; i < offers.length(); i++) {
			JSONObject offer = offers.getJSONObject(i);
			JSONArray images = (JSONArray) offer.remove("Images");
			for (int n = 0; n < images.length() && n < 8; n++) {
				offer.put("Image" + (n + 1), Images.generatedUrl(req, images.getString(n)));
			}
			offer.put("ImageCount", "" + Math.min(images.length(), 8));
			String city = offer.getString("City");
			if (!byCity.containsKey(city)) {
				byCity.put(city, new JSONArray());
			}
			byCity.get(city).put(offer);
		}
		JSONArray reply = new JSONArray();
		for (Map.Entry<String, JSONArray> e : byCity.entrySet()) {
			reply.put(new JSONObject().put("City", e.getKey()).put("Citylist", e.getValue()));
		}
		return Reply.json(reply);
	}
}
