// Backend replacement for this project, written from the app's calls (not the original server).
// Reverse geocoding as the app reads it (GET /maps/api/geocode/json?latlng=<lat>,<lng>): the nearest place of
// data/geocode.json within MAX_DEGREES, as results[0].address_components (sublocality_level_1, locality,
// postal_code); ZERO_RESULTS when no place is near.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Geocode {

	static final String PATH = "/maps/api/geocode/json";
	private static final double MAX_DEGREES = 0.05;

	private Geocode() {
	}

	static Reply reverse(Request req) throws JSONException {
		String[] latLng = req.text("latlng").split(",");
		JSONObject nearest = null;
		if (latLng.length == 2) {
			try {
				double lat = Double.parseDouble(latLng[0].trim());
				double lng = Double.parseDouble(latLng[1].trim());
				double best = MAX_DEGREES;
				JSONArray places = Data.array("geocode.json");
				for (int i = 0; i < places.length(); i++) {
					JSONObject p = places.getJSONObject(i);
					double d = Math.hypot(p.getDouble("lat") - lat, p.getDouble("lng") - lng);
					if (d <= best) {
						best = d;
						nearest = p;
					}
				}
			} catch (NumberFormatException e) {
				nearest = null;
			}
		}
		JSONArray results = new JSONArray();
		if (nearest != null) {
			JSONArray parts = new JSONArray().put(part(nearest.getString("Locality"), "sublocality_level_1"))
					.put(part(nearest.getString("City"), "locality")).put(part(nearest.getString("PostalCode"), "postal_code"));
			results.put(new JSONObject().put("address_components", parts).put("formatted_address",
					nearest.getString("Locality") + ", " + nearest.getString("City") + " " + nearest.getString("PostalCode")));
		}
		return Reply.json(new JSONObject().put("results", results).put("status", nearest != null ? "OK" : "ZERO_RESULTS"));
	}

	private static JSONObject part(String name, String type) throws JSONException {
		return new JSONObject().put("long_name", name).put("short_name", name).put("types", new JSONArray().put(type));
	}
}
