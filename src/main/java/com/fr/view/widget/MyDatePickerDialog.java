package com.fr.view.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Date;

/**
 * DatePickerDialog whose earliest and latest selectable dates are given as Dates.
 */
public class MyDatePickerDialog extends DatePickerDialog {

	/**
	 * @param month 0-based, as in Calendar
	 */
	public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}

	/** Dates before this one cannot be picked. */
	public void setMinDate(Date minDate) {
		getDatePicker().setMinDate(minDate.getTime());
	}

	/** Dates after this one cannot be picked. */
	public void setMaxDate(Date maxDate) {
		getDatePicker().setMaxDate(maxDate.getTime());
	}
}
