package com.renvivan.mycolourproject.listener;

import org.json.JSONArray;

/**
 * Receives suggestions each time the search autocomplete changes.
 */
public interface OnSearchAutoCompleteChangeListener {
	void onSearchAutoCompleteChange(JSONArray suggestions);
}
