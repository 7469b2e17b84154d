// Backend replacement for this project, written from the app's calls (not the original server).
// IdeasEngineHandler.ashx, the members' ideas: AddIdeasWall (a photo with a title, a description and one
// category, stored as an IdeaUpload record), IdeasEngineWallItems (every member's ideas, or mine for "MY";
// filtered by category ids, "0" = all; sorted by recent or likes; paged by offset), IdeasFilter (the categories
// in data/inspiration.json), IdeasItemDetails, GetIdeasMoreComment, InsertIdeasComment, LikeIdeasWallItem,
// RemoveIdeasComment. No moderator here either: an idea shows on the wall as soon as it is stored.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class IdeasEngineHandler implements Handler {

	static final String UPLOADS = "IdeaUpload";
	static final String LIKES = "IdeaLike";
	static final String COMMENTS = "IdeaComment";

	@Override
	public String fileName() {
		return "IdeasEngineHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		switch (section.toLowerCase(Locale.ROOT)) {
		case "ideasenginewallitems":
			return wallItems(req);
		case "ideasfilter":
			return Reply.json(categories());
		case "ideasitemdetails":
			return details(req);
		case "getideasmorecomment":
			return comments(req, req.text("currentpage"));
		case "insertideascomment":
			return insertComment(req);
		case "likeideaswallitem":
			return like(req);
		case "removeideascomment":
			return removeComment(req);
		case "addideaswall":
			return upload(req);
		default:
			return null;
		}
	}

	private static JSONArray categories() throws JSONException {
		return Data.object(InspirationWallHandler.DATA_FILE).getJSONArray("IdeaCategories");
	}

	private static String category(String id) throws JSONException {
		JSONArray list = categories();
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("Id").equals(id)) {
				return list.getJSONObject(i).getString("Value");
			}
		}
		return null;
	}

	private static JSONObject itemJson(Request req, JSONObject idea, String userId) throws JSONException {
		String id = idea.getString("Id");
		return new JSONObject().put("Id", Integer.parseInt(id)).put("Title", idea.getString("Title"))
				.put("UserName", Walls.userName(idea.getString("UserId")))
				.put("Likes", String.valueOf(Walls.likes(LIKES, id)))
				.put("Comments", String.valueOf(Walls.comments(COMMENTS, id).size()))
				.put("isItemLiked", Walls.likedBy(LIKES, id, userId))
				.put("ImagePath", Images.url(req, idea.getString("ImagePath")))
				.put("InspirationItemCategories", category(idea.getString("MainType_Id")));
	}

	// Params IdeaWallType (AP, MY), SortByParam, CurrentCount, MainType_Id ("0" or ids), UserId
	private Reply wallItems(Request req) throws JSONException {
		String userId = req.text("UserId");
		List<JSONObject> ideas = req.text("IdeaWallType").equalsIgnoreCase("MY") ? Records.ofUser(UPLOADS, userId)
				: Records.all(UPLOADS);
		String filter = req.text("MainType_Id").equals("0") ? "" : req.text("MainType_Id");
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject idea : ideas) {
			if (Walls.matches(filter, idea.getString("MainType_Id"))) {
				shown.add(idea);
			}
		}
		InspirationWallHandler.sort(shown, req.text("SortByParam"), LIKES);
		JSONArray reply = new JSONArray();
		for (JSONObject idea : Walls.page(shown, req.text("CurrentCount"), InspirationWallHandler.WALL_PAGE)) {
			reply.put(itemJson(req, idea, userId));
		}
		return Reply.json(reply);
	}

	// Params UserId, IdeasItemId
	private Reply details(Request req) throws JSONException {
		JSONObject idea = Records.byId(UPLOADS, req.text("IdeasItemId"));
		if (idea == null) {
			return Reply.json(new JSONArray());
		}
		JSONArray comments = new JSONArray();
		for (JSONObject c : Walls.page(Walls.comments(COMMENTS, idea.getString("Id")), "0",
				InspirationWallHandler.COMMENT_PAGE)) {
			comments.put(Walls.wallComment(req, c));
		}
		return Reply.first(itemJson(req, idea, req.text("UserId")).put("objCommentsList", comments));
	}

	private Reply comments(Request req, String offset) throws JSONException {
		JSONArray reply = new JSONArray();
		for (JSONObject c : Walls.page(Walls.comments(COMMENTS, req.text("IdeasItemId")), offset,
				InspirationWallHandler.COMMENT_PAGE)) {
			reply.put(Walls.wallComment(req, c));
		}
		return Reply.json(reply);
	}

	// Params IdeasComment, UserId, IdeasItemId
	private Reply insertComment(Request req) throws JSONException {
		String itemId = req.text("IdeasItemId");
		String text = Walls.commentText(req.text("IdeasComment"));
		if (Records.byId(UPLOADS, itemId) == null || Users.byId(req.text("UserId")) == null || text.length() == 0) {
			return Reply.json(new JSONArray());
		}
		JSONObject comment = Walls.addComment(COMMENTS, itemId, req.text("UserId"), text);
		return Reply.first(Walls.wallComment(req, comment).put("totalComments", Walls.comments(COMMENTS, itemId).size()));
	}

	// Params UserId, IdeasItemId
	private Reply like(Request req) throws JSONException {
		String itemId = req.text("IdeasItemId");
		if (Records.byId(UPLOADS, itemId) == null || Users.byId(req.text("UserId")) == null) {
			return Reply.json(new JSONArray());
		}
		Walls.like(LIKES, itemId, req.text("UserId"));
		return Reply.first(Reply.flag(true, "").put("Likes", String.valueOf(Walls.likes(LIKES, itemId))));
	}

	// Params UserId, IdeasCommentId, IdeasItemId
	private Reply removeComment(Request req) throws JSONException {
		String itemId = req.text("IdeasItemId");
		boolean removed = Walls.removeComment(COMMENTS, itemId, req.text("IdeasCommentId"), req.text("UserId"));
		return Reply.first(Reply.flag(removed, removed ? "" : "You can delete only your own comments.")
				.put("totalComments", Walls.comments(COMMENTS, itemId).size()));
	}

	// Fields MainType_Id (one category id), IdeasTitle, IdeasDescription, UserId; file IdeasImage
	private Reply upload(Request req) throws JSONException {
		Request.Upload image = req.file("IdeasImage");
		String refusal = null;
		if (Users.byId(req.text("UserId")) == null) {
			refusal = "Please sign in to share an idea.";
		} else if (image == null || image.data.length == 0) {
			refusal = "Please add a photo.";
		} else if (req.text("IdeasTitle").length() == 0) {
			refusal = "Please enter wall name.";
		} else if (category(req.text("MainType_Id")) == null) {
			refusal = "Please select atleast one tag.";
		}
		if (refusal != null) {
			return Reply.first(Reply.flag(false, refusal));
		}
		Records.add(UPLOADS, new JSONObject().put("UserId", req.text("UserId")).put("Title", req.text("IdeasTitle"))
				.put("Description", req.text("IdeasDescription")).put("MainType_Id", req.text("MainType_Id"))
				.put("ImagePath", Images.storeUpload(image)));
		return Reply.first(Reply.flag(true, "Your idea has been uploaded."));
	}
}
