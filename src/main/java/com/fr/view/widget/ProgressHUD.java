package com.fr.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small spinner dialog: a ProgressBar over a rounded dark panel, with the message below it when
 * the message is not empty. The view is built in code.
 */
public class ProgressHUD extends Dialog {

	private TextView mMessageView;

	public ProgressHUD(Context context) {
		super(context);
	}

	/**
	 * Builds and shows the dialog. The context must be able to show a dialog (an Activity).
	 *
	 * @param message        shown under the spinner; nothing is shown for null or ""
	 * @param indeterminate  whether the spinner is indeterminate
	 * @param cancelable     whether back (and a touch outside) cancels the dialog
	 * @param cancelListener told when the dialog is cancelled; may be null
	 * @param dimBackground  whether the screen behind the dialog is dimmed
	 */
	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener, boolean dimBackground) {
		ProgressHUD dialog = new ProgressHUD(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialog.buildContent(context, indeterminate));
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(cancelListener);

		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();
			if (dimBackground) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				lp.dimAmount = 0.2f;
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			window.setAttributes(lp);
		}
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the dialog for a running task when the context can show one: a live Activity (one
	 * that is not finishing). Any other context gets no dialog.
	 *
	 * @return the dialog, or null when none could be shown
	 */
	public static ProgressHUD showForTask(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return null;
		}
		try {
			return show(context, message, true, cancelable, cancelListener, true);
		} catch (RuntimeException e) {
			// the window of the activity is already gone
			return null;
		}
	}

	/**
	 * Dismisses the dialog if it is showing, also when its activity is finishing or its window is
	 * already gone.
	 */
	public void dismissSafely() {
		try {
			if (isShowing()) {
				dismiss();
			}
		} catch (RuntimeException e) {
			// the window was removed with its activity
		}
	}

	/**
	 * Replaces the message; null or "" hides it.
	 */
	public void setMessage(CharSequence message) {
		if (message == null || message.length() == 0) {
			mMessageView.setVisibility(TextView.GONE);
		} else {
			mMessageView.setText(message);
			mMessageView.setVisibility(TextView.VISIBLE);
		}
	}

	private LinearLayout buildContent(Context context, boolean indeterminate) {
		int padding = dp(context, 16);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		panel.setPadding(padding, padding, padding, padding);
		panel.setMinimumWidth(dp(context, 80));
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(dp(context, 10));
		panel.setBackgroundDrawable(background);

		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(indeterminate);
		panel.addView(spinner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mMessageView = new TextView(context);
		mMessageView.setTextColor(Color.WHITE);
		mMessageView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = dp(context, 8);
		panel.addView(mMessageView, textParams);
		return panel;
	}

	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
