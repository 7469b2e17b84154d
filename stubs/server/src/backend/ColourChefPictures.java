// Backend replacement for this project, written from the app's calls (not the original server).
// The Colour Chef pictures, drawn here as plain ARGB pixel arrays and kept as PNG through Images:
// each precut photo (a simple room, or a house front, drawn from its catalogue entry) and its layers
// "BaseImage", "Shadows", "MasterWall" and "CombinationWall" (the masks are opaque on their wall and
// transparent elsewhere); a look, rendered by painting the walls (outside also the trim) in the chosen
// colours under the shadows; and the texture / wall fashion pictures, whose walls let the colour behind show.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ColourChefPictures {

	static final int W = 96, H = 64, SWATCH = 32;
	static final String[] LAYERS = { "BaseImage", "Shadows", "MasterWall", "CombinationWall" };
	static final int OTHER = 0, MASTER = 1, COMBINATION = 2, TRIM = 3;

	private static final Map<String, String> STORED = new ConcurrentHashMap<String, String>();

	private ColourChefPictures() {
	}

	/** Which part of the picture each pixel belongs to (MASTER / COMBINATION wall, TRIM, or OTHER). */
	static int[] regions(JSONObject photo) throws JSONException {
		boolean outside = photo.getInt("MainType") == 2;
		int split = (int) Math.round(photo.getDouble("Split") * W);
		boolean masterLeft = photo.getString("Master").equalsIgnoreCase("left");
		int top = outside ? 20 : 8, bottom = outside ? 56 : 48;
		int winLeft = masterLeft ? split + (W - split) / 3 : split / 3;
		int winRight = winLeft + (masterLeft ? W - split : split) / 3;
		int[] r = new int[W * H];
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < W; x++) {
				boolean left = x < split;
				int wall = left == masterLeft ? MASTER : COMBINATION;
				boolean window = x >= winLeft && x < winRight && y >= top + 8 && y < top + 26;
				boolean frame = window && (x == winLeft || x == winRight - 1 || y == top + 8 || y == top + 25);
				if (outside && (y < top + 2 || frame)) {
					r[y * W + x] = TRIM;
				} else if (!window) {
					r[y * W + x] = wall;
				}
			}
		}
		return r;
	}

	/** The photo as taken: unpainted walls, ceiling and floor (or sky, roof and ground), a window. */
	static int[] base(JSONObject photo) throws JSONException {
		boolean outside = photo.getInt("MainType") == 2;
		int split = (int) Math.round(photo.getDouble("Split") * W);
		int[] r = regions(photo);
		int[] px = new int[W * H];
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				int c;
				if (r[y * W + x] == MASTER || r[y * W + x] == COMBINATION) {
					c = x < split ? 0xDEDBD4 : 0xD0CDC6;
				} else if (r[y * W + x] == TRIM) {
					c = 0xEBEBEB;
				} else if (outside) {
					c = y < 10 ? 0xA0CDF0 : y < 20 ? 0x7D3E32 : y >= 56 ? 0x5F8C46 : 0xAFD2EB;
				} else {
					c = y < 8 ? 0xF6F4EE : y >= 48 ? 0x966E48 : 0xAFD2EB;
				}
				px[y * W + x] = 0xFF000000 | c;
			}
		}
		return px;
	}

	/** Soft black shadows along the skirting and the corner (inside) or under the eaves (outside). */
	static int[] shadows(JSONObject photo) throws JSONException {
		boolean outside = photo.getInt("MainType") == 2;
		int split = (int) Math.round(photo.getDouble("Split") * W);
		int[] r = regions(photo);
		int[] px = new int[W * H];
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				if (r[y * W + x] == MASTER || r[y * W + x] == COMBINATION) {
					boolean shaded = outside ? y < 24 : y >= 45 || x == split - 1 || x == split;
					px[y * W + x] = shaded ? 0x50000000 : 0;
				}
			}
		}
		return px;
	}

	/** A layer by its ImageType. */
	static int[] layer(JSONObject photo, String type) throws JSONException {
		if (type.equals("BaseImage")) {
			return base(photo);
		}
		if (type.equals("Shadows")) {
			return shadows(photo);
		}
		int wall = type.equals("MasterWall") ? MASTER : COMBINATION;
		int[] r = regions(photo);
		int[] px = new int[W * H];
		for (int i = 0; i < px.length; i++) {
			px[i] = r[i] == wall ? 0xFFFFFFFF : 0;
		}
		return px;
	}

	/** The look: master and combination walls (and the trim when trim >= 0) in those RGB colours, shadows on top. */
	static int[] paint(JSONObject photo, int master, int combination, int trim) throws JSONException {
		int[] r = regions(photo);
		int[] px = base(photo);
		int[] shade = shadows(photo);
		for (int i = 0; i < px.length; i++) {
			if (r[i] == MASTER) {
				px[i] = 0xFF000000 | master;
			} else if (r[i] == COMBINATION) {
				px[i] = 0xFF000000 | combination;
			} else if (r[i] == TRIM && trim >= 0) {
				px[i] = 0xFF000000 | trim;
			}
			px[i] = blend(shade[i], px[i]);
		}
		return px;
	}

	/**
	 * One pixel of a finish on a wall: a texture's grain (faint strokes every grain pixels) when stripe < 0,
	 * else a wall fashion's stripes of that RGB colour, grain pixels wide; transparent between them.
	 */
	static int finish(int x, int y, int grain, int stripe) {
		if (stripe >= 0) {
			return (x / grain) % 2 == 0 ? 0xFF000000 | stripe : 0;
		}
		return (x + 2 * y) % grain == 0 ? 0x46000000 : 0;
	}

	/** The photo with its walls in the finish, see-through where the colour behind should show. */
	static int[] finishOnPhoto(JSONObject photo, int grain, int stripe) throws JSONException {
		int[] r = regions(photo);
		int[] px = base(photo);
		for (int i = 0; i < px.length; i++) {
			if (r[i] == MASTER || r[i] == COMBINATION) {
				px[i] = finish(i % W, i / W, grain, stripe);
			}
		}
		return px;
	}

	/** A square swatch of the finish over the background RGB colour. */
	static int[] swatch(int grain, int stripe, int background) {
		int[] px = new int[SWATCH * SWATCH];
		for (int i = 0; i < px.length; i++) {
			px[i] = finish(i % SWATCH, i / SWATCH, grain, stripe);
		}
		return over(px, background);
	}

	/** The pixels laid over an opaque background RGB colour. */
	static int[] over(int[] px, int background) {
		int[] out = new int[px.length];
		for (int i = 0; i < px.length; i++) {
			out[i] = blend(px[i], 0xFF000000 | background);
		}
		return out;
	}

	/** The ARGB pixel top over the opaque pixel bottom. */
	static int blend(int top, int bottom) {
		int a = top >>> 24;
		int out = 0xFF000000;
		for (int shift = 0; shift <= 16; shift += 8) {
			int t = (top >> shift) & 0xFF, b = (bottom >> shift) & 0xFF;
			out |= ((t * a + b * (255 - a) + 127) / 255) << shift;
		}
		return out;
	}

	/** The path (on this server) of the PNG kept under this key, storing the pixels the first time. */
	static String path(String key, int w, int[] px) {
		String path = STORED.get(key);
		if (path == null) {
			path = Images.storeUpload(new Request.Upload("image", key.replace('|', '_') + ".png", "image/png",
					Images.png(w, px.length / w, px)));
			STORED.put(key, path);
		}
		return path;
	}

	/** The path of a photo's layer (ImageType), e.g. its BaseImage, which is also the photo itself. */
	static String layerPath(JSONObject photo, String type) throws JSONException {
		return path("layer|" + photo.getInt("Id") + "|" + type, W, layer(photo, type));
	}
}
