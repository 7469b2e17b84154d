/*
 * Has the same fields and JSON shape as PPRoomProcess, but is strict: reading needs all four keys,
 * and writing needs both dates.
 */
package com.renvivan.mycolourproject.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PPRoomProcessList {
	public String ProcessName;
	public String TotalDuration;
	public Date StartDate;
	public Date EndDate;

	public PPRoomProcessList() {
		super();
	}

	public PPRoomProcessList(String processName, String totalDuration,
			Date startDate, Date endDate) {
		super();
		ProcessName = processName;
		TotalDuration = totalDuration;
		StartDate = startDate;
		EndDate = endDate;
	}

	/**
	 * The first missing key throws, which leaves that field and every later one null. An
	 * unparseable start date leaves both dates null.
	 */
	public PPRoomProcessList(JSONObject roomProcess) {
		try {
			ProcessName = roomProcess.getString("Name");
			TotalDuration = roomProcess.getString("TotalDuration");
			String sdate = roomProcess.getString("StartDate");
			String edate = roomProcess.getString("EndDate");

			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
			try {
				StartDate = format.parse(sdate);
				EndDate = format.parse(edate);

			} catch (ParseException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both dates must be non-null, because they are formatted directly with no empty-string
	 * fallback.
	 */
	public String toJsonObject() {
		JSONObject roomProcess = new JSONObject();
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		try {
			roomProcess.put("Name", ProcessName);
			roomProcess.put("TotalDuration", TotalDuration);
			roomProcess.put("StartDate", format.format(StartDate));
			roomProcess.put("EndDate", format.format(EndDate));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return roomProcess.toString();
	}
}
