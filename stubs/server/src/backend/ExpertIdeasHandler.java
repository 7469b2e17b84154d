// Backend replacement for this project, written from the app's calls (not the original server).
// ExpertIdeasHandler.ashx, the experts' posts of data/inspiration.json: GetExpertIdeas (newest first, paged by
// offset), GetExpertIdeaDetailsWithComments, InsertExpertIdeaComment, UpdateExpertIdeaLike and
// DeleteExpertIdeaComment (which the app also sends with Id=-1 only to page its comments: a no-op).
// Comments go out oldest first, all of them, as the app pages them itself.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class ExpertIdeasHandler implements Handler {

	static final String LIKES = "ExpertIdeaLike";
	static final String COMMENTS = "ExpertIdeaComment";
	static final int PAGE = 5;

	@Override
	public String fileName() {
		return "ExpertIdeasHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		switch (section.toLowerCase(Locale.ROOT)) {
		case "getexpertideas":
			return list(req);
		case "getexpertideadetailswithcomments":
			return details(req, req.text("Id"));
		case "insertexpertideacomment":
			return insertComment(req);
		case "updateexpertidealike":
			return like(req);
		case "deleteexpertideacomment":
			return deleteComment(req);
		default:
			return null;
		}
	}

	private static List<JSONObject> posts() throws JSONException {
		JSONArray data = Data.object(InspirationWallHandler.DATA_FILE).getJSONArray("ExpertIdeas");
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (int i = 0; i < data.length(); i++) {
			posts.add(data.getJSONObject(i));
		}
		Collections.sort(posts, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(date(b), date(a));
			}
		});
		return posts;
	}

	private static long date(JSONObject post) {
		try {
			return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH).parse(post.optString("InsertedDate"))
					.getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static JSONObject post(String id) throws JSONException {
		for (JSONObject post : posts()) {
			if (post.getString("Id").equals(id)) {
				return post;
			}
		}
		return null;
	}

	/** One block of a post: its heading fields with the text and image of section i. */
	private static JSONObject block(Request req, JSONObject post, int i) throws JSONException {
		JSONObject block = new JSONObject();
		for (String key : new String[] { "BlogTitle", "InsertedDate", "BloggerName", "BloggerDescription" }) {
			block.put(key, post.getString(key));
		}
		return block.put("BlogDescription", post.getJSONArray("Sections").getString(i))
				.put("BlogImage", Images.generatedUrl(req, "expert-" + post.getString("Id") + "-" + i));
	}

	// Params CurrentItemsCount, UserId
	private Reply list(Request req) throws JSONException {
		JSONArray reply = new JSONArray();
		for (JSONObject post : Walls.page(posts(), req.text("CurrentItemsCount"), PAGE)) {
			reply.put(block(req, post, 0).put("Id", Integer.parseInt(post.getString("Id"))));
		}
		return Reply.json(reply);
	}

	private static JSONArray commentList(Request req, String postId) throws JSONException {
		List<JSONObject> comments = Walls.comments(COMMENTS, postId);
		Collections.reverse(comments);
		JSONArray list = new JSONArray();
		for (JSONObject c : comments) {
			list.put(new JSONObject().put("Id", Integer.parseInt(c.getString("Id")))
					.put("CommentByUserName", Walls.userName(c.getString("UserId"))).put("Comment", c.getString("Comment"))
					.put("CommentDate", Walls.time(c)).put("ProfilePic", Walls.profileImage(req, c.getString("UserId")))
					.put("isItemEditable", c.getString("UserId").equals(req.text("UserId"))));
		}
		return list;
	}

	private static JSONObject counts(Request req, String postId) throws JSONException {
		JSONArray comments = commentList(req, postId);
		return new JSONObject().put("CommentsCount", String.valueOf(comments.length())).put("objCommentsList", comments);
	}

	// Params CurrentItemsCount, UserId, Id
	private Reply details(Request req, String id) throws JSONException {
		JSONObject post = post(id);
		if (post == null) {
			return Reply.json(new JSONArray());
		}
		JSONArray blocks = new JSONArray();
		for (int i = 0; i < post.getJSONArray("Sections").length(); i++) {
			blocks.put(block(req, post, i));
		}
		return Reply.first(counts(req, id).put("BlogId", id).put("objDetailList", blocks)
				.put("LikesCount", String.valueOf(Walls.likes(LIKES, id)))
				.put("isItemLiked", Walls.likedBy(LIKES, id, req.text("UserId"))));
	}

	// Params CurrentItemsCount, UserId, Id, Comment
	private Reply insertComment(Request req) throws JSONException {
		String id = req.text("Id");
		String text = Walls.commentText(req.text("Comment"));
		if (post(id) == null || Users.byId(req.text("UserId")) == null || text.length() == 0) {
			return Reply.json(new JSONArray());
		}
		Walls.addComment(COMMENTS, id, req.text("UserId"), text);
		return Reply.first(counts(req, id));
	}

	// Params UserId, Id
	private Reply like(Request req) throws JSONException {
		String id = req.text("Id");
		if (post(id) == null || Users.byId(req.text("UserId")) == null) {
			return Reply.json(new JSONArray());
		}
		Walls.like(LIKES, id, req.text("UserId"));
		return Reply.first(Reply.flag(true, "").put("LikesCount", String.valueOf(Walls.likes(LIKES, id))));
	}

	// Params CurrentItemsCount, UserId, Id, CommentId
	private Reply deleteComment(Request req) throws JSONException {
		String id = req.text("Id");
		if (post(id) == null) {
			return Reply.first(new JSONObject());
		}
		Walls.removeComment(COMMENTS, id, req.text("CommentId"), req.text("UserId"));
		return Reply.first(counts(req, id));
	}
}
