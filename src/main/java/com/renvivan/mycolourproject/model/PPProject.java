/*
 * Holds a painting project with its rooms and start and end dates, and converts it to and from
 * JSON. The caller supplies the key for the room array and the key for each room's process list.
 * parseJSON keeps the current value of any scalar field whose key is missing, empty or the text
 * "null", and it rebuilds RoomList from the array. toJsonObject writes the same keys back, with
 * dates as MM/dd/yyyy, and returns the serialized text.
 */
package com.renvivan.mycolourproject.model;

import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPProject {

	public String UserID = "";
	public String ProjectID = "";
	public String ProjectName = "";
	public String TotalDuration = "";
	public String SurfaceType = "";
	public List<PPRoom> RoomList;
	public Date StartDate;
	public Date EndDate;

	/**
	 * Starts with an empty room list, so toJsonObject writes an empty array rather than failing.
	 */
	public PPProject() {
		RoomList = new ArrayList<PPRoom>();

		UserID = ApplicationVariables.USER_ID+"";
	}

	public PPProject(String _UserID, String _ProjectID, String _ProjectName, String _TotalDuration, String _SurfaceType,
					 String _PaintType, String _TotalArea, Date _StartDate, Date _EndDate) {
		UserID = _UserID;
		ProjectID = _ProjectID;
		ProjectName = _ProjectName;
		TotalDuration = _TotalDuration;
		SurfaceType = _SurfaceType;
		StartDate = _StartDate;
		EndDate = _EndDate;
		RoomList = new ArrayList<PPRoom>();
	}

	/**
	 * Fields keep their initializers as defaults here, so after parsing, keys that are absent
	 * leave the strings empty and the dates null.
	 */
	public PPProject(JSONObject project, String itemListFieldName, String processListFieldName) {
		parseJSON(project, itemListFieldName, processListFieldName);
	}

	public void parseJSON(JSONObject project, String itemListFieldName, String processListFieldName) {
		UserID = getJsonValue(project, "UserID", UserID);
		ProjectID = getJsonValue(project, "ProjectId", ProjectID);
		ProjectName = getJsonValue(project, "ProjectName", ProjectName);
		SurfaceType = getJsonValue(project, "Surface", SurfaceType);
		TotalDuration = getJsonValue(project, "TotalDuration", TotalDuration);

		SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
		// The fallback is the current date reformatted, so a missing key re-parses the existing
		// value; when the date is null the fallback is "", and the parse is skipped.
		String sdate = getJsonValue(project, "StartDate", (StartDate == null? "" : formater.format(StartDate)));
		String edate = getJsonValue(project, "EndDate", (EndDate == null? "" : formater.format(EndDate)));

		// Both dates share one try, so if StartDate fails to parse, EndDate is not parsed and
		// keeps its previous value.
		try {
			if (!sdate.equalsIgnoreCase(""))
				StartDate = formater.parse(sdate);

			if (!edate.equalsIgnoreCase(""))
				EndDate = formater.parse(edate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// RoomList is replaced even when the room key is absent, so calling parseJSON again on an
		// object without rooms drops any rooms already held.
		RoomList = new ArrayList<PPRoom>();

		try {
			// The room key must hold a non-empty array; a value that is not an array throws, which
			// the catch below handles, and rooms parsed before a failing element stay in the list.
			if (project.has(itemListFieldName) && project.getJSONArray(itemListFieldName).length() > 0) {
				JSONArray arrayRooms = project.getJSONArray(itemListFieldName);

				for (int r= 0; r<arrayRooms.length(); r++) {
					JSONObject room = arrayRooms.getJSONObject(r);
					PPRoom parsedRoom = new PPRoom(room, processListFieldName);
					RoomList.add(parsedRoom);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String toJsonObject( String itemListFieldName, String processListFieldName) {
		JSONObject project = new JSONObject();
		SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");

		try {
			project.put("UserID", UserID);
			project.put("ProjectId", ProjectID);
			project.put("ProjectName", ProjectName);
			project.put("Surface", SurfaceType);
			project.put("TotalDuration", TotalDuration);
			project.put("StartDate", (StartDate == null? "" : formater.format(StartDate)));
			project.put("EndDate", (EndDate == null? "" : formater.format(EndDate)));

			// Builds the room array as text: each room's JSON is joined with commas and wrapped in
			// brackets, then parsed back into a JSONArray; two rooms give "[{...},{...}]", and
			// none give "[]".
			String roomlist = "";

			for (PPRoom room: RoomList) {
				if (!roomlist.equalsIgnoreCase("")) {
					roomlist+= ",";
				}

				roomlist += room.toJsonObject(processListFieldName);
			}

			// If the joined text is not valid JSON, the exception skips this key, while the keys
			// put before it stay in the output.
			project.put(itemListFieldName, new JSONArray("[" +roomlist+ "]"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return project.toString();
	}

	/**
	 * Returns the default when the key is missing or its string form is empty or "null" in any
	 * letter case; otherwise it returns the value as a string, and a failing read also falls back
	 * to the default.
	 */
	private String getJsonValue(JSONObject obj, String fieldName, String defaultValue) {	
		String fieldValue = defaultValue;

		try {
			if (obj.has(fieldName) && !obj.getString(fieldName).equalsIgnoreCase("null") && !obj.getString(fieldName).equalsIgnoreCase("")) {
				fieldValue = obj.getString(fieldName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fieldValue;
	}
}
