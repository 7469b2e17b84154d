// Backend replacement for this project, written from the app's calls (not the original server).
// filehandler.ashx, the Try & Decide sections: AddColourSpeakImages (upload, or without a file the service-code
// check), UploadForesiteImage, UplaodForesiteFromColorSpeak (sic), UploadColorspeakImageFromForesite.
// Records: ColourSpeak {UserId, Image, BPNumber, ServiceCode, Date} and Foresite {UserId, Image, OrderNumber,
// Remarks, Status, Date}. A service code is issued only to a user with a BP number; until then it is "0".
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public final class TryDecideUploadHandler implements Handler {

	static final String COLOUR_SPEAK = "ColourSpeak";
	static final String FORESITE = "Foresite";

	private static final AtomicInteger SERVICE_CODES = new AtomicInteger();
	private static final AtomicInteger ORDERS = new AtomicInteger();

	@Override
	public String fileName() {
		return "filehandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		switch (section.toLowerCase(Locale.ROOT)) {
		case "addcolourspeakimages":
			return req.file("ColourSpeakImage") != null ? uploadColourSpeak(req) : serviceCode(req);
		case "uploadforesiteimage":
			return uploadForesite(req);
		case "uplaodforesitefromcolorspeak":
			return foresiteFromColourSpeak(req);
		case "uploadcolorspeakimagefromforesite":
			return colourSpeakFromForesite(req);
		default:
			return null;
		}
	}

	private static Reply refuse(String message) throws JSONException {
		return Reply.first(Reply.flag(false, message));
	}

	static String today() {
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
	}

	/** Issues the request's service code when it has none yet and its user has a BP number; returns the code. */
	private static String issueCode(JSONObject request) throws JSONException {
		synchronized (request) {
			if (request.getString("ServiceCode").equals("0")) {
				Users.User user = Users.byId(request.getString("UserId"));
				String bp = user == null ? "" : user.bpNo;
				if (bp.length() > 0 && !bp.equals("0")) {
					request.put("BPNumber", bp);
					request.put("ServiceCode", String.format(Locale.US, "CS%06d", SERVICE_CODES.incrementAndGet()));
				}
			}
			return request.getString("ServiceCode");
		}
	}

	private static Reply newColourSpeak(Request req, Users.User user, String image) throws JSONException {
		JSONObject r = new JSONObject().put("UserId", user.id).put("Image", image).put("BPNumber", user.bpNo)
				.put("ServiceCode", "0").put("Date", today());
		Records.add(COLOUR_SPEAK, r);
		return colourSpeakReply(req, r, issueCode(r));
	}

	private static Reply colourSpeakReply(Request req, JSONObject r, String code) throws JSONException {
		JSONObject o = Reply.flag(true, "");
		o.put("ServiceCode", code);
		o.put("BPNumber", r.getString("BPNumber"));
		o.put("ColourSpeakId", r.getString("Id"));
		o.put("ImageURL", Images.url(req, r.getString("Image")));
		return Reply.first(o);
	}

	private static Reply newForesite(Request req, Users.User user, String image, String remarks)
			throws JSONException {
		JSONObject r = new JSONObject().put("UserId", user.id).put("Image", image).put("Remarks", remarks)
				.put("OrderNumber", String.format(Locale.US, "FS%06d", ORDERS.incrementAndGet()))
				.put("Status", "Pending").put("Date", today());
		Records.add(FORESITE, r);
		JSONObject o = Reply.flag(true, "");
		o.put("OrderNumber", r.getString("OrderNumber"));
		o.put("ImageURL", Images.url(req, image));
		return Reply.first(o);
	}

	/** The record of the kind whose key has the value and which the user owns, or null. */
	private static JSONObject owned(String kind, String key, String value, String userId) {
		for (JSONObject r : Records.ofUser(kind, userId)) {
			if (r.optString(key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	// Params UserId; file ColourSpeakImage
	private Reply uploadColourSpeak(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("UserId"));
		if (user == null) {
			return refuse("User not found.");
		}
		return newColourSpeak(req, user, Images.storeUpload(req.file("ColourSpeakImage")));
	}

	// Params ColourSpeakId, UserId (ImageURL, BPNumber are sent too)
	private Reply serviceCode(Request req) throws JSONException {
		String id = req.text("ColourSpeakId");
		JSONObject r = owned(COLOUR_SPEAK, "Id", id, req.text("UserId"));
		if (r == null) {
			return refuse(id.length() == 0 ? "Please attach a photo of your room." : "No such Colour Speak request.");
		}
		String code = issueCode(r);
		if (code.equals("0")) {
			return refuse("Your service code is not yet generated.");
		}
		return colourSpeakReply(req, r, code);
	}

	// Params Remarks, UserId; file ForeSiteImage
	private Reply uploadForesite(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("UserId"));
		if (user == null) {
			return refuse("User not found.");
		}
		Request.Upload photo = req.file("ForeSiteImage");
		if (photo == null) {
			return refuse("Please attach a photo of your room.");
		}
		return newForesite(req, user, Images.storeUpload(photo), req.text("Remarks"));
	}

	// Params ColorSpeakId, Remarks, UserId
	private Reply foresiteFromColourSpeak(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("UserId"));
		JSONObject speak = user == null ? null : owned(COLOUR_SPEAK, "Id", req.text("ColorSpeakId"), user.id);
		if (speak == null) {
			return refuse("No such Colour Speak request.");
		}
		return newForesite(req, user, speak.getString("Image"), req.text("Remarks"));
	}

	// Params OrderNumber, UserId (ForesiteImageURL is sent too)
	private Reply colourSpeakFromForesite(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("UserId"));
		JSONObject order = user == null ? null : owned(FORESITE, "OrderNumber", req.text("OrderNumber"), user.id);
		if (order == null) {
			return refuse("No such Foresite order.");
		}
		return newColourSpeak(req, user, order.getString("Image"));
	}
}
