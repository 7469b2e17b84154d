// Backend replacement for this project, written from the app's calls (not the original server).
// filehandler.ashx, section AddInspirationItemMyWall: a member's photo for the inspiration walls (file part
// InspirationImage), stored with its title, main type and room tags as an InspirationUpload record.
// The other sections of filehandler.ashx belong to other handlers.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InspirationUploadHandler implements Handler {

	@Override
	public String fileName() {
		return "filehandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		return section.equalsIgnoreCase("AddInspirationItemMyWall") ? upload(req) : null;
	}

	// Fields InspirationTitle, MainType_Id (1, 2 or 3), RoomType_Id, RoomSize_Id, RoomStyle_Id, RoomColor_Id,
	// UserIdSharedWall, UserId; file InspirationImage
	private Reply upload(Request req) throws JSONException {
		String mainType = req.text("MainType_Id");
		Request.Upload image = req.file("InspirationImage");
		String refusal = null;
		if (Users.byId(req.text("UserId")) == null) {
			refusal = "Please sign in to share a photo.";
		} else if (image == null || image.data.length == 0) {
			refusal = "Please add a photo.";
		} else if (req.text("InspirationTitle").length() == 0) {
			refusal = "Please enter wall name.";
		} else if (!isMainType(mainType)) {
			refusal = "Please select atleast one tag.";
		}
		if (refusal != null) {
			return Reply.first(Reply.flag(false, refusal));
		}
		JSONObject record = new JSONObject().put("UserId", req.text("UserId"))
				.put("Title", req.text("InspirationTitle")).put("MainType_Id", mainType)
				.put("ImagePath", Images.storeUpload(image));
		for (String tag : InspirationWallHandler.TAGS) {
			record.put(tag + "_Id", req.text(tag + "_Id"));
		}
		Records.add(InspirationWallHandler.UPLOADS, record);
		return Reply.first(Reply.flag(true, "Your photo has been uploaded."));
	}

	private static boolean isMainType(String id) throws JSONException {
		JSONArray types = Data.object(InspirationWallHandler.DATA_FILE).getJSONArray("MainTypes");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("Id").equals(id)) {
				return true;
			}
		}
		return false;
	}
}
