// Backend replacement for this project, written from the app's calls (not the original server).
// DealerLocatorHandler.ashx over data/dealers.json: fillGrids finds the stores of a city and locality, or of a
// pincode, by category (a Royale specialist also by the Royale type asked for); nothing found gives an empty
// array. autofillCity / autofillLocality (GET) list the distinct cities, or localities of a city, starting with
// what was typed.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public final class DealerLocatorHandler implements Handler {

	private static final String[] CATEGORIES = { "StoreLocator", "RoyaleSpecialist", "KidsRoomSpecialist",
			"WoodFinishSpecialist", "SmartCareSpecialist" };
	private static final String[] TEXT_KEYS = { "DealerName", "GeographicalCluster", "City", "Locality", "State",
			"PostalCode", "Telephone", "Mobile", "latitude", "Longitude", "MapPlotColour" };

	@Override
	public String fileName() {
		return "DealerLocatorHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		switch (section.toLowerCase(Locale.ROOT)) {
		case "fillgrids":
			return fillGrids(req);
		case "autofillcity":
			return suggest("City", "", req.text("strValueToSearch"));
		case "autofilllocality":
			return suggest("Locality", req.text("strParentElement"), req.text("strValueToSearch"));
		default:
			return null;
		}
	}

	// Params QlstCityName, QlstLocalityName, QlstPincode, QlstRoyalType ("" or one type)
	private static Reply fillGrids(Request req) throws JSONException {
		String city = req.text("QlstCityName");
		String locality = req.text("QlstLocalityName");
		String pincode = req.text("QlstPincode");
		String royalType = req.text("QlstRoyalType");
		JSONObject grids = new JSONObject();
		for (String c : CATEGORIES) {
			grids.put(c, new JSONArray());
		}
		boolean found = false;
		JSONArray stores = Data.array("dealers.json");
		for (int i = 0; i < stores.length(); i++) {
			JSONObject s = stores.getJSONObject(i);
			boolean here = pincode.length() > 0 ? s.getString("PostalCode").equals(pincode)
					: city.length() > 0 && s.getString("City").equalsIgnoreCase(city)
							&& s.getString("Locality").equalsIgnoreCase(locality);
			if (!here || !royalMatch(s, royalType)) {
				continue;
			}
			grids.getJSONArray(s.getString("Category")).put(store(s));
			found = true;
		}
		return Reply.json(found ? new JSONArray().put(grids) : new JSONArray());
	}

	private static boolean royalMatch(JSONObject store, String asked) throws JSONException {
		JSONArray types = store.optJSONArray("RoyalTypes");
		if (types == null || asked.length() == 0) {
			return true;
		}
		for (int i = 0; i < types.length(); i++) {
			if (types.getString(i).equalsIgnoreCase(asked)) {
				return true;
			}
		}
		return false;
	}

	/** A store with every key the app's lists read. */
	private static JSONObject store(JSONObject s) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : TEXT_KEYS) {
			o.put(k, s.optString(k));
		}
		o.put("ColourWorld", s.optString("ColourWorld", "N"));
		o.put("ColourIdea", s.optString("ColourIdea", "N"));
		o.put("Mapplot", s.optBoolean("Mapplot"));
		return o;
	}

	private static Reply suggest(String key, String city, String typed) throws JSONException {
		Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		JSONArray stores = Data.array("dealers.json");
		for (int i = 0; i < stores.length(); i++) {
			JSONObject s = stores.getJSONObject(i);
			String name = s.getString(key);
			if ((city.length() == 0 || s.getString("City").equalsIgnoreCase(city))
					&& name.toLowerCase(Locale.ROOT).startsWith(typed.toLowerCase(Locale.ROOT))) {
				names.add(name);
			}
		}
		JSONArray reply = new JSONArray();
		for (String n : names) {
			reply.put(new JSONObject().put(key, n));
		}
		return Reply.json(reply);
	}
}
