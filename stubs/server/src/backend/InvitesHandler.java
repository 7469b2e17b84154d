// Backend replacement for this project, written from the app's calls (not the original server).
// InvitesHandler.ashx: EMailInvites (featured template) and EMailCustomizedInvites (made from a story's photo).
// "Sending" records the invitation with its recipients and content in Records (kind Invitation); no mail is sent.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class InvitesHandler implements Handler {

	private static final String[] FIELDS = { "desc", "type", "venue", "date", "time", "theme" };
	private static final String[] CUSTOM_FIELDS = { "title", "story", "image" };

	@Override
	public String fileName() {
		return "InvitesHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		String s = section.toLowerCase(Locale.ROOT);
		if (s.equals("emailinvites") || s.equals("emailcustomizedinvites")) {
			return send(req, s.equals("emailcustomizedinvites"));
		}
		return null;
	}

	private static Reply answer(boolean sent, String message) throws JSONException {
		return Reply.first(new JSONObject().put("mailflag", sent).put("Message", message));
	}

	// Params desc, type, venue, date, time, theme, to (comma-separated), cc ("" or one address), username, userid;
	// custom also title, story, image
	private static Reply send(Request req, boolean custom) throws JSONException {
		Users.User user = Users.byId(req.text("userid"));
		if (user == null) {
			return answer(false, "User not found.");
		}
		JSONArray to = new JSONArray();
		for (String address : req.text("to").split(",")) {
			if (address.trim().length() > 0 && !isEmail(address.trim())) {
				return answer(false, "Please enter valid email address.");
			}
			if (address.trim().length() > 0) {
				to.put(address.trim());
			}
		}
		if (to.length() == 0) {
			return answer(false, "Please enter atleast one email id.");
		}
		String cc = req.text("cc");
		if (cc.length() > 0 && !isEmail(cc)) {
			return answer(false, "Please enter valid email address.");
		}
		JSONObject invitation = new JSONObject().put("UserId", user.id).put("UserName", req.text("username"));
		invitation.put("Custom", custom).put("To", to).put("Cc", cc);
		for (String field : FIELDS) {
			invitation.put(field, req.text(field));
		}
		if (custom) {
			for (String field : CUSTOM_FIELDS) {
				invitation.put(field, req.text(field));
			}
		}
		Records.add("Invitation", invitation);
		return answer(true, "Your invitation has been sent.");
	}

	private static boolean isEmail(String email) {
		return email.matches("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+");
	}
}
