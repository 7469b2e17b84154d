// Backend replacement for this project, written from the app's calls (not the original server).
// ProjectPlannerHandler.ashx: fetchprocessdetails works out each room's schedule from data/planner_steps.json;
// submitprocessdetails, fetchprojectdetails, fetchroomdetails, fetchroomprocessdetails and deleteprojectdetails
// keep the user's projects in Records kind "Project" (the project JSON, its "Id" being the ProjectId).
// Dates travel as MM/dd/yyyy; replies are JSON objects.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ProjectPlannerHandler implements Handler {

	static final String KIND = "Project";
	private static final DateTimeFormatter READ = DateTimeFormatter.ofPattern("M/d/yyyy");
	private static final DateTimeFormatter WRITE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	/** Interior rooms are sent as carpet area; the walls to paint are 3.5 times that (as the app reckons). */
	private static final double WALL_PER_CARPET = 3.5;

	@Override
	public String fileName() {
		return "ProjectPlannerHandler.ashx";
	}

	@Override
	public Reply handle(String section, Request req) throws Exception {
		switch (section.toLowerCase(Locale.ROOT)) {
		case "fetchprocessdetails":
			return Reply.json(schedule(new JSONObject(req.text("data"))));
		case "submitprocessdetails":
			return submit(req);
		case "fetchprojectdetails":
			return projectList(req.text("UserId"));
		case "deleteprojectdetails":
			JSONObject gone = owned(req);
			if (gone != null) {
				Records.remove(KIND, gone.getString("Id"));
			}
			return projectList(req.text("UserId"));
		case "fetchroomdetails":
			return project(owned(req), "RoomList");
		case "fetchroomprocessdetails":
			return project(owned(req), "DetailRoomList");
		default:
			return null;
		}
	}

	/** The project with rooms under DetailRoomList, each room given its steps, dates and days. */
	static JSONObject schedule(JSONObject project) throws JSONException {
		JSONObject steps = Data.object("planner_steps.json");
		boolean exterior = project.optString("Surface").equalsIgnoreCase("Exterior");
		JSONArray rooms = rooms(project);
		JSONArray scheduled = new JSONArray();
		for (int i = 0; i < rooms.length(); i++) {
			JSONObject room = new JSONObject(rooms.getJSONObject(i).toString());
			LocalDate day = date(room.optString("StartDate"));
			if (day != null) {
				double area = number(room.optString("Area")) * (exterior ? 1 : WALL_PER_CARPET);
				JSONArray list = new JSONArray();
				int total = 0;
				for (JSONObject step : stepsFor(steps, room)) {
					int days = (int) Math.max(1, Math.ceil(area / step.getDouble("SqFtPerDay")));
					LocalDate end = day.plusDays(days - 1);
					list.put(new JSONObject().put("Name", step.getString("Name")).put("TotalDuration", "" + days)
							.put("StartDate", WRITE.format(day)).put("EndDate", WRITE.format(end)));
					total += days;
					day = end.plusDays(1);
				}
				room.put("ProcessList", list);
				room.put("EndDate", WRITE.format(day.minusDays(1)));
				room.put("TotalDuration", "" + total);
			}
			scheduled.put(room);
		}
		return withRooms(project, scheduled, "DetailRoomList");
	}

	private static List<JSONObject> stepsFor(JSONObject steps, JSONObject room) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray base = steps.getJSONArray(room.optString("Paint").equalsIgnoreCase("Repainting") ? "Repainting" : "Painting");
		for (int i = 0; i < base.length(); i++) {
			list.add(base.getJSONObject(i));
		}
		JSONObject finishes = steps.getJSONObject("Finish");
		for (Iterator<String> it = finishes.keys(); it.hasNext();) {
			String type = it.next();
			if (type.equalsIgnoreCase(room.optString("PaintType"))) {
				list.add(finishes.getJSONObject(type));
			}
		}
		return list;
	}

	// Params UserId, data (project with DetailRoomList; ProjectId "" for a new one)
	private Reply submit(Request req) throws JSONException {
		String userId = req.text("UserId");
		JSONObject sent;
		try {
			sent = new JSONObject(req.text("data"));
		} catch (JSONException e) {
			return Reply.json(new JSONObject().put("ProjectList", new JSONArray()));
		}
		JSONArray rooms = rooms(sent);
		if (userId.length() == 0 || sent.optString("ProjectName").trim().length() == 0 || rooms.length() == 0) {
			return Reply.json(new JSONObject().put("ProjectList", new JSONArray()));
		}
		JSONObject project = withRooms(sent, rooms, "DetailRoomList");
		project.put("UserId", userId);
		String id = sent.optString("ProjectId");
		if (id.length() == 0) {
			project.remove("ProjectId");
			Records.add(KIND, project);
		} else {
			JSONObject stored = Records.byId(KIND, id);
			if (stored == null || !stored.optString("UserId").equals(userId)) {
				return Reply.json(new JSONObject().put("ProjectList", new JSONArray()));
			}
			synchronized (stored) {
				for (String key : keys(stored)) {
					if (!key.equals("Id")) {
						stored.remove(key);
					}
				}
				for (String key : keys(project)) {
					if (!key.equals("ProjectId")) {
						stored.put(key, project.get(key));
					}
				}
			}
		}
		return projectList(userId);
	}

	private static Reply projectList(String userId) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject p : Records.ofUser(KIND, userId)) {
			list.put(copy(p, "RoomList"));
		}
		return Reply.json(new JSONObject().put("ProjectList", list));
	}

	private static Reply project(JSONObject stored, String roomsKey) throws JSONException {
		return Reply.json(stored == null ? new JSONObject() : copy(stored, roomsKey));
	}

	/** The stored project of the asking user named by "projectid", or null. */
	private static JSONObject owned(Request req) {
		JSONObject p = Records.byId(KIND, req.text("projectid"));
		return p != null && p.optString("UserId").equals(req.text("UserId")) ? p : null;
	}

	/** A stored project as the app reads it: ProjectId set, rooms under the key asked for. */
	private static JSONObject copy(JSONObject stored, String roomsKey) throws JSONException {
		synchronized (stored) {
			JSONObject p = withRooms(stored, stored.getJSONArray("DetailRoomList"), roomsKey);
			p.put("ProjectId", stored.getString("Id"));
			p.remove("Id");
			p.remove("UserId");
			return p;
		}
	}

	private static JSONArray rooms(JSONObject project) {
		JSONArray rooms = project.optJSONArray("DetailRoomList");
		if (rooms == null) {
			rooms = project.optJSONArray("RoomList");
		}
		return rooms == null ? new JSONArray() : rooms;
	}

	/** A copy of the project with these rooms under roomsKey, its dates spanning theirs. */
	private static JSONObject withRooms(JSONObject project, JSONArray rooms, String roomsKey) throws JSONException {
		JSONObject p = new JSONObject(project.toString());
		p.remove("RoomList");
		p.remove("DetailRoomList");
		p.put(roomsKey, new JSONArray(rooms.toString()));
		LocalDate first = null, last = null;
		for (int i = 0; i < rooms.length(); i++) {
			LocalDate s = date(rooms.getJSONObject(i).optString("StartDate"));
			LocalDate e = date(rooms.getJSONObject(i).optString("EndDate"));
			first = s != null && (first == null || s.isBefore(first)) ? s : first;
			last = e != null && (last == null || e.isAfter(last)) ? e : last;
		}
		if (first != null && last != null) {
			p.put("StartDate", WRITE.format(first));
			p.put("EndDate", WRITE.format(last));
			p.put("TotalDuration", "" + (ChronoUnit.DAYS.between(first, last) + 1));
		}
		return p;
	}

	private static List<String> keys(JSONObject o) {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		return keys;
	}

	private static LocalDate date(String text) {
		try {
			return text.length() == 0 ? null : LocalDate.parse(text.trim(), READ);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
