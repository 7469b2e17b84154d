package com.renvivan.mycolourproject.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One paint product of the project planner catalogue (paintcalculatorHandler reply), used for the
 * cost estimate. Keys: "Id" (int, also used as a radio button id), "ProductName",
 * "LowerLimitCost"/"UpperLimitCost" (interior cost per sq ft, low/high) and, per layer,
 * "PrimerLLMCost", "PrimerULMCost", "PrimerNoCoats", "PuttyLLMCost", "PuttyULMCost",
 * "PuttyNoCoats", "PaintLLMCost", "PaintULMCost", "PaintNoCoats" (exterior cost per sq ft per coat,
 * low/high, and number of coats). Costs and coats may be numbers or numeric strings; callers parse
 * them with Float.parseFloat, so a missing one reads as "0".
 */
public class PPProduct {

	private int id;
	private String productName;
	private String lowerLimitCost;
	private String upperLimitCost;
	private String primerLLMCost;
	private String primerULMCost;
	private String primerNoCoats;
	private String puttyLLMCost;
	private String puttyULMCost;
	private String puttyNoCoats;
	private String paintLLMCost;
	private String paintULMCost;
	private String paintNoCoats;

	/**
	 * Throws JSONException when "Id" is missing or not a number.
	 */
	public PPProduct(JSONObject product) throws JSONException {
		id = product.getInt("Id");
		productName = product.optString("ProductName", "");
		lowerLimitCost = getNumber(product, "LowerLimitCost");
		upperLimitCost = getNumber(product, "UpperLimitCost");
		primerLLMCost = getNumber(product, "PrimerLLMCost");
		primerULMCost = getNumber(product, "PrimerULMCost");
		primerNoCoats = getNumber(product, "PrimerNoCoats");
		puttyLLMCost = getNumber(product, "PuttyLLMCost");
		puttyULMCost = getNumber(product, "PuttyULMCost");
		puttyNoCoats = getNumber(product, "PuttyNoCoats");
		paintLLMCost = getNumber(product, "PaintLLMCost");
		paintULMCost = getNumber(product, "PaintULMCost");
		paintNoCoats = getNumber(product, "PaintNoCoats");
	}

	private static String getNumber(JSONObject product, String key) {
		String value = product.optString(key, "0").trim();
		if (value.length() == 0 || value.equalsIgnoreCase("null")) {
			return "0";
		}
		return value;
	}

	public int getId() {
		return id;
	}

	public String getProductName() {
		return productName;
	}

	public String getLowerLimitCost() {
		return lowerLimitCost;
	}

	public String getUpperLimitCost() {
		return upperLimitCost;
	}

	public String getPrimerLLMCost() {
		return primerLLMCost;
	}

	public String getPrimerULMCost() {
		return primerULMCost;
	}

	public String getPrimerNoCoats() {
		return primerNoCoats;
	}

	public String getPuttyLLMCost() {
		return puttyLLMCost;
	}

	public String getPuttyULMCost() {
		return puttyULMCost;
	}

	public String getPuttyNoCoats() {
		return puttyNoCoats;
	}

	public String getPaintLLMCost() {
		return paintLLMCost;
	}

	public String getPaintULMCost() {
		return paintULMCost;
	}

	public String getPaintNoCoats() {
		return paintNoCoats;
	}
}
