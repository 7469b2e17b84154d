package com.renvivan.mycolourproject.listener;

import org.json.JSONArray;

/**
 * Receives arrayProductIds_sarch each time the search autocomplete changes.
 */
public interface OnSearchAutoCompleteChangeListener {
	void onSearchAutoCompleteChange(JSONArray arrayProductIds_sarch);
}
