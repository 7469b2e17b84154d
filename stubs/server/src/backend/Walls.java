// Backend replacement for this project, written from the app's calls (not the original server).
// What the inspiration wall, the ideas wall and the expert ideas share: likes (one per user and item), comments
// (stored, newest first, deleted only by their author), paging by offset and comma lists of ids.
// Likes and comments are Records of the kind the caller names, each {"UserId", "ItemId", ...}.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Walls {

	private Walls() {
	}

	/** The ids of a comma list ("1,2" -> {1, 2}); empty for "". */
	static Set<String> ids(String list) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : list.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	/** True when the filter list is empty (any) or holds the value. */
	static boolean matches(String filterList, String value) {
		Set<String> wanted = ids(filterList);
		return wanted.isEmpty() || wanted.contains(value);
	}

	/** The items from the offset on, at most size of them. */
	static <T> List<T> page(List<T> items, String offset, int size) {
		int from;
		try {
			from = Math.max(0, Integer.parseInt(offset.trim()));
		} catch (NumberFormatException e) {
			from = 0;
		}
		from = Math.min(from, items.size());
		return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + size)));
	}

	static String userName(String userId) {
		Users.User user = Users.byId(userId);
		return user == null ? "" : user.name();
	}

	static String profileImage(Request req, String userId) {
		return Images.generatedUrl(req, "user-" + userId);
	}

	private static List<JSONObject> of(String kind, String itemId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : Records.all(kind)) {
			if (r.optString("ItemId").equals(itemId)) {
				list.add(r);
			}
		}
		return list;
	}

	static int likes(String kind, String itemId) {
		return of(kind, itemId).size();
	}

	static boolean likedBy(String kind, String itemId, String userId) {
		for (JSONObject like : of(kind, itemId)) {
			if (like.optString("UserId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** Records the user's like once; a second like of the same item changes nothing. */
	static synchronized void like(String kind, String itemId, String userId) throws JSONException {
		if (!likedBy(kind, itemId, userId)) {
			Records.add(kind, new JSONObject().put("UserId", userId).put("ItemId", itemId));
		}
	}

	/** The item's comments, newest first. */
	static List<JSONObject> comments(String kind, String itemId) {
		List<JSONObject> list = of(kind, itemId);
		Collections.reverse(list);
		return list;
	}

	static JSONObject addComment(String kind, String itemId, String userId, String text) throws JSONException {
		return Records.add(kind, new JSONObject().put("UserId", userId).put("ItemId", itemId)
				.put("Comment", text).put("Time", System.currentTimeMillis()));
	}

	/** Deletes the comment when it is on that item and the user wrote it. */
	static boolean removeComment(String kind, String itemId, String commentId, String userId) {
		JSONObject comment = Records.byId(kind, commentId);
		return comment != null && comment.optString("ItemId").equals(itemId)
				&& comment.optString("UserId").equals(userId) && Records.remove(kind, commentId);
	}

	static String time(JSONObject record) {
		return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(record.optLong("Time")));
	}

	/** The comment text as typed: the app sends '#' (and '&' for some screens) percent-encoded once more. */
	static String commentText(String sent) {
		try {
			return URLDecoder.decode(sent.replace("+", "%2B"), "UTF-8").trim();
		} catch (IllegalArgumentException e) {
			return sent.trim();
		} catch (UnsupportedEncodingException e) {
			return sent.trim();
		}
	}

	/** A comment as the inspiration and ideas detail screens read it. */
	static JSONObject wallComment(Request req, JSONObject c) throws JSONException {
		return new JSONObject().put("CommentId", Integer.parseInt(c.getString("Id")))
				.put("CommentByUserId", c.getString("UserId")).put("CommentByUserName", userName(c.getString("UserId")))
				.put("UserComment", c.getString("Comment")).put("CommentDisplayTime", time(c))
				.put("UserProfileImagePath", profileImage(req, c.getString("UserId")));
	}
}
