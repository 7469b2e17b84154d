// Backend replacement for this project, written from the app's calls (not the original server).
// LetsCelebrateHandler.ashx: the home diaries. Stories (kind Story, with their images), likes (StoryLike, one per
// user and story) and comments (StoryComment) live in Records. A new story is stored approved ("IsApproved"):
// the moderation the app expects happens outside it; a story whose IsApproved is false is kept from members.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LetsCelebrateHandler implements Handler {

	static final int STORY_PAGE = 10;
	static final int COMMENT_PAGE = 10;

	@Override
	public String fileName() {
		return "LetsCelebrateHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		switch (section.toLowerCase(Locale.ROOT)) {
		case "getstorylist":
			return Reply.json(storyList(req));
		case "deletestory":
			return deleteStory(req);
		case "createstory":
			return createStory(req);
		case "addstoryimage":
			return addStoryImage(req);
		case "getallstoriesimg":
			return allStoriesImages(req);
		case "getstorydtlsbyid":
			return storyDetails(req);
		case "insertstorylike":
			return like(req);
		case "seemorecomments":
			return moreComments(req);
		case "insetstorycomment":
			return addComment(req);
		case "deletestorycomment":
			return deleteComment(req);
		default:
			return null;
		}
	}

	private static Reply refuse(String message) throws JSONException {
		return Reply.first(Reply.flag(false, message));
	}

	// Params type MemberStory|MyStory, SortOrder Recent|Like, CurrentStoryCount (offset), UserId
	private static JSONArray storyList(Request req) throws JSONException {
		String userId = req.text("UserId");
		final boolean mine = req.text("type").equalsIgnoreCase("MyStory");
		List<JSONObject> stories = new ArrayList<JSONObject>();
		for (JSONObject s : Records.all("Story")) {
			if (mine ? s.getString("UserId").equals(userId) : s.getBoolean("IsApproved")) {
				stories.add(s);
			}
		}
		final boolean byLikes = !mine && req.text("SortOrder").equalsIgnoreCase("Like");
		final List<JSONObject> likes = Records.all("StoryLike");
		Collections.sort(stories, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int diff = byLikes ? count(likes, b) - count(likes, a) : 0;
				return diff != 0 ? diff : Integer.parseInt(b.optString("Id")) - Integer.parseInt(a.optString("Id"));
			}
		});
		JSONArray page = new JSONArray();
		int from = offset(req.text("CurrentStoryCount"));
		for (int i = from; i < stories.size() && i < from + STORY_PAGE; i++) {
			page.put(story(req, stories.get(i), userId));
		}
		return page;
	}

	/** The story as the lists show it, IsStoryLike for the user asking. */
	private static JSONObject story(Request req, JSONObject s, String userId) throws JSONException {
		String id = s.getString("Id");
		JSONObject o = new JSONObject();
		o.put("StoryID", Integer.parseInt(id));
		o.put("Title", s.getString("Title"));
		o.put("Description", s.getString("Description"));
		o.put("UserName", s.getString("UserName"));
		o.put("IsApproved", s.getBoolean("IsApproved"));
		o.put("LikeCount", String.valueOf(count(Records.all("StoryLike"), s)));
		o.put("CommentCount", String.valueOf(count(Records.all("StoryComment"), s)));
		o.put("IsStoryLike", findLike(id, userId) != null);
		JSONArray images = images(req, s);
		o.put("CoverImg", images.length() > 0 ? images.getJSONObject(0).getString("Imagename") : "");
		return o;
	}

	/** The story's images in upload order ("Index"), as {"Imagename": url}. */
	private static JSONArray images(Request req, JSONObject s) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (s) {
			JSONArray stored = s.getJSONArray("Images");
			for (int i = 0; i < stored.length(); i++) {
				list.add(stored.getJSONObject(i));
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("Index") - b.optInt("Index");
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject image : list) {
			out.put(new JSONObject().put("Imagename", Images.url(req, image.getString("Path"))));
		}
		return out;
	}

	private static int count(List<JSONObject> records, JSONObject story) {
		int n = 0;
		for (JSONObject r : records) {
			if (r.optString("StoryId").equals(story.optString("Id"))) {
				n++;
			}
		}
		return n;
	}

	private static int offset(String text) {
		try {
			return Math.max(0, Integer.parseInt(text));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject findLike(String storyId, String userId) {
		for (JSONObject l : Records.ofUser("StoryLike", userId)) {
			if (l.optString("StoryId").equals(storyId)) {
				return l;
			}
		}
		return null;
	}

	// Params QlstStoryID, UserId, and the list's type, SortOrder, CurrentStoryCount. Reply: the list again.
	private static Reply deleteStory(Request req) throws JSONException {
		JSONObject s = Records.byId("Story", req.text("QlstStoryID"));
		if (s != null && s.getString("UserId").equals(req.text("UserId"))) {
			Records.remove("Story", s.getString("Id"));
			for (String kind : new String[] { "StoryLike", "StoryComment" }) {
				for (JSONObject r : Records.all(kind)) {
					if (r.optString("StoryId").equals(s.getString("Id"))) {
						Records.remove(kind, r.getString("Id"));
					}
				}
			}
		}
		return Reply.json(storyList(req));
	}

	// Params Title, Description, UserId, EmailId. Reply [{"StoryID"}]
	private static Reply createStory(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("UserId"));
		if (user == null) {
			return refuse("User not found.");
		}
		String title = req.text("Title");
		if (title.length() == 0) {
			return refuse("Please enter Title");
		}
		JSONObject s = new JSONObject();
		s.put("UserId", user.id);
		s.put("UserName", user.name());
		s.put("EmailId", user.email);
		s.put("Title", title);
		s.put("Description", req.text("Description"));
		s.put("IsApproved", true);
		s.put("Images", new JSONArray());
		Records.add("Story", s);
		JSONObject o = Reply.flag(true, "");
		return Reply.first(o.put("StoryID", s.getString("Id")));
	}

	// Upload: text QlstStoryID, countImageToUpload (the image's place, from 0), UserId; file part CelebrationImage
	private static Reply addStoryImage(Request req) throws JSONException {
		JSONObject s = Records.byId("Story", req.text("QlstStoryID"));
		Request.Upload file = req.file("CelebrationImage");
		if (s == null || !s.getString("UserId").equals(req.text("UserId"))) {
			return refuse("Story not found.");
		}
		if (file == null || file.data.length == 0) {
			return refuse("Please add an image.");
		}
		String path = Images.storeUpload(file);
		synchronized (s) {
			JSONArray images = s.getJSONArray("Images");
			String index = req.text("countImageToUpload");
			images.put(new JSONObject().put("Index", index.length() > 0 ? offset(index) : images.length()).put("Path", path));
		}
		return Reply.first(Reply.flag(true, "").put("ImageURL", Images.url(req, path)));
	}

	// Params UserID. Reply [{"objUserImageList": null | [{"Imagename","StoryTitle"}]}], approved stories only
	private static Reply allStoriesImages(Request req) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject s : Records.ofUser("Story", req.text("UserID"))) {
			if (s.getBoolean("IsApproved")) {
				JSONArray images = images(req, s);
				for (int i = 0; i < images.length(); i++) {
					list.put(images.getJSONObject(i).put("StoryTitle", s.getString("Title")));
				}
			}
		}
		return Reply.first(new JSONObject().put("objUserImageList", list.length() > 0 ? list : JSONObject.NULL));
	}

	// Params QlstStoryID, UserId. Reply [story + objUserImageList + first page of objCommentsList]
	private static Reply storyDetails(Request req) throws JSONException {
		JSONObject s = Records.byId("Story", req.text("QlstStoryID"));
		if (s == null) {
			return Reply.json(new JSONArray());
		}
		JSONObject o = story(req, s, req.text("UserId"));
		o.put("objUserImageList", images(req, s));
		o.put("objCommentsList", comments(req, s, 0));
		return Reply.first(o);
	}

	// Params QlstStoryID, UserId. Once per user and story.
	private static Reply like(Request req) throws JSONException {
		String userId = req.text("UserId");
		JSONObject s = Records.byId("Story", req.text("QlstStoryID"));
		if (s == null || Users.byId(userId) == null) {
			return refuse("Story not found.");
		}
		synchronized (LetsCelebrateHandler.class) {
			if (findLike(s.getString("Id"), userId) != null) {
				return refuse("You have already liked this story.");
			}
			Records.add("StoryLike", new JSONObject().put("UserId", userId).put("StoryId", s.getString("Id")));
		}
		JSONObject o = Reply.flag(true, "");
		return Reply.first(o.put("LikeCount", String.valueOf(count(Records.all("StoryLike"), s))));
	}

	/** A page of the story's comments, newest first, from the offset. */
	private static JSONArray comments(Request req, JSONObject s, int from) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : Records.all("StoryComment")) {
			if (c.optString("StoryId").equals(s.getString("Id"))) {
				all.add(0, c);
			}
		}
		String userId = req.text("UserId");
		SimpleDateFormat shown = new SimpleDateFormat("d MMM yyyy, h:mm a", Locale.ENGLISH);
		JSONArray page = new JSONArray();
		for (int i = from; i < all.size() && i < from + COMMENT_PAGE; i++) {
			JSONObject c = all.get(i);
			JSONObject o = new JSONObject();
			o.put("CommentId", Integer.parseInt(c.getString("Id")));
			o.put("CommentByUserName", c.getString("UserName"));
			o.put("UserComment", c.getString("Comment"));
			o.put("CommentDisplayTime", shown.format(new Date(c.getLong("Time"))));
			o.put("UserProfileImagePath", Images.generatedUrl(req, "user" + c.getString("UserId")));
			o.put("isItemEditable", c.getString("UserId").equals(userId));
			page.put(o);
		}
		return page;
	}

	// Params QlstStoryID, UserId, CurrentCommentsCount (offset). Reply [{"objCommentsList"}]
	private static Reply moreComments(Request req) throws JSONException {
		JSONObject s = Records.byId("Story", req.text("QlstStoryID"));
		JSONArray page = s == null ? new JSONArray() : comments(req, s, offset(req.text("CurrentCommentsCount")));
		return Reply.first(new JSONObject().put("objCommentsList", page));
	}

	// Params QlstStoryID, UserId, QlstStoryComment (the app sends '#' and '&' as %23 and %26).
	// Reply [{"TotalCommentsCnt","objCommentsList": first page, the new comment first}]
	private static Reply addComment(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("UserId"));
		JSONObject s = Records.byId("Story", req.text("QlstStoryID"));
		String text = req.text("QlstStoryComment").replace("%23", "#").replace("%26", "&");
		if (user == null || s == null) {
			return refuse("Story not found.");
		}
		if (text.length() == 0) {
			return refuse("Please enter comment");
		}
		JSONObject c = new JSONObject().put("UserId", user.id).put("UserName", user.name());
		c.put("StoryId", s.getString("Id")).put("Comment", text).put("Time", System.currentTimeMillis());
		Records.add("StoryComment", c);
		JSONObject o = Reply.flag(true, "");
		o.put("TotalCommentsCnt", String.valueOf(count(Records.all("StoryComment"), s)));
		return Reply.first(o.put("objCommentsList", comments(req, s, 0)));
	}

	// Params QlstStoryID, QlstCommentId, UserId: only the comment's author deletes it. Reply [{"TotalCommentsCnt"}]
	private static Reply deleteComment(Request req) throws JSONException {
		JSONObject s = Records.byId("Story", req.text("QlstStoryID"));
		JSONObject c = Records.byId("StoryComment", req.text("QlstCommentId"));
		if (s == null || c == null || !c.getString("StoryId").equals(s.getString("Id"))) {
			return refuse("Comment not found.");
		}
		JSONObject o;
		if (c.getString("UserId").equals(req.text("UserId"))) {
			Records.remove("StoryComment", c.getString("Id"));
			o = Reply.flag(true, "Comment deleted.");
		} else {
			o = Reply.flag(false, "You can delete only your own comments.");
		}
		return Reply.first(o.put("TotalCommentsCnt", String.valueOf(count(Records.all("StoryComment"), s))));
	}
}
