package com.fr.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the app's font (assets/fonts/arial.ttf) to views.
 */
public class FontUtils {

	private static final String TAG = "FontUtils";
	private static final String FONT_PATH = "fonts/arial.ttf";

	private static Typeface sTypeface;

	/**
	 * Sets the app's font on the view and on every TextView (so also Button, EditText, CheckBox,
	 * RadioButton) below it, keeping each one's bold/italic style. Call it after the views exist
	 * (after setContentView or inflating). A null view is ignored.
	 */
	public static void setDefaultFont(Context context, View view) {
		if (view == null) {
			return;
		}
		Typeface typeface = getTypeface(context);
		if (typeface == null) {
			return;
		}
		apply(view, typeface);
	}

	private static void apply(View view, Typeface typeface) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Typeface current = textView.getTypeface();
			int style = current == null ? Typeface.NORMAL : current.getStyle();
			textView.setTypeface(typeface, style);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				apply(group.getChildAt(i), typeface);
			}
		}
	}

	private static synchronized Typeface getTypeface(Context context) {
		if (sTypeface == null && context != null) {
			try {
				sTypeface = Typeface.createFromAsset(context.getApplicationContext() != null
						? context.getApplicationContext().getAssets() : context.getAssets(), FONT_PATH);
			} catch (RuntimeException e) {
				Log.w(TAG, "Cannot load " + FONT_PATH + ": " + e);
			}
		}
		return sTypeface;
	}
}
