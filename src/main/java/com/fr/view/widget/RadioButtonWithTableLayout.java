package com.fr.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A TableLayout that works as one radio group for the RadioButtons in its rows, at any depth:
 * checking one of them (by a tap or setChecked(true)) unchecks the others. Buttons are picked up
 * when their row is added, from XML or with addView at run time; buttons added to a row that is
 * already in the table are picked up at the next call of a method of this class. The layout
 * watches its buttons through their OnCheckedChangeListener, so that listener belongs to it.
 */
public class RadioButtonWithTableLayout extends TableLayout {

	private RadioButton mCheckedButton;
	private boolean mUpdating;

	private final CompoundButton.OnCheckedChangeListener mCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mUpdating || !isInThisLayout(buttonView)) {
				return;
			}
			if (isChecked) {
				check((RadioButton) buttonView);
			} else if (buttonView == mCheckedButton) {
				mCheckedButton = null;
			}
		}
	};

	public RadioButtonWithTableLayout(Context context) {
		super(context);
	}

	public RadioButtonWithTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		register(child);
	}

	/**
	 * @return the checked button of this layout, or null when none is checked
	 */
	public RadioButton getCheckedButton() {
		List<RadioButton> buttons = collectButtons();
		if (mCheckedButton != null && mCheckedButton.isChecked() && buttons.contains(mCheckedButton)) {
			return mCheckedButton;
		}
		mCheckedButton = null;
		for (RadioButton button : buttons) {
			if (button.isChecked()) {
				check(button);
				break;
			}
		}
		return mCheckedButton;
	}

	/**
	 * Checks the button and unchecks the others; null unchecks all, as clearCheckedButton.
	 */
	public void setCheckedButton(RadioButton button) {
		if (button == null) {
			clearCheckedButton();
			return;
		}
		collectButtons();
		check(button);
	}

	/**
	 * Unchecks every button; getCheckedButton then returns null.
	 */
	public void clearCheckedButton() {
		mUpdating = true;
		try {
			for (RadioButton button : collectButtons()) {
				button.setChecked(false);
			}
		} finally {
			mUpdating = false;
		}
		mCheckedButton = null;
	}

	private void check(RadioButton button) {
		mUpdating = true;
		try {
			if (!button.isChecked()) {
				button.setChecked(true);
			}
			for (RadioButton other : collectButtons()) {
				if (other != button && other.isChecked()) {
					other.setChecked(false);
				}
			}
		} finally {
			mUpdating = false;
		}
		mCheckedButton = button;
	}

	/**
	 * Starts listening to the RadioButtons in the view's subtree; a button that is already checked
	 * becomes the checked one.
	 */
	private void register(View view) {
		List<RadioButton> added = new ArrayList<RadioButton>();
		collect(view, added);
		for (RadioButton button : added) {
			button.setOnCheckedChangeListener(mCheckedListener);
		}
		for (RadioButton button : added) {
			if (button.isChecked()) {
				check(button);
			}
		}
	}

	/**
	 * All RadioButtons in this layout, registering any that were added below a row after the row
	 * was added.
	 */
	private List<RadioButton> collectButtons() {
		List<RadioButton> buttons = new ArrayList<RadioButton>();
		for (int i = 0; i < getChildCount(); i++) {
			collect(getChildAt(i), buttons);
		}
		for (RadioButton button : buttons) {
			button.setOnCheckedChangeListener(mCheckedListener);
		}
		return buttons;
	}

	private static void collect(View view, List<RadioButton> out) {
		if (view instanceof RadioButton) {
			out.add((RadioButton) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private boolean isInThisLayout(View view) {
		ViewParent parent = view.getParent();
		while (parent != null) {
			if (parent == this) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
}
