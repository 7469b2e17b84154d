/*
 * Holds one room of a painting plan (name, area, paint, cost and measurement strings, start and
 * end dates, and an ordered list of PPRoomProcess steps) and converts it to and from JSON. The
 * JSON constructor and toJsonObject pair up: dates travel as MM/dd/yyyy strings, and the caller
 * names the process array's key, so both sides must pass the same key. changeStartDate and
 * changeProcessEndDate edit the dates in place, shifting the room and its processes by a single
 * offset.
 */
package com.renvivan.mycolourproject.model;

import com.renvivan.mycolourproject.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPRoom {
	/**
	 * The first five text fields start as "" so that JSON fallbacks and the duration checks see an
	 * empty string when a key is missing; fields with no initializer stay null.
	 */
	public String RoomName = "";
	public String RoomArea = "";
	public String Paint = "";
	public String PaintType = "";
	public String TotalDuration = "";
	public Date StartDate;
	public Date EndDate;
	/**
	 * The order is treated as a timeline: changeProcessEndDate shifts every entry after the index
	 * it edits.
	 */
	public List<PPRoomProcess> RoomProcessList;
	public String productId;
	public String productId_wallPaint;
	public String productId_woodPaint;
	public String wallLength;
	public String wallBreadth;
	public String wallHeight;
	public String doorLength;
	public String doorWidth;
	public String windowLength;
	public String windowWidth;
	public String emptyLength;
	public String emptyWidth;
	public String lowerMaterialCost;
	public String higherMaterialCost;
	public String lowerLabourCost;
	public String higherLabourCost;
	public String lowerTotalCost;
	public String higherTotalCost;
	public String Roomdimention;
	public String paintingCost;

	/**
	 * Every constructor creates an empty process list, so callers can add to it and the
	 * date-shifting loops never meet null.
	 */
	public PPRoom()
	{
		RoomProcessList = new ArrayList<PPRoomProcess>();
	}

	public PPRoom(String roomName, String roomArea, String paint,
			String paintType, String totalDuration, Date startDate,
			Date endDate, String productId) {
		super();
		RoomName = roomName;
		RoomArea = roomArea;
		Paint = paint;
		PaintType = paintType;
		TotalDuration = totalDuration;
		StartDate = startDate;
		EndDate = endDate;
		this.productId = productId;
		RoomProcessList = new ArrayList<PPRoomProcess>();
	}

	/**
	 * Carries separate wall and wood product ids and the measurements; productId and the cost
	 * fields stay null.
	 */
	public PPRoom(String roomName, String roomArea, String paint,
			String paintType, String totalDuration, Date startDate,
			Date endDate, String productId_wallPaint,
			String productId_woodPaint, String wallLength, String wallBreadth,
			String wallHeight, String doorLength, String doorWidth,
			String windowLength, String windowWidth, String emptyLength,
			String emptyWidth) {
		super();
		RoomName = roomName;
		RoomArea = roomArea;
		Paint = paint;
		PaintType = paintType;
		TotalDuration = totalDuration;
		StartDate = startDate;
		EndDate = endDate;
		this.productId_wallPaint = productId_wallPaint;
		this.productId_woodPaint = productId_woodPaint;
		this.wallLength = wallLength;
		this.wallBreadth = wallBreadth;
		this.wallHeight = wallHeight;
		this.doorLength = doorLength;
		this.doorWidth = doorWidth;
		this.windowLength = windowLength;
		this.windowWidth = windowWidth;
		this.emptyLength = emptyLength;
		this.emptyWidth = emptyWidth;
		RoomProcessList = new ArrayList<PPRoomProcess>();
	}

	/**
	 * Each key falls back to the field's current value, which here is still the initializer: ""
	 * for the first five text fields, null for the rest.
	 */
	public PPRoom(JSONObject room, String processList) {
		RoomName = getJsonValue(room, "Name", RoomName);
		RoomArea = getJsonValue(room, "Area", RoomArea);
		Paint = getJsonValue(room, "Paint", Paint);
		PaintType = getJsonValue(room, "PaintType", PaintType);
		TotalDuration = getJsonValue(room, "TotalDuration", TotalDuration);
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

		// StartDate is still null here, so the fallback is "" and a missing or blank date leaves
		// the field null instead of being parsed.
		String sdate = getJsonValue(room, "StartDate",
				(StartDate == null) ? "" : format.format(StartDate));
		String edate = getJsonValue(room, "EndDate",
				(EndDate == null) ? "" : format.format(EndDate));
		// Both parses share one try, so if the start date fails to parse, the end date is never
		// attempted and both stay null.
		try {
			if (!sdate.equalsIgnoreCase(""))
				StartDate = format.parse(sdate);
			if (!edate.equalsIgnoreCase(""))
				EndDate = format.parse(edate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		productId = getJsonValue(room, "ProductID", productId);
		Roomdimention = getJsonValue(room, "Roomdimention", Roomdimention);

		productId_wallPaint = getJsonValue(room, "productId_wallPaint", productId_wallPaint);
		productId_woodPaint = getJsonValue(room, "productId_woodPaint", productId_woodPaint);
		wallLength = getJsonValue(room, "wallLength", wallLength);
		wallBreadth = getJsonValue(room, "wallBreadth", wallBreadth);
		wallHeight = getJsonValue(room, "wallHeight", wallHeight);
		doorLength = getJsonValue(room, "doorLength", doorLength);
		doorWidth = getJsonValue(room, "doorWidth", doorWidth);
		windowLength = getJsonValue(room, "windowLength", windowLength);
		windowWidth = getJsonValue(room, "windowWidth", windowWidth);
		emptyLength = getJsonValue(room, "emptyLength", emptyLength);
		emptyWidth = getJsonValue(room, "emptyWidth", emptyWidth);

		lowerMaterialCost = getJsonValue(room, "lowerMaterialCost", lowerMaterialCost);
		higherMaterialCost = getJsonValue(room, "higherMaterialCost", higherMaterialCost);
		lowerLabourCost = getJsonValue(room, "lowerLabourCost", lowerLabourCost);
		higherLabourCost = getJsonValue(room, "higherLabourCost", higherLabourCost);
		lowerTotalCost = getJsonValue(room, "lowerTotalCost", lowerTotalCost);
		higherTotalCost = getJsonValue(room, "higherTotalCost", higherTotalCost);

		paintingCost = getJsonValue(room, "PaintingCost", paintingCost);
		RoomProcessList = new ArrayList<PPRoomProcess>();
		try {
			// An absent or empty array leaves the list empty, and a JSONException part way through
			// keeps the steps already added.
			if (room.has(processList)) {
				if (room.getJSONArray(processList).length() > 0) {
					JSONArray processArray = room.getJSONArray(processList);
					for (int i = 0; i < processArray.length(); i++) {
						JSONObject processObject = processArray.getJSONObject(i);
						RoomProcessList.add(new PPRoomProcess(processObject));
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the JSON text rather than the JSONObject; org.json's put removes a key whose value
	 * is null, so null fields are left out.
	 */
	public String toJsonObject(String processList) {
		JSONObject room = new JSONObject();
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		try {
			room.put("Name", RoomName);
			room.put("Area", RoomArea);
			room.put("Paint", Paint);
			room.put("PaintType", PaintType);
			room.put("TotalDuration", TotalDuration);
			room.put("StartDate", (StartDate == null) ? "" : format.format(StartDate));
			room.put("EndDate", (EndDate == null) ? "" : format.format(EndDate));

			// productId is written under both "productId" and "ProductID", and the constructor
			// reads back only "ProductID".
			room.put("productId", productId);
			room.put("productId_wallPaint", productId_wallPaint);
			room.put("productId_woodPaint", productId_woodPaint);
			room.put("wallLength", wallLength);
			room.put("wallBreadth", wallBreadth);
			room.put("wallHeight", wallHeight);
			room.put("doorLength", doorLength);
			room.put("doorWidth", doorWidth);
			room.put("windowLength", windowLength);
			room.put("windowWidth", windowWidth);
			room.put("emptyLength", emptyLength);
			room.put("emptyWidth", emptyWidth);

			room.put("lowerMaterialCost", lowerMaterialCost);
			room.put("higherMaterialCost", higherMaterialCost);
			room.put("lowerLabourCost", lowerLabourCost);
			room.put("higherLabourCost", higherLabourCost);
			room.put("lowerTotalCost", lowerTotalCost);
			room.put("higherTotalCost", higherTotalCost);

			room.put("Roomdimention", Roomdimention);
			room.put("ProductID", productId);
			room.put("PaintingCost", paintingCost);

			// Each process is already a JSON string, so the strings are joined with commas and
			// re-parsed as one array; an empty list yields "[]".
			String processlist = "";
			for (PPRoomProcess process : RoomProcessList) {
				if (!processlist.equalsIgnoreCase("")) {
					processlist += ",";
				}
				processlist += process.toJsonObject();
			}
			room.put(processList, new JSONArray("[" + processlist + "]"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return room.toString();
	}

	/**
	 * Returns the key's text unless the key is missing, holds "null" or "" in any letter case, or
	 * reading it throws; in those cases it returns defalutValue. For example, {"Area":"null"}
	 * keeps the earlier Area.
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

	/**
	 * The single value from Util.getDateDiff is passed to Util.addMillis for the room's start and
	 * end and for every process's dates, so all of them move together and their gaps are kept.
	 */
	public void changeStartDate(Date newDate) {
		long diffInMiliSec = Util.getDateDiff(StartDate, newDate);
		StartDate = Util.addMillis(StartDate, diffInMiliSec);
		EndDate = Util.addMillis(EndDate, diffInMiliSec);
		for (PPRoomProcess process : RoomProcessList) {
			process.StartDate = Util.addMillis(process.StartDate, diffInMiliSec);
			process.EndDate = Util.addMillis(process.EndDate, diffInMiliSec);
		}
	}

	/**
	 * Applies the offset to the edited process's end, to the start and end of each later process
	 * and to the room's EndDate, but not to the room's StartDate or the edited process's start.
	 * position must be a valid index.
	 */
	public void changeProcessEndDate(Date endDate, int position) {
		long diffInMiliSec = Util.getDateDiff(
				RoomProcessList.get(position).EndDate, endDate);

		// Integer division truncates toward zero: a 36-hour offset counts as 1 day, and -36 hours
		// as -1.
		int diffInDays = (int) (diffInMiliSec / (1000 * 60 * 60 * 24));

		RoomProcessList.get(position).EndDate = Util.addMillis(
				RoomProcessList.get(position).EndDate, diffInMiliSec);

		// Durations are stored as text and re-parsed as floats, so "3" plus 2 days becomes "5.0";
		// an empty duration is left as it is.
		if (!RoomProcessList.get(position).TotalDuration
				.equalsIgnoreCase("")) {
			RoomProcessList.get(position).TotalDuration = ""
					+ (Float.parseFloat(RoomProcessList.get(position).TotalDuration) + diffInDays);
		}
		for (int i = position + 1; i < RoomProcessList.size(); i++) {
			RoomProcessList.get(i).StartDate = Util.addMillis(
					RoomProcessList.get(i).StartDate, diffInMiliSec);
			RoomProcessList.get(i).EndDate = Util.addMillis(
					RoomProcessList.get(i).EndDate, diffInMiliSec);
		}
		EndDate = Util.addMillis(EndDate, diffInMiliSec);
		if (!TotalDuration.equalsIgnoreCase("")) {
			TotalDuration = "" + (Float.parseFloat(TotalDuration) + diffInDays);
		}

		// Fractional durations are rounded up by half a day
		if (!RoomProcessList.get(position).TotalDuration.equalsIgnoreCase("")
				&& Float.parseFloat(RoomProcessList.get(position).TotalDuration) * 10.0F % 10.0F != 0.0F) {
			// Tested after the day adjustment: 2.5 gives 25 % 10 = 5, so the duration becomes 3.0
			// and the room total also gains 0.5. A value of 4.0 gives 40 % 10 = 0, and nothing
			// changes.
			RoomProcessList.get(position).TotalDuration = "" + (Float.parseFloat(RoomProcessList.get(position).TotalDuration) + 0.5);
			if (!TotalDuration.equalsIgnoreCase(""))
				TotalDuration = "" + (Float.parseFloat(TotalDuration) + 0.5);
		}

	}
}
