package com.renvivan.mycolourproject.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * App-level helpers: intents for web, phone and map, input validators, date arithmetic, a list
 * picker and the device width.
 */
public class Util {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	// Letters and spaces only, at least two letters ("cannot contain less than 2 characters or
	// special characters")
	private static final Pattern PERSON_NAME_PATTERN = Pattern.compile("^[\\p{L} ]+$");

	// A calling number is digits only, at least 10 of them ("should be at least 10 digits long"),
	// at most 15 (the longest international number)
	private static final Pattern CALLING_NUMBER_PATTERN = Pattern.compile("^[0-9]{10,15}$");

	private static final Pattern MOBILE_NUMBER_PATTERN = Pattern.compile("^[0-9]{10}$");

	// House number or floor: letters, digits, spaces and / - , . #
	private static final Pattern ADDRESS_NUMBER_PATTERN = Pattern.compile("^[\\p{L}0-9 /,.#-]+$");

	// Building, street, landmark, locality: also ' & ( ) :
	private static final Pattern ADDRESS_TEXT_PATTERN = Pattern.compile("^[\\p{L}0-9 /,.#'&():-]+$");

	// Six digits, not starting with 0
	private static final Pattern PINCODE_PATTERN = Pattern.compile("^[1-9][0-9]{5}$");

	/**
	 * Opens the url in the browser (ACTION_VIEW).
	 */
	public static void startWebIntent(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startIntent(intent, context);
	}

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void makeAPhoneCall(String number, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
		startIntent(intent, context);
	}

	/**
	 * Opens a map app at the coordinates with the label as the pin name.
	 */
	public static void startMapIntent(double latitude, double longitude, String label, Context context) {
		String geo = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
				+ "(" + Uri.encode(label) + ")";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geo));
		startIntent(intent, context);
	}

	private static void startIntent(Intent intent, Context context) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Width of the display in pixels.
	 */
	public static int getDeviceWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Milliseconds from the first date to the second (negative when the second is earlier).
	 */
	public static long getDateDiff(Date fromDate, Date toDate) {
		return toDate.getTime() - fromDate.getTime();
	}

	/**
	 * Moves the date by the given offset in milliseconds. Its one caller (PPRoom) passes the
	 * offset from getDateDiff.
	 */
	public static Date addMillis(Date date, long offsetInMillis) {
		return new Date(date.getTime() + offsetInMillis);
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	public static boolean isValidPersonName(String name) {
		if (name == null) {
			return false;
		}
		String trimmed = name.trim();
		return trimmed.replace(" ", "").length() >= 2
				&& PERSON_NAME_PATTERN.matcher(trimmed).matches();
	}

	public static boolean isValidCallingNumber(String number) {
		return number != null && CALLING_NUMBER_PATTERN.matcher(number.trim()).matches();
	}

	/**
	 * For a profile where mobile and landline are both optional but one is required (the caller
	 * checks that first): an empty number passes; a "mobile" number must have exactly 10 digits;
	 * any other type is checked like isValidCallingNumber.
	 */
	public static boolean isValidOptionalNumber(String number, String type) {
		if (number == null || number.trim().length() == 0) {
			return true;
		}
		if ("mobile".equalsIgnoreCase(type)) {
			return MOBILE_NUMBER_PATTERN.matcher(number.trim()).matches();
		}
		return isValidCallingNumber(number);
	}

	/**
	 * mode 1 (house number, floor): at least one character among letters, digits, spaces and
	 * / - , . #. mode 2 (building, street, landmark, locality): at least two characters, also
	 * allowing ' & ( ) :.
	 */
	public static boolean isValidAddressField(String value, int mode) {
		if (value == null) {
			return false;
		}
		String trimmed = value.trim();
		if (mode == 1) {
			return trimmed.length() >= 1 && ADDRESS_NUMBER_PATTERN.matcher(trimmed).matches();
		}
		return trimmed.length() >= 2 && ADDRESS_TEXT_PATTERN.matcher(trimmed).matches();
	}

	public static boolean isValidatePicode(String pincode) {
		return pincode != null && PINCODE_PATTERN.matcher(pincode.trim()).matches();
	}

	/**
	 * True when the text holds no digit and no special character, that is only letters, spaces
	 * and the characters in allowedChars.
	 */
	public static boolean checkSpecialCharsAndNumbers(String text, String allowedChars) {
		if (text == null) {
			return false;
		}
		String allowed = allowedChars == null ? "" : allowedChars;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!Character.isLetter(c) && c != ' ' && allowed.indexOf(c) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Underlines characters start to end of the view's text, so it reads as a link, and colours
	 * them when colour is not 0. An end at or before start means "to the end of the text", so
	 * (0, 0, 0) underlines the whole text in its current colour.
	 */
	public static void createColoredText(TextView textView, int start, int end, int colour) {
		CharSequence text = textView.getText();
		int length = text.length();
		int from = Math.max(0, Math.min(start, length));
		int to = (end <= start) ? length : Math.min(end, length);
		if (from >= to) {
			return;
		}
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new UnderlineSpan(), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (colour != 0 && colour != Color.TRANSPARENT) {
			spannable.setSpan(new ForegroundColorSpan(colour), from, to,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannable);
	}

	/**
	 * Shows a single-choice list of items[i].displayKey; the picked text is written into target.
	 */
	public static void showListPicker(final TextView target, final JSONArray items, String title,
			String displayKey, Activity activity) throws JSONException {
		final String[] names = new String[items.length()];
		for (int i = 0; i < items.length(); i++) {
			names[i] = items.getJSONObject(i).getString(displayKey);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				target.setText(names[which]);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
