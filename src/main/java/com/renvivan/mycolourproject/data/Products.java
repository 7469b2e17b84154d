/*
 * Parses JSON arrays of products into three category lists for each of two flows, regular and
 * repaint, and keeps a private combined list per flow for lookup by id. Callers load a category
 * through its setter and then resolve ids through the getter of the same flow, since the two
 * combined lists never see each other's items. All state is static, so every caller in the process
 * shares one copy.
 */
package com.renvivan.mycolourproject.data;

import com.renvivan.mycolourproject.model.PPProduct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static product caches for the regular and repaint flows. Each setter replaces its category list
 * and swaps that category's previous items in the shared lookup list for the new ones; lookups
 * return the first match by id.
 */
public class Products {

	public static List<PPProduct> interiorProductList = new ArrayList<PPProduct>();
	public static List<PPProduct> exteriorWallpaintProductList = new ArrayList<PPProduct>();
	public static List<PPProduct> exteriorWoodpaintProductList = new ArrayList<PPProduct>();

	/**
	 * Holds the items of all three regular categories in load order, so when the same id appears
	 * in two categories the earlier-loaded entry still present wins.
	 */
	private static List<PPProduct> all_productList = new ArrayList<PPProduct>();

	/**
	 * Linear scan of the combined list; returns null when no product has the id, including before
	 * any setter has run.
	 */
	public static PPProduct getProductFromId(int productId) {
		Iterator<PPProduct> iterator = all_productList.iterator();
		PPProduct product;
		while (iterator.hasNext()) {
			product = iterator.next();
			if (product.getId() == productId) {
				return product;
			}
		}
		return null;
	}

	public static void setInteriorProducts(String interiorProductJson) {

		// The removal has to use the old list before the next line replaces it, otherwise the
		// previous items would stay in the combined list as stale duplicates.
		all_productList.removeAll(interiorProductList);
		interiorProductList = new ArrayList<PPProduct>();

		// Old items are already gone by this point, so if parsing fails part way the category
		// keeps only the items added before the failing element; for example, a three-element
		// array whose second element is not an object leaves one item.
		try {
			JSONArray productJson = new JSONArray(interiorProductJson);

			for (int i=0 ; i<productJson.length(); i++) {
				JSONObject productItem = productJson.getJSONObject(i);
				PPProduct item = new PPProduct(productItem);
				interiorProductList.add(item);
				all_productList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same replace-then-parse steps as the interior setter, applied to the wall paint category.
	 */
	public static void setExteriorWallpaintProducts(String exteriorWallpaintJson) {

		all_productList.removeAll(exteriorWallpaintProductList);
		exteriorWallpaintProductList = new ArrayList<PPProduct>();

		try {
			JSONArray productJson = new JSONArray(exteriorWallpaintJson);

			for (int i=0 ; i<productJson.length(); i++) {
				JSONObject productItem = productJson.getJSONObject(i);
				PPProduct item = new PPProduct(productItem);
				exteriorWallpaintProductList.add(item);
				all_productList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same replace-then-parse steps as the interior setter, applied to the wood paint category.
	 */
	public static void setExteriorWoodpaintProducts(String exteriorWoodpaintJson) {

		all_productList.removeAll(exteriorWoodpaintProductList);
		exteriorWoodpaintProductList = new ArrayList<PPProduct>();

		try {
			JSONArray productJson = new JSONArray(exteriorWoodpaintJson);

			for (int i=0 ; i<productJson.length(); i++) {
				JSONObject productItem = productJson.getJSONObject(i);
				PPProduct item = new PPProduct(productItem);
				exteriorWoodpaintProductList.add(item);
				all_productList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//************************* For Repaint ***************************************// 
	public static List<PPProduct> interiorProductList_repaint;
	/**
	 * Unlike the regular lists, the repaint category lists start as null and stay null until their
	 * setter has run once, so readers have to check for null.
	 */
	public static List<PPProduct> exteriorWallpaintProductList_repaint;
	public static List<PPProduct> exteriorWoodpaintProductList_repaint;

	/**
	 * Combined list for the repaint flow only, kept apart so a repaint id lookup never returns a
	 * regular product.
	 */
	private static List<PPProduct> all_productList_repaint = new ArrayList<PPProduct>();

	/**
	 * Same first-match linear scan as the regular lookup, over the repaint combined list; returns
	 * null when nothing matches.
	 */
	public static PPProduct getProductFromId_repaint(int productId) {
		Iterator<PPProduct> iterator = all_productList_repaint.iterator();
		PPProduct product;
		while (iterator.hasNext()) {
			product = iterator.next();
			if (product.getId() == productId) {
				return product;
			}
		}
		return null;
	}

	public static void setInteriorProducts_repaint(String interiorProductJson) {

		// The null check covers the first call, when the list has never been set;
		// ArrayList.removeAll throws on a null argument.
		if (interiorProductList_repaint != null) all_productList_repaint.removeAll(interiorProductList_repaint);
		interiorProductList_repaint = new ArrayList<PPProduct>();

		try {
			JSONArray productJson = new JSONArray(interiorProductJson);

			for (int i=0 ; i<productJson.length(); i++) {
				JSONObject productItem = productJson.getJSONObject(i);
				PPProduct item = new PPProduct(productItem);
				interiorProductList_repaint.add(item);
				all_productList_repaint.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setExteriorWallpaintProducts_repaint(String exteriorWallpaintJson) {

		// Guarded for the same first-call null as the interior repaint setter.
		if (exteriorWallpaintProductList_repaint != null) all_productList_repaint.removeAll(exteriorWallpaintProductList_repaint);
		exteriorWallpaintProductList_repaint = new ArrayList<PPProduct>();

		try {
			JSONArray productJson = new JSONArray(exteriorWallpaintJson);

			for (int i=0 ; i<productJson.length(); i++) {
				JSONObject productItem = productJson.getJSONObject(i);
				PPProduct item = new PPProduct(productItem);
				exteriorWallpaintProductList_repaint.add(item);
				all_productList_repaint.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setExteriorWoodpaintProducts_repaint(String exteriorWoodpaintJson) {

		// Guarded for the same first-call null as the interior repaint setter.
		if (exteriorWoodpaintProductList_repaint != null) all_productList_repaint.removeAll(exteriorWoodpaintProductList_repaint);
		exteriorWoodpaintProductList_repaint = new ArrayList<PPProduct>();

		try {
			JSONArray productJson = new JSONArray(exteriorWoodpaintJson);

			for (int i=0 ; i<productJson.length(); i++) {
				JSONObject productItem = productJson.getJSONObject(i);
				PPProduct item = new PPProduct(productItem);
				exteriorWoodpaintProductList_repaint.add(item);
				all_productList_repaint.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//****************************************************************************//
}
