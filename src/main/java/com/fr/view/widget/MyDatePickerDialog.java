package com.fr.view.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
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

	/**
	 * Days before this one's day cannot be picked. The limit is the start of that day: the
	 * platform's calendar view throws when the day shown is the limit's day but earlier in it.
	 */
	public void setMinDate(Date minDate) {
		Calendar day = Calendar.getInstance();
		day.setTime(minDate);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		getDatePicker().setMinDate(day.getTimeInMillis());
	}

	/** Dates after this one cannot be picked. */
	public void setMaxDate(Date maxDate) {
		getDatePicker().setMaxDate(maxDate.getTime());
	}
}
