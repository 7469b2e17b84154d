/*
 * Subclass of TimePickerDialog that adds no behaviour of its own; its one constructor hands every
 * argument unchanged to the platform dialog.
 */
package com.fr.view.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The app's TimePickerDialog.
 */
public class MyTimePickerDialog extends TimePickerDialog {

	/**
	 * hourOfDay is 0 to 23 in either mode; is24HourView only chooses between a 24-hour and an
	 * AM/PM display.
	 */
	public MyTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, listener, hourOfDay, minute, is24HourView);
	}
}
