/*
 * One scheduled step of a room: a name, a duration as text, and start and end dates. It uses the
 * same lenient JSON reading as PPRoom, which builds these steps from its process array and embeds
 * their toJsonObject strings.
 */
package com.renvivan.mycolourproject.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PPRoomProcess {
	public String ProcessName;
	public String TotalDuration;
	public Date StartDate;
	public Date EndDate;

	public PPRoomProcess() {
		super();
	}

	public PPRoomProcess(String processName, String totalDuration,
			Date startDate, Date endDate) {
		super();
		ProcessName = processName;
		TotalDuration = totalDuration;
		StartDate = startDate;
		EndDate = endDate;
	}

	/**
	 * Fields start null, so a missing, "null" or blank key leaves them null; a failed start-date
	 * parse also skips the end date.
	 */
	public PPRoomProcess(JSONObject roomProcess) {
		ProcessName = getJsonValue(roomProcess, "Name", ProcessName);
		TotalDuration = getJsonValue(roomProcess, "TotalDuration", TotalDuration);

		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		String sdate = getJsonValue(roomProcess, "StartDate",
				(StartDate == null) ? "" : format.format(StartDate));
		String edate = getJsonValue(roomProcess, "EndDate",
				(EndDate == null) ? "" : format.format(EndDate));
		try {
			if (!sdate.equalsIgnoreCase(""))
				StartDate = format.parse(sdate);
			if (!edate.equalsIgnoreCase(""))
				EndDate = format.parse(edate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Null dates are written as "", while a null name or duration drops that key from the output.
	 */
	public String toJsonObject() {
		JSONObject roomProcess = new JSONObject();
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		try {
			roomProcess.put("Name", ProcessName);
			roomProcess.put("TotalDuration", TotalDuration);
			roomProcess.put("StartDate", (StartDate == null) ? "" : format.format(StartDate));
			roomProcess.put("EndDate", (EndDate == null) ? "" : format.format(EndDate));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return roomProcess.toString();
	}

	/**
	 * Keeps defalutValue when the key is missing, holds "null" or is blank, in any letter case.
	 */
	private String getJsonValue(JSONObject obj, String key, String defalutValue) {
		String value = defalutValue;
		try {
			if (obj.has(key) && !obj.getString(key).equalsIgnoreCase("null")
					&& !obj.getString(key).equalsIgnoreCase(""))
				value = obj.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

}
