/*
 * Callback with a date string and the list position of a clicked end date.
 */
package com.renvivan.mycolourproject.listener;

public interface RoomProcessItemEndDateClickListener {
	public void onProcessEndDateClicked(String date, int position);
}
