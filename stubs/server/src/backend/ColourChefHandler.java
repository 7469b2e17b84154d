// Backend replacement for this project, written from the app's calls (not the original server).
// colourchefhandler.ashx: the Colour Chef wizard. The user's chosen precut photos (Records kind ColourChefImage,
// per user, main type and precut type); shade lists from data/colourchef.json by family, effect, trend, express,
// code and combination; the photo layers and the looks painted in the chosen colours (ColourChefPictures);
// saved looks (Records kind ColourChefLook), which ShadesHandler's GetTopThreeRecords lists.
// Shade parameters are catalogue codes, or "r,g,b" (trimshade).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class ColourChefHandler implements Handler {

	static final String FILE = "colourchef.json";
	static final String IMAGE = "ColourChefImage";
	static final String LOOK = "ColourChefLook";
	private static final String[] EFFECTS = { "SOBER", "BOLD", "EXPERIMENTAL" };

	@Override
	public String fileName() {
		return "colourchefhandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		JSONObject cat = Data.object(FILE);
		String s = section.toLowerCase(Locale.ROOT);
		if (s.startsWith("savefinalimage")) {
			return save(cat, s.substring("savefinalimage".length()), req);
		}
		switch (s) {
		case "getimagesbytype":
			return imagesByType(cat, req);
		case "insertselectedimage":
			return insertImages(cat, req);
		case "deleteimage":
			return deleteImage(req);
		case "getfamilyeffects":
			return familyEffects(cat, req.text("family"));
		case "gettexturesthumb":
		case "getwallfashionsthumb":
		case "gettextureinfo":
		case "getwallfashioninfo":
			return finishes(cat, s, req);
		case "getiknowmyshade":
			JSONObject mine = shade(cat, req.text("shadecode"));
			return Reply.json(mine == null ? new JSONArray() : list(null, mine, null));
		case "getapcolour":
			return apColour(cat, req);
		case "getfamilyeffectcolour":
			List<JSONObject> found = of(cat, req.text("family"), req.text("familyeffect"));
			return Reply.json(list(found, null, found.isEmpty() || req.text("colouroption").equals("0") ? null
					: combinations(cat, found.get(0))));
		case "getalltrendsshade":
		case "getallexpressshade":
			List<JSONObject> set = flagged(cat, s.contains("trend") ? "Trend" : "Express");
			return Reply.json(list(set, null, set.isEmpty() || req.text("colouroption").equals("0") ? null
					: set.subList(1, set.size())));
		case "getcombinationcolours":
		case "getcombinationtrend":
		case "getcombinationexpress":
			return combination(cat, s, req);
		case "getcolourexteriors":
			return exteriors(cat, req.text("family"), req.text("familyeffect"));
		case "getimagelayers":
			return layers(cat, req);
		case "getfinalimage":
			return finalImage(cat, req);
		default:
			return null;
		}
	}

	// ---- chosen photos

	static JSONObject photo(JSONObject cat, String id) throws JSONException {
		JSONArray photos = cat.getJSONArray("Photos");
		for (int i = 0; i < photos.length(); i++) {
			if (photos.getJSONObject(i).optString("Id").equals(id.trim())) {
				return photos.getJSONObject(i);
			}
		}
		return null;
	}

	// UserId, maintype 1|2, type 1|2|3 (exterior photos are all plain, so type counts for interior only)
	private Reply imagesByType(JSONObject cat, Request req) throws JSONException {
		String main = req.text("maintype");
		String type = main.equals("2") ? "1" : req.text("type");
		JSONArray out = new JSONArray();
		for (JSONObject r : Records.ofUser(IMAGE, req.text("UserId"))) {
			JSONObject photo = photo(cat, r.getString("ImageId"));
			if (r.getString("MainType").equals(main) && r.getString("Type").equals(type) && photo != null) {
				out.put(new JSONObject().put("ImagePath", Images.url(req, ColourChefPictures.layerPath(photo, "BaseImage")))
						.put("ImageId", r.getString("ImageId")));
			}
		}
		return Reply.json(out);
	}

	// UserId, imageid (ids joined with commas), precuttype; a photo the user has already is kept once
	private Reply insertImages(JSONObject cat, Request req) throws JSONException {
		String user = req.text("UserId");
		if (Users.byId(user) == null) {
			return Reply.first(Reply.flag(false, "Please sign in again."));
		}
		JSONArray out = new JSONArray();
		for (String id : req.text("imageid").split(",")) {
			JSONObject photo = photo(cat, id);
			if (photo == null) {
				continue;
			}
			if (mine(user, id.trim()) == null) {
				Records.add(IMAGE, new JSONObject().put("UserId", user).put("ImageId", id.trim())
						.put("MainType", photo.getString("MainType")).put("Type", photo.getString("PrecutType")));
			}
			out.put(new JSONObject().put("ImagePath", Images.url(req, ColourChefPictures.layerPath(photo, "BaseImage")))
					.put("imageid", id.trim()).put("productid", id.trim()));
		}
		return Reply.json(out);
	}

	private static JSONObject mine(String user, String imageId) {
		for (JSONObject r : Records.ofUser(IMAGE, user)) {
			if (r.optString("ImageId").equals(imageId)) {
				return r;
			}
		}
		return null;
	}

	private Reply deleteImage(Request req) throws JSONException {
		JSONObject r = mine(req.text("UserId"), req.text("imageid"));
		return Reply.first(Reply.flag(r != null && Records.remove(IMAGE, r.getString("Id")), ""));
	}

	// ---- shades

	static JSONObject shade(JSONObject cat, String code) throws JSONException {
		for (JSONObject s : of(cat, "", "")) {
			if (s.getString("Code").equalsIgnoreCase(code.trim())) {
				return s;
			}
		}
		return null;
	}

	/** The shades of the family and effect, in catalogue order ("" for any). */
	static List<JSONObject> of(JSONObject cat, String family, String effect) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = cat.getJSONArray("Shades");
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			if ((family.length() == 0 || s.getString("Family").equalsIgnoreCase(family))
					&& (effect.length() == 0 || s.getString("Effect").equalsIgnoreCase(effect))) {
				out.add(s);
			}
		}
		return out;
	}

	private static List<JSONObject> flagged(JSONObject cat, String flag) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : of(cat, "", "")) {
			if (s.optBoolean(flag)) {
				out.add(s);
			}
		}
		return out;
	}

	private static int effect(JSONObject s) throws JSONException {
		return java.util.Arrays.asList(EFFECTS).indexOf(s.getString("Effect").toUpperCase(Locale.ROOT));
	}

	/** Shades that go with s: those of the families its family combines with, in that order, nearest effect first. */
	static List<JSONObject> combinations(JSONObject cat, final JSONObject s) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray families = cat.getJSONObject("Combine").getJSONArray(s.getString("Family").toUpperCase(Locale.ROOT));
		for (int f = 0; f < families.length(); f++) {
			List<JSONObject> family = of(cat, families.getString(f), "");
			Collections.sort(family, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					try {
						return Math.abs(effect(a) - effect(s)) - Math.abs(effect(b) - effect(s));
					} catch (JSONException e) {
						return 0;
					}
				}
			});
			out.addAll(family);
		}
		return out;
	}

	static int rgb(JSONObject s) throws JSONException {
		return rgb(s.getString("RGB"));
	}

	private static int rgb(String text) {
		String[] p = text.split(",");
		return Integer.parseInt(p[0].trim()) << 16 | Integer.parseInt(p[1].trim()) << 8 | Integer.parseInt(p[2].trim());
	}

	/** A shade parameter as RGB: "r,g,b" or a catalogue code; -1 when empty or unknown. */
	static int colour(JSONObject cat, String value) throws JSONException {
		if (value.matches("\\d{1,3}\\s*,\\s*\\d{1,3}\\s*,\\s*\\d{1,3}")) {
			return rgb(value);
		}
		JSONObject s = value.length() == 0 ? null : shade(cat, value);
		return s == null ? -1 : rgb(s);
	}

	/** The shade object the screens parse. */
	private static JSONObject json(JSONObject s, String type) throws JSONException {
		String[] c = s.getString("RGB").split(",");
		return new JSONObject().put("ShadeName", s.getString("Name")).put("ShadeCode", s.getString("Code"))
				.put("Red", c[0].trim()).put("Green", c[1].trim()).put("Blue", c[2].trim()).put("Type", type)
				.put("Trend", String.valueOf(s.optBoolean("Trend"))).put("Popular", String.valueOf(s.optBoolean("Express")));
	}

	/** The primaries (a list and/or one shade) then the secondaries, each shade once per type. */
	private static JSONArray list(List<JSONObject> primaries, JSONObject primary, List<JSONObject> secondaries)
			throws JSONException {
		JSONArray out = new JSONArray();
		List<JSONObject> p = new ArrayList<JSONObject>();
		if (primary != null) {
			p.add(primary);
		}
		if (primaries != null) {
			p.addAll(primaries);
		}
		for (JSONObject s : p) {
			out.put(json(s, "Primary"));
		}
		if (secondaries != null) {
			for (JSONObject s : secondaries) {
				if (s != primary) {
					out.put(json(s, "Secondary"));
				}
			}
		}
		return out;
	}

	/** "<id>|<name>|<code>|<r>,<g>,<b>" */
	private static String pipe(JSONObject s) throws JSONException {
		return s.getString("Code") + "|" + s.getString("Name") + "|" + s.getString("Code") + "|" + s.getString("RGB");
	}

	/** "rgb(r,g,b)|name|code", "" for none. */
	static String rgbText(JSONObject s) throws JSONException {
		return s == null ? "" : "rgb(" + s.getString("RGB") + ")|" + s.getString("Name") + "|" + s.getString("Code");
	}

	// family: one swatch per effect the family has, named Sober / Bold / Experimental
	private Reply familyEffects(JSONObject cat, String family) throws JSONException {
		JSONArray out = new JSONArray();
		for (String e : EFFECTS) {
			List<JSONObject> shades = of(cat, family, e);
			if (!shades.isEmpty()) {
				JSONObject s = json(shades.get(0), "Primary");
				out.put(new JSONObject().put("ShadeName", e.charAt(0) + e.substring(1).toLowerCase(Locale.ROOT))
						.put("Red", s.get("Red")).put("Green", s.get("Green")).put("Blue", s.get("Blue")));
			}
		}
		return Reply.json(out);
	}

	// a1 lighting GOOD|AVERAGE|POOR, a2 size SMALL|MEDIUM|BIG, a3 mood (an effect), a4 family: the family's shades,
	// the mood's first, lighter ones first for a poorly lit or small room, darker first for a well lit big one
	private Reply apColour(JSONObject cat, Request req) throws JSONException {
		final String mood = req.text("a3");
		final int light = req.text("a1").equalsIgnoreCase("POOR") || req.text("a2").equalsIgnoreCase("SMALL") ? 1
				: req.text("a1").equalsIgnoreCase("GOOD") && req.text("a2").equalsIgnoreCase("BIG") ? -1 : 0;
		List<JSONObject> shades = of(cat, req.text("a4"), "");
		Collections.sort(shades, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				try {
					int byMood = (b.getString("Effect").equalsIgnoreCase(mood) ? 1 : 0)
							- (a.getString("Effect").equalsIgnoreCase(mood) ? 1 : 0);
					return byMood != 0 ? byMood : light * (lightness(rgb(b)) - lightness(rgb(a)));
				} catch (JSONException e) {
					return 0;
				}
			}
		});
		return Reply.json(list(shades, null, shades.isEmpty() ? null : combinations(cat, shades.get(0))));
	}

	private static int lightness(int rgb) {
		return 299 * (rgb >> 16 & 0xFF) + 587 * (rgb >> 8 & 0xFF) + 114 * (rgb & 0xFF);
	}

	// shadecode (+ colouroption 0 for the shade alone): the shade, then the shades that go with it; for trend and
	// express the other trend / express shades
	private Reply combination(JSONObject cat, String section, Request req) throws JSONException {
		JSONObject s = shade(cat, req.text("shadecode"));
		if (s == null) {
			return Reply.json(new JSONArray());
		}
		List<JSONObject> with = section.endsWith("colours") ? combinations(cat, s)
				: flagged(cat, section.endsWith("trend") ? "Trend" : "Express");
		return Reply.json(list(null, s, req.text("colouroption").equals("0") ? null : with));
	}

	// family, familyeffect: three-colour sets, one per shade of the family (that effect first), each with the two
	// shades that go with it best
	private Reply exteriors(JSONObject cat, String family, String effect) throws JSONException {
		List<JSONObject> shades = of(cat, family, effect);
		for (JSONObject s : of(cat, family, "")) {
			if (!shades.contains(s)) {
				shades.add(s);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject s : shades) {
			List<JSONObject> with = combinations(cat, s);
			out.put(new JSONObject().put("Shade1", pipe(s)).put("Shade2", pipe(with.get(0))).put("Shade3", pipe(with.get(1))));
		}
		return Reply.json(out);
	}

	// ---- textures and wall fashions

	private static JSONObject byId(JSONArray items, String id) throws JSONException {
		return byId(items, id, "Id");
	}

	/** A texture's four colours in the family: a neutral white, then the family's sober, bold and experimental. */
	static JSONObject[] textureShades(JSONObject cat, String family) throws JSONException {
		JSONObject[] out = { of(cat, "WHITES", "SOBER").get(0), null, null, null };
		for (int e = 0; e < 3; e++) {
			List<JSONObject> s = of(cat, family, EFFECTS[e]);
			out[e + 1] = s.isEmpty() ? out[0] : s.get(0);
		}
		return out;
	}

	static String textureThumb(Request req, JSONObject cat, JSONObject texture, String family) throws JSONException {
		return Images.url(req, ColourChefPictures.path("texture|" + texture.getString("Id") + "|" + family,
				ColourChefPictures.SWATCH,
				ColourChefPictures.swatch(texture.getInt("Grain"), -1, rgb(textureShades(cat, family)[1]))));
	}

	static String fashionThumb(Request req, JSONObject cat, JSONObject fashion) throws JSONException {
		return Images.url(req, ColourChefPictures.path("fashion|" + fashion.getString("Id"), ColourChefPictures.SWATCH,
				ColourChefPictures.swatch(fashion.getInt("Stripe"), rgb(shade(cat, fashion.getString("Shade2"))),
						rgb(shade(cat, fashion.getString("Shade1"))))));
	}

	/** The photo with the walls in the texture's grain or the wall fashion's stripes; walls see-through between. */
	static int[] finishOnPhoto(JSONObject cat, JSONObject photo, JSONObject texture, JSONObject fashion)
			throws JSONException {
		return texture != null ? ColourChefPictures.finishOnPhoto(photo, texture.getInt("Grain"), -1)
				: ColourChefPictures.finishOnPhoto(photo, fashion.getInt("Stripe"), rgb(shade(cat, fashion.getString("Shade2"))));
	}

	// thumbs: family (textures) / nothing (wall fashions); info: imageid and textureid / wallfashionid, the chosen
	// one first, with its picture on that photo
	private Reply finishes(JSONObject cat, String section, Request req) throws JSONException {
		boolean textures = section.contains("texture");
		String family = req.text("family");
		JSONArray items = cat.getJSONArray(textures ? "Textures" : "WallFashions");
		JSONObject photo = section.endsWith("info") ? photo(cat, req.text("imageid")) : null;
		JSONArray out = new JSONArray();
		if (section.endsWith("info") && photo == null) {
			return Reply.json(out);
		}
		List<JSONObject> ordered = new ArrayList<JSONObject>();
		JSONObject chosen = byId(items, req.text(textures ? "textureid" : "wallfashionid"));
		if (chosen != null) {
			ordered.add(chosen);
		}
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i) != chosen) {
				ordered.add(items.getJSONObject(i));
			}
		}
		for (JSONObject item : ordered) {
			String id = item.getString("Id");
			JSONObject o = new JSONObject().put(textures ? "TextureId" : "WallFashionId", id)
					.put(textures ? "TextureName" : "WallFashionName", item.getString("Name"))
					.put("ThumbImage", textures ? textureThumb(req, cat, item, family) : fashionThumb(req, cat, item));
			if (photo != null) {
				o.put("BigImage", Images.url(req, ColourChefPictures.path("finish|" + photo.getInt("Id") + "|" + id,
						ColourChefPictures.W, finishOnPhoto(cat, photo, textures ? item : null, textures ? null : item))));
				if (textures) {
					String[] names = { "Neutral", "Sober", "Bold", "Experimental" };
					JSONObject[] shades = textureShades(cat, family);
					for (int i = 0; i < 4; i++) {
						o.put(names[i], pipe(shades[i]));
					}
				} else {
					o.put("Shade1Code", pipe(shade(cat, item.getString("Shade1"))))
							.put("Shade2Code", pipe(shade(cat, item.getString("Shade2"))));
				}
			}
			out.put(o);
		}
		return Reply.json(out);
	}

	// ---- layers and the look

	// imageid: the photo's layers
	private Reply layers(JSONObject cat, Request req) throws JSONException {
		JSONObject photo = photo(cat, req.text("imageid"));
		JSONArray out = new JSONArray();
		for (int i = 0; photo != null && i < ColourChefPictures.LAYERS.length; i++) {
			String path = ColourChefPictures.layerPath(photo, ColourChefPictures.LAYERS[i]);
			out.put(new JSONObject().put("ImageType", ColourChefPictures.LAYERS[i]).put("ImagePath", Images.url(req, path))
					.put("ImagePhysicalPath", path));
		}
		return Reply.json(out);
	}

	// imageid, masterwallshade, combinationwallshade (the master's when absent), trimshade (exterior, "" to leave
	// the trim as it is): the URL of the painted photo, as plain text
	private Reply finalImage(JSONObject cat, Request req) throws JSONException {
		JSONObject photo = photo(cat, req.text("imageid"));
		int master = colour(cat, req.text("masterwallshade"));
		if (photo == null || master < 0) {
			return Reply.text(400, photo == null ? "Unknown image." : "Unknown shade.");
		}
		int combination = colour(cat, req.text("combinationwallshade"));
		int trim = photo.getInt("MainType") == 2 ? colour(cat, req.text("trimshade")) : -1;
		combination = combination < 0 ? master : combination;
		String key = "look|" + photo.getInt("Id") + "|" + master + "|" + combination + "|" + trim;
		return Reply.text(200, Images.url(req, ColourChefPictures.path(key, ColourChefPictures.W,
				ColourChefPictures.paint(photo, master, combination, trim))));
	}

	// savefinalimage{plain|texture|wallfashion}: colouroption 0|1|2, imageid, productid, userid, shade1..3, roomname,
	// surfacetype 0|1, family; plain: imagedata (the render); texture: textureid, wall fashion: wallfashionid, both
	// masterwallshade (the colour behind the finish)
	private Reply save(JSONObject cat, String theme, Request req) throws JSONException {
		String user = req.text("userid");
		JSONObject product = byId(cat.getJSONArray("Products"), req.text("productid"), "ProductID");
		JSONObject photo = photo(cat, req.text("imageid"));
		String problem = Users.byId(user) == null ? "Please sign in again."
				: req.text("roomname").length() == 0 ? "Please enter room name."
				: product == null ? "Please select a product." : photo == null ? "Please select an image." : null;
		if (problem != null) {
			return Reply.json(Reply.flag(false, problem));
		}
		int option = "012".indexOf(req.text("colouroption"));
		JSONObject look = new JSONObject().put("UserId", user).put("ImageId", req.text("imageid"))
				.put("SurfaceType", req.text("surfacetype").equals("1") ? "Exterior" : "Interior")
				.put("ColourOption", new String[] { "One Colour", "Two Colour", "Three Colour" }[Math.max(0, option)])
				.put("RoomName", req.text("roomname")).put("ProductTitle", product.getString("ProductTitle"));
		for (int i = 1; i <= 3; i++) {
			look.put("Shade" + i, rgbText(shade(cat, req.text("shade" + i))));
		}
		JSONObject texture = theme.equals("texture") ? byId(cat.getJSONArray("Textures"), req.text("textureid")) : null;
		JSONObject fashion = theme.equals("wallfashion") ? byId(cat.getJSONArray("WallFashions"), req.text("wallfashionid")) : null;
		String behind = rgbText(shade(cat, req.text("masterwallshade")));
		look.put("Theme", texture != null ? "Texture" : fashion != null ? "Wall Fashion" : "Plain Finish")
				.put("Texture_CombinationShade", texture != null ? behind : "")
				.put("Texture_Image", texture != null ? textureThumb(req, cat, texture, req.text("family")) : "")
				.put("Texture_Name", texture != null ? texture.getString("Name") : "")
				.put("Wall_CombinationShade", fashion != null ? behind : "")
				.put("Wall_Image", fashion != null ? fashionThumb(req, cat, fashion) : "")
				.put("Wall_Name", fashion != null ? fashion.getString("Name") : "");
		if (texture == null && fashion == null) {
			look.put("ImageData", req.text("imagedata"));
		} else {
			int colour = Math.max(0, colour(cat, req.text("masterwallshade")));
			look.put("ImageData", Images.url(req, ColourChefPictures.path("saved|" + photo.getInt("Id") + "|"
					+ (texture != null ? texture : fashion).getString("Id") + "|" + colour, ColourChefPictures.W,
					ColourChefPictures.over(finishOnPhoto(cat, photo, texture, fashion), colour))));
		}
		Records.add(LOOK, look);
		return Reply.json(new JSONObject().put("flag", "true"));
	}

	private static JSONObject byId(JSONArray items, String id, String key) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(key).equalsIgnoreCase(id)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}
}
