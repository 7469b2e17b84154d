// Backend replacement for this project, written from the app's calls (not the original server).
// InspirationWallHandler.ashx, the walls: InspirationWallItems (the brand wall from data/inspiration.json, the
// members' wall of every upload, my wall of my uploads; filtered by main type and room tags, sorted by recent or
// likes, paged by offset), InspirationFilterNested, InspirationWallItemDetails, InspirationWallSeeMoreComments,
// InsertInspirationWallComment, UpdateLikesForInspirationWallItem, RemoveInspirationItemComment.
// Uploads are InspirationUpload records (see InspirationUploadHandler). There is no moderator in this stand-in,
// so an upload shows on the members' wall as soon as it is stored. Precut requests (IsPrecut=yes) are not walls.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class InspirationWallHandler implements Handler {

	static final String DATA_FILE = "inspiration.json";
	static final String UPLOADS = "InspirationUpload";
	static final String LIKES = "InspirationLike";
	static final String COMMENTS = "InspirationComment";
	static final int WALL_PAGE = 6;
	static final int COMMENT_PAGE = 5;
	static final String[] TAGS = { "RoomType", "RoomSize", "RoomStyle", "RoomColor" };

	@Override
	public String fileName() {
		return "InspirationWallHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		switch (section.toLowerCase(Locale.ROOT)) {
		case "inspirationwallitems":
			return req.text("IsPrecut").equalsIgnoreCase("yes") ? null : wallItems(req);
		case "inspirationfilternested":
			return Reply.json(filterTree());
		case "inspirationwallitemdetails":
			return details(req);
		case "inspirationwallseemorecomments":
			return comments(req, req.text("CurrentCommentsCount"));
		case "insertinspirationwallcomment":
			return insertComment(req);
		case "updatelikesforinspirationwallitem":
			return like(req);
		case "removeinspirationitemcomment":
			return removeComment(req);
		default:
			return null;
		}
	}

	/** [Interior, Exterior, Colour inspiration, All], All being the interior and exterior options together. */
	static JSONArray filterTree() throws JSONException {
		JSONArray types = Data.object(DATA_FILE).getJSONArray("MainTypes");
		JSONObject all = new JSONObject();
		for (String tag : TAGS) {
			String key = "objSubList_" + tag + (tag.equals("RoomColor") ? "s" : "");
			JSONArray union = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (int t = 0; t < 2; t++) {
				JSONArray options = types.getJSONObject(t).getJSONArray(key);
				for (int i = 0; i < options.length(); i++) {
					if (!seen.contains(options.getJSONObject(i).getString("Id"))) {
						seen.add(options.getJSONObject(i).getString("Id"));
						union.put(options.getJSONObject(i));
					}
				}
			}
			all.put(key, union);
		}
		return types.put(all);
	}

	/** The item's main type and tags by name, e.g. "Interior, Living Room, Modern". */
	static String categories(JSONObject item) throws JSONException {
		JSONArray types = Data.object(DATA_FILE).getJSONArray("MainTypes");
		StringBuilder text = new StringBuilder();
		for (int t = 0; t < types.length(); t++) {
			JSONObject type = types.getJSONObject(t);
			if (!type.getString("Id").equals(item.optString("MainType_Id"))) {
				continue;
			}
			text.append(type.getString("Value"));
			for (String tag : TAGS) {
				JSONArray options = type.getJSONArray("objSubList_" + tag + (tag.equals("RoomColor") ? "s" : ""));
				for (int i = 0; i < options.length(); i++) {
					if (options.getJSONObject(i).getString("Id").equals(item.optString(tag + "_Id"))) {
						text.append(", ").append(options.getJSONObject(i).getString("Value"));
					}
				}
			}
		}
		return text.toString();
	}

	private static List<JSONObject> brandWall() throws JSONException {
		JSONArray wall = Data.object(DATA_FILE).getJSONArray("Wall");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < wall.length(); i++) {
			items.add(wall.getJSONObject(i));
		}
		return items;
	}

	private static JSONObject item(String id) throws JSONException {
		JSONObject upload = Records.byId(UPLOADS, id);
		if (upload != null) {
			return upload;
		}
		for (JSONObject item : brandWall()) {
			if (item.getString("Id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** An item as the wall lists and the detail screen read it. */
	private static JSONObject itemJson(Request req, JSONObject item, String userId) throws JSONException {
		String id = item.getString("Id");
		boolean upload = item.has("UserId");
		return new JSONObject().put("Id", Integer.parseInt(id)).put("Title", item.getString("Title"))
				.put("UserName", upload ? Walls.userName(item.getString("UserId"))
						: Data.object(DATA_FILE).getString("BrandName"))
				.put("Likes", String.valueOf(Walls.likes(LIKES, id)))
				.put("Comments", String.valueOf(Walls.comments(COMMENTS, id).size()))
				.put("isItemLiked", Walls.likedBy(LIKES, id, userId))
				.put("ImagePath", upload ? Images.url(req, item.getString("ImagePath"))
						: Images.generatedUrl(req, "wall-" + id))
				.put("InspirationItemCategories", categories(item));
	}

	// Params InspWallType (AP or "", Member, My), SortByParam (recent, likes), CurrentCount, MainType_Id,
	// RoomType_Id, RoomSize_Id, RoomStyle_Id, RoomColor_Id (comma lists of ids, "" = any), UserId
	private Reply wallItems(Request req) throws JSONException {
		String wall = req.text("InspWallType").toLowerCase(Locale.ROOT);
		String userId = req.text("UserId");
		List<JSONObject> items;
		if (wall.equals("member")) {
			items = Records.all(UPLOADS);
		} else if (wall.equals("my")) {
			items = Records.ofUser(UPLOADS, userId);
		} else {
			items = brandWall();
		}
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			boolean match = Walls.matches(req.text("MainType_Id"), item.optString("MainType_Id"));
			for (String tag : TAGS) {
				match = match && Walls.matches(req.text(tag + "_Id"), item.optString(tag + "_Id"));
			}
			if (match) {
				shown.add(item);
			}
		}
		sort(shown, req.text("SortByParam"), LIKES);
		JSONArray reply = new JSONArray();
		for (JSONObject item : Walls.page(shown, req.text("CurrentCount"), WALL_PAGE)) {
			reply.put(itemJson(req, item, userId));
		}
		return Reply.json(reply);
	}

	/** Newest first (uploads by their order, brand items by "Date"); "likes" puts the most liked first. */
	static void sort(List<JSONObject> items, String sortBy, final String likesKind) {
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (a.has("Date") && b.has("Date")) {
					return b.optString("Date").compareTo(a.optString("Date"));
				}
				return Long.compare(b.optLong("Id"), a.optLong("Id"));
			}
		});
		if (sortBy.equalsIgnoreCase("likes")) {
			Collections.sort(items, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Walls.likes(likesKind, b.optString("Id")) - Walls.likes(likesKind, a.optString("Id"));
				}
			});
		}
	}

	// Params UserId, InspirationItemId
	private Reply details(Request req) throws JSONException {
		JSONObject item = item(req.text("InspirationItemId"));
		if (item == null) {
			return Reply.json(new JSONArray());
		}
		JSONObject detail = itemJson(req, item, req.text("UserId"));
		JSONArray comments = new JSONArray();
		for (JSONObject c : Walls.page(Walls.comments(COMMENTS, item.getString("Id")), "0", COMMENT_PAGE)) {
			comments.put(Walls.wallComment(req, c));
		}
		return Reply.first(detail.put("objCommentsList", comments));
	}

	private Reply comments(Request req, String offset) throws JSONException {
		JSONArray reply = new JSONArray();
		for (JSONObject c : Walls.page(Walls.comments(COMMENTS, req.text("InspirationItemId")), offset, COMMENT_PAGE)) {
			reply.put(Walls.wallComment(req, c));
		}
		return Reply.json(reply);
	}

	// Params InspComment, UserId, InspirationItemId; replies with the new comment and the new count
	private Reply insertComment(Request req) throws JSONException {
		String itemId = req.text("InspirationItemId");
		String text = Walls.commentText(req.text("InspComment"));
		if (item(itemId) == null || Users.byId(req.text("UserId")) == null || text.length() == 0) {
			return Reply.json(new JSONArray());
		}
		JSONObject comment = Walls.addComment(COMMENTS, itemId, req.text("UserId"), text);
		return Reply.first(Walls.wallComment(req, comment).put("totalComments", Walls.comments(COMMENTS, itemId).size()));
	}

	// Params UserId, InspirationItemId
	private Reply like(Request req) throws JSONException {
		String itemId = req.text("InspirationItemId");
		if (item(itemId) == null || Users.byId(req.text("UserId")) == null) {
			return Reply.json(new JSONArray());
		}
		Walls.like(LIKES, itemId, req.text("UserId"));
		return Reply.first(Reply.flag(true, "").put("Likes", String.valueOf(Walls.likes(LIKES, itemId))));
	}

	// Params UserId, InspirationItemId, InspirationItemCommentId
	private Reply removeComment(Request req) throws JSONException {
		String itemId = req.text("InspirationItemId");
		boolean removed = Walls.removeComment(COMMENTS, itemId, req.text("InspirationItemCommentId"), req.text("UserId"));
		return Reply.first(Reply.flag(removed, removed ? "" : "You can delete only your own comments.")
				.put("totalComments", Walls.comments(COMMENTS, itemId).size()));
	}
}
