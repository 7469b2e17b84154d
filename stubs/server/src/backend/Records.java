// Backend replacement for this project, written from the app's calls (not the original server).
// The records that users make (uploads, likes, comments, requests, saved looks, projects...), kept in memory while
// the server runs, one list per kind. Each record is a JSON object; "UserId" names its owner. Shared by the handlers,
// and counted per user by RegLogin's GetStarBadgesInfo. Kinds (keep these names, so that the stars count them):
// InspirationUpload, InspirationLike, InspirationComment, IdeaUpload, IdeaLike, IdeaComment, ExpertIdeaLike,
// ExpertIdeaComment, FavouriteShade, ColourSpeak, Foresite, ColourChefImage, ColourChefLook, Project, Lead,
// Story, StoryLike, StoryComment, Invitation.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Records {

	private static final Map<String, List<JSONObject>> KINDS = new HashMap<String, List<JSONObject>>();
	private static int lastId = 0;

	private Records() {
	}

	/** Stores the record under its kind, giving it a new "Id" (unique across kinds) unless it has one; returns it. */
	public static synchronized JSONObject add(String kind, JSONObject record) throws JSONException {
		if (!record.has("Id")) {
			record.put("Id", String.valueOf(++lastId));
		}
		list(kind).add(record);
		return record;
	}

	/** The records of a kind, oldest first (a copy of the list; the records themselves are shared). */
	public static synchronized List<JSONObject> all(String kind) {
		return new ArrayList<JSONObject>(list(kind));
	}

	/** The record of a kind with the given "Id", or null. */
	public static synchronized JSONObject byId(String kind, String id) {
		for (JSONObject r : list(kind)) {
			if (r.optString("Id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** The records of a kind owned by the user ("UserId"). */
	public static synchronized List<JSONObject> ofUser(String kind, String userId) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject r : list(kind)) {
			if (r.optString("UserId").equals(userId)) {
				mine.add(r);
			}
		}
		return mine;
	}

	/** Removes the record of a kind with the given "Id"; false when there is none. */
	public static synchronized boolean remove(String kind, String id) {
		JSONObject r = byId(kind, id);
		return r != null && list(kind).remove(r);
	}

	private static List<JSONObject> list(String kind) {
		List<JSONObject> l = KINDS.get(kind);
		if (l == null) {
			l = new ArrayList<JSONObject>();
			KINDS.put(kind, l);
		}
		return l;
	}
}
