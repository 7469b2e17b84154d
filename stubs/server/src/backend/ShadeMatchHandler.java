// Backend replacement for this project, written from the app's calls (not the original server).
// ShadesHandler.ashx, the colour sections: GetColourCollection (the nearest brand shade to each colour sent),
// GetColourCollectionSnapIt (the 4 shades nearest to one colour, nearest first), and the favourite shades
// InsertFavShades / FetchFavShades / DeleteFavShades, kept per e-mail as FavouriteShade records.
// The catalogue is data/shades.json; nearness is the distance in RGB.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class ShadeMatchHandler implements Handler {

	static final String SHADES_FILE = "shades.json";
	static final int SNAP_IT_SHADES = 4;

	@Override
	public String fileName() {
		return "ShadesHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		switch (section.toLowerCase(Locale.ROOT)) {
		case "getcolourcollection":
			return colourCollection(req);
		case "getcolourcollectionsnapit":
			return snapIt(req);
		case "insertfavshades":
			return insertFavourite(req);
		case "fetchfavshades":
			return Reply.first(favourites(req.text("emailid")));
		case "deletefavshades":
			return deleteFavourites(req);
		default:
			return null;
		}
	}

	private static List<JSONObject> catalogue() throws JSONException {
		JSONArray shades = Data.object(SHADES_FILE).getJSONArray("Shades");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < shades.length(); i++) {
			list.add(shades.getJSONObject(i));
		}
		return list;
	}

	/** The catalogue sorted by distance from the colour {R, G, B} (numbers or numeric strings). */
	static List<JSONObject> nearest(JSONObject colour) throws JSONException {
		final int r = colour.getInt("R");
		final int g = colour.getInt("G");
		final int b = colour.getInt("B");
		List<JSONObject> shades = catalogue();
		Collections.sort(shades, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Integer.compare(distance(x, r, g, b), distance(y, r, g, b));
			}
		});
		return shades;
	}

	private static int distance(JSONObject shade, int r, int g, int b) {
		int dr = shade.optInt("R") - r;
		int dg = shade.optInt("G") - g;
		int db = shade.optInt("B") - b;
		return dr * dr + dg * dg + db * db;
	}

	// Param data: JSON array of {R, G, B, Name, ColourCode}; one nearest shade each, in the same order
	private Reply colourCollection(Request req) throws JSONException {
		JSONArray colours = new JSONArray(req.text("data"));
		JSONArray reply = new JSONArray();
		for (int i = 0; i < colours.length(); i++) {
			reply.put(nearest(colours.getJSONObject(i)).get(0));
		}
		return Reply.json(reply);
	}

	// Param data: [{R, G, B, ...}]; the nearest shades to its first colour
	private Reply snapIt(Request req) throws JSONException {
		JSONArray colours = new JSONArray(req.text("data"));
		JSONArray reply = new JSONArray();
		if (colours.length() > 0) {
			List<JSONObject> shades = nearest(colours.getJSONObject(0));
			for (int i = 0; i < SNAP_IT_SHADES && i < shades.size(); i++) {
				reply.put(shades.get(i));
			}
		}
		return Reply.json(reply);
	}

	private static JSONObject shade(String code) throws JSONException {
		for (JSONObject s : catalogue()) {
			if (s.getString("ColourCode").equalsIgnoreCase(code)) {
				return s;
			}
		}
		return null;
	}

	private static List<JSONObject> savedBy(String email) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject r : Records.all("FavouriteShade")) {
			if (email.length() > 0 && r.optString("EmailId").equalsIgnoreCase(email)) {
				mine.add(r);
			}
		}
		return mine;
	}

	// Params emailid, userid, shadecode, fromsection
	private Reply insertFavourite(Request req) throws JSONException {
		String email = req.text("emailid");
		JSONObject shade = shade(req.text("shadecode"));
		if (email.length() == 0 || shade == null) {
			return Reply.first(Reply.flag(false, email.length() == 0 ? "Please sign in." : "Unknown shade."));
		}
		for (JSONObject saved : savedBy(email)) {
			if (saved.getString("ShadeCode").equals(shade.getString("ColourCode"))) {
				return Reply.first(Reply.flag(true, "Shade already in your favourites."));
			}
		}
		Records.add("FavouriteShade", new JSONObject().put("UserId", req.text("userid")).put("EmailId", email)
				.put("ShadeCode", shade.getString("ColourCode")).put("FromSection", req.text("fromsection")));
		return Reply.first(Reply.flag(true, "Shade added to your favourites."));
	}

	// Params userid, emailid, shadecode (codes joined by "|"), fromsection; replies with what is left
	private Reply deleteFavourites(Request req) throws JSONException {
		String email = req.text("emailid");
		List<String> codes = new ArrayList<String>();
		for (String code : req.text("shadecode").split("\\|")) {
			codes.add(code.trim());
		}
		for (JSONObject saved : savedBy(email)) {
			if (codes.contains(saved.getString("ShadeCode"))) {
				Records.remove("FavouriteShade", saved.getString("Id"));
			}
		}
		return Reply.first(favourites(email));
	}

	private static JSONObject favourites(String email) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject saved : savedBy(email)) {
			JSONObject s = shade(saved.getString("ShadeCode"));
			list.put(new JSONObject().put("CSF_ShadeName", s.getString("Name"))
					.put("CSF_ShadeCode", s.getString("ColourCode")).put("CSF_Red", s.getString("R"))
					.put("CSF_Green", s.getString("G")).put("CSF_Blue", s.getString("B")));
		}
		return new JSONObject().put("List_Mobile_ColourSpectraFetchNewColor", list);
	}
}
