// Backend replacement for this project, written from the app's calls (not the original server).
// RegLogin.ashx: Register, Login, MyProfile, EditProfile, EditAddressDtls, ChangePassword, GetState, GetCity,
// GetStarBadgesInfo. Users live in Users (memory); states and their cities come from data/states.json.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Locale;

public final class RegLoginHandler implements Handler {

	static final String STATES_FILE = "states.json";

	@Override
	public String fileName() {
		return "RegLogin.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		switch (section.toLowerCase(Locale.ROOT)) {
		case "register":
			return register(req);
		case "login":
			return login(req);
		case "myprofile":
			return myProfile(req);
		case "editprofile":
			return editProfile(req);
		case "editaddressdtls":
			return editAddress(req);
		case "changepassword":
			return changePassword(req);
		case "getstate":
			return getState(req);
		case "getcity":
			return getCity(req);
		case "getstarbadgesinfo":
			return starBadges(req);
		default:
			return null;
		}
	}

	private static Reply refuse(String message) throws JSONException {
		return Reply.first(Reply.flag(false, message));
	}

	// Params QlstEmail, QlstPassword, QlstFirstName, QlstLastName, QlstMobile, QlstTerms, QlstUpdatesFromAp
	private Reply register(Request req) throws JSONException {
		String email = req.text("QlstEmail");
		String password = req.text("QlstPassword");
		String first = req.text("QlstFirstName");
		String last = req.text("QlstLastName");
		String mobile = req.text("QlstMobile");
		if (!isEmail(email)) {
			return refuse("Please enter a valid email address.");
		}
		if (password.length() < 6) {
			return refuse("Your password should be at least 6 characters long.");
		}
		if (first.length() == 0 || last.length() == 0) {
			return refuse("Please enter your first and last name.");
		}
		if (!req.text("QlstTerms").equalsIgnoreCase("Y")) {
			return refuse("Please accept the Terms & Conditions.");
		}
		Users.User user = Users.register(email, password, first, last, mobile,
				req.text("QlstUpdatesFromAp").equalsIgnoreCase("Y"));
		if (user == null) {
			return refuse("This email address is already registered.");
		}
		return Reply.first(Reply.flag(true, "Registration successful. Please log in."));
	}

	// Params QlstEmail, QlstPassword
	private Reply login(Request req) throws JSONException {
		Users.User user = Users.byEmail(req.text("QlstEmail"));
		if (user == null) {
			return refuse("This email address is not registered.");
		}
		String name;
		synchronized (user) {
			if (!user.password.equals(req.text("QlstPassword"))) {
				return refuse("Incorrect password.");
			}
			name = user.name();
		}
		JSONObject o = Reply.flag(true, "");
		o.put("Id", user.id);
		o.put("Name", name);
		o.put("EmailId", user.email);
		o.put("Section", "Login");
		o.put("BPNo", user.bpNo);
		return Reply.first(o);
	}

	// Params UserRegId
	private Reply myProfile(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("UserRegId"));
		if (user == null) {
			return refuse("User not found.");
		}
		JSONObject o = Reply.flag(true, "");
		synchronized (user) {
			o.put("BPNo", user.bpNo);
			o.put("DateOfBirth", user.dateOfBirth);
			o.put("Gender", user.gender);
			o.put("Pincode", user.pincode);
			o.put("Mobile", user.mobile);
			o.put("PhoneNo", user.phoneNo);
			o.put("FirstName", user.firstName);
			o.put("LastName", user.lastName);
			o.put("HouseNumber", user.houseNumber);
			o.put("Floor", user.floor);
			o.put("Building", user.building);
			o.put("StreetName", user.streetName);
			o.put("Landmark", user.landmark);
			o.put("Area", user.area);
			o.put("State", user.state);
			o.put("City", user.city);
		}
		return Reply.first(o);
	}

	// Params QlstFirstName, QlstLastName, QlstMobile, QlstPhoneNo, QlstDateOfBirth (M/d/yyyy), QlstUserRegId
	private Reply editProfile(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("QlstUserRegId"));
		if (user == null) {
			return refuse("User not found.");
		}
		String first = req.text("QlstFirstName");
		String last = req.text("QlstLastName");
		if (first.length() == 0 || last.length() == 0) {
			return refuse("Please enter your first and last name.");
		}
		String dob = req.text("QlstDateOfBirth");
		if (dob.length() > 0) {
			dob = normalDate(dob);
			if (dob == null) {
				return refuse("Please enter a valid Date of birth.");
			}
		}
		synchronized (user) {
			user.firstName = first;
			user.lastName = last;
			user.mobile = req.text("QlstMobile");
			user.phoneNo = req.text("QlstPhoneNo");
			user.dateOfBirth = dob;
		}
		return Reply.first(Reply.flag(true, "Your profile has been updated."));
	}

	// Params QlstHouseNumber, QlstFloor, QlstStreetName, QlstLandmark, QlstArea, QlstBuilding,
	// QlstState (state code; "" keeps the stored state), QlstCity (name), QlstPincode, QlstUserRegId
	private Reply editAddress(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("QlstUserRegId"));
		if (user == null) {
			return refuse("User not found.");
		}
		String code = req.text("QlstState");
		String stateName = null;
		if (code.length() > 0) {
			JSONObject state = findState(code, null);
			if (state == null) {
				return refuse("Please select a valid State.");
			}
			stateName = state.getString("StateName");
		}
		synchronized (user) {
			user.houseNumber = req.text("QlstHouseNumber");
			user.floor = req.text("QlstFloor");
			user.building = req.text("QlstBuilding");
			user.streetName = req.text("QlstStreetName");
			user.landmark = req.text("QlstLandmark");
			user.area = req.text("QlstArea");
			if (stateName != null) {
				user.state = stateName;
			}
			user.city = req.text("QlstCity");
			user.pincode = req.text("QlstPincode");
		}
		return Reply.first(Reply.flag(true, "Your address has been updated."));
	}

	// Params QlstUserName (e-mail), QlstOldPassword, QlstNewPassword, QlstRegId
	private Reply changePassword(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("QlstRegId"));
		if (user == null || !user.email.equalsIgnoreCase(req.text("QlstUserName"))) {
			return refuse("User not found.");
		}
		String newPassword = req.text("QlstNewPassword");
		synchronized (user) {
			if (!user.password.equals(req.text("QlstOldPassword"))) {
				return refuse("Your old password is incorrect.");
			}
			if (newPassword.length() < 6) {
				return refuse("Your password should be at least 6 characters long.");
			}
			user.password = newPassword;
		}
		return Reply.first(Reply.flag(true, "Your password has been changed."));
	}

	// Params country. Reply {"flag","StateList":[{"StateCode","StateName"}]}
	private Reply getState(Request req) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray states = states(req.text("country"));
		for (int i = 0; i < states.length(); i++) {
			JSONObject s = states.getJSONObject(i);
			list.put(new JSONObject().put("StateCode", s.getString("StateCode")).put("StateName", s.getString("StateName")));
		}
		JSONObject o = new JSONObject().put("flag", list.length() > 0 ? "true" : "false");
		if (list.length() == 0) {
			o.put("Message", "No states found.");
		}
		return Reply.json(o.put("StateList", list));
	}

	// Params country, state (name). Reply {"flag","CityList":[{"CityName"}]}
	private Reply getCity(Request req) throws JSONException {
		JSONArray list = new JSONArray();
		JSONObject state = findState(null, req.text("state"));
		if (state != null && sameCountry(req.text("country"))) {
			JSONArray cities = state.getJSONArray("Cities");
			for (int i = 0; i < cities.length(); i++) {
				list.put(new JSONObject().put("CityName", cities.getString(i)));
			}
		}
		JSONObject o = new JSONObject().put("flag", list.length() > 0 ? "true" : "false");
		if (list.length() == 0) {
			o.put("Message", "No cities found for this state.");
		}
		return Reply.json(o.put("CityList", list));
	}

	static final int REGISTRATION_STARS = 50;
	static final int STARS_PER_BADGE = 100;

	/** The star rules: each record the user made, of the kind, earns the stars, in the area the screen shows. */
	static final Object[][] STAR_RULES = {
		{"InspirationUpload", "GetInspired", 10}, {"IdeaUpload", "GetInspired", 10},
		{"InspirationComment", "GetInspired", 2}, {"IdeaComment", "GetInspired", 2},
		{"ExpertIdeaComment", "GetInspired", 2}, {"InspirationLike", "GetInspired", 1},
		{"IdeaLike", "GetInspired", 1}, {"ExpertIdeaLike", "GetInspired", 1}, {"FavouriteShade", "GetInspired", 1},
		{"ColourSpeak", "TryandDecide", 10}, {"Foresite", "TryandDecide", 10}, {"ColourChefLook", "TryandDecide", 10},
		{"ColourChefImage", "TryandDecide", 1},
		{"Project", "MakeItHappen", 10}, {"Lead", "MakeItHappen", 5},
		{"Story", "ExperienceMagic", 10}, {"Invitation", "ExperienceMagic", 5},
		{"StoryComment", "ExperienceMagic", 2}, {"StoryLike", "ExperienceMagic", 1},
	};

	// Params userid. Reply {TotalStar, TotalBadges, RedeemedBadges, PendingBadges, Registration, ExperienceMagic,
	// GetInspired, TryandDecide, MakeItHappen}: stars per area by STAR_RULES, one badge per STARS_PER_BADGE stars.
	// Nothing in the app redeems a badge, so every badge earned is pending.
	private Reply starBadges(Request req) throws JSONException {
		Users.User user = Users.byId(req.text("userid"));
		if (user == null) {
			return Reply.json(Reply.flag(false, "User not found."));
		}
		JSONObject o = new JSONObject().put("Registration", REGISTRATION_STARS).put("GetInspired", 0)
				.put("TryandDecide", 0).put("MakeItHappen", 0).put("ExperienceMagic", 0);
		int total = REGISTRATION_STARS;
		for (Object[] rule : STAR_RULES) {
			int stars = Records.ofUser((String) rule[0], user.id).size() * (Integer) rule[2];
			o.put((String) rule[1], o.getInt((String) rule[1]) + stars);
			total += stars;
		}
		int badges = total / STARS_PER_BADGE;
		return Reply.json(o.put("TotalStar", total).put("TotalBadges", badges).put("RedeemedBadges", 0)
				.put("PendingBadges", badges));
	}

	/** The states of the data file, or none when a country is given that is not the file's. */
	private static JSONArray states(String country) throws JSONException {
		if (!sameCountry(country)) {
			return new JSONArray();
		}
		return Data.object(STATES_FILE).getJSONArray("States");
	}

	private static boolean sameCountry(String country) throws JSONException {
		return country.length() == 0 || country.equals(Data.object(STATES_FILE).getString("Country"));
	}

	/** The state entry with this code, or (code null) with this name, both ignoring case; null if none. */
	private static JSONObject findState(String code, String name) throws JSONException {
		JSONArray states = Data.object(STATES_FILE).getJSONArray("States");
		for (int i = 0; i < states.length(); i++) {
			JSONObject s = states.getJSONObject(i);
			String value = code != null ? s.getString("StateCode") : s.getString("StateName");
			if (value.equalsIgnoreCase(code != null ? code : name.trim())) {
				return s;
			}
		}
		return null;
	}

	private static boolean isEmail(String email) {
		return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	/** "M/d/yyyy" without leading zeros, or null when the text is not a valid date in that order. */
	static String normalDate(String text) {
		String[] parts = text.split("/");
		if (parts.length != 3) {
			return null;
		}
		try {
			int m = Integer.parseInt(parts[0].trim());
			int d = Integer.parseInt(parts[1].trim());
			int y = Integer.parseInt(parts[2].trim());
			if (y < 1000 || y > 9999) {
				return null;
			}
			LocalDate.of(y, m, d);
			return m + "/" + d + "/" + y;
		} catch (NumberFormatException e) {
			return null;
		} catch (DateTimeException e) {
			return null;
		}
	}
}
