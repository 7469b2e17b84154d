// Backend replacement for this project, written from the app's calls (not the original server).
// LeadMstHandler.ashx: InsertMobileLeads checks a paint-service callback request and stores it in Records kind
// "Lead".
package backend;

import org.json.JSONException;
import org.json.JSONObject;

public final class LeadMstHandler implements Handler {

	static final String KIND = "Lead";

	@Override
	public String fileName() {
		return "LeadMstHandler.ashx";
	}

	// Params firstname, lastname, mobilenumber, emailaddr, leadtype (APHS | CHH), devicetype, UserId
	@Override
	public Reply handle(String section, Request req) throws Exception {
		if (!section.equalsIgnoreCase("InsertMobileLeads")) {
			return null;
		}
		String first = req.text("firstname");
		String last = req.text("lastname");
		String email = req.text("emailaddr");
		String mobile = req.text("mobilenumber");
		String type = req.text("leadtype");
		if (first.length() == 0 || last.length() == 0) {
			return refuse("Please enter your first and last name.");
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return refuse("Please enter a valid email address.");
		}
		if (!mobile.matches("[0-9]{10,15}")) {
			return refuse("Please enter a valid mobile number.");
		}
		if (!type.equals("APHS") && !type.equals("CHH")) {
			return refuse("Please select a service.");
		}
		Records.add(KIND, new JSONObject().put("UserId", req.text("UserId")).put("FirstName", first)
				.put("LastName", last).put("Email", email).put("Mobile", mobile).put("LeadType", type)
				.put("DeviceType", req.text("devicetype")));
		return Reply.first(Reply.flag(true, "Thank you. Our representative will contact you shortly."));
	}

	private static Reply refuse(String message) throws JSONException {
		return Reply.first(Reply.flag(false, message));
	}
}
