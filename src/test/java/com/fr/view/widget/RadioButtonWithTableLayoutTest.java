/*
 * Checks that RadioButtonWithTableLayout makes RadioButtons spread over its TableRows act as one
 * group: a click or setChecked(true) on one unchecks the rest, and getCheckedButton reports the
 * checked button or null. Each test builds a fresh activity whose content view is the table, then
 * fills rows with buttons that have fixed ids before adding the rows. The table therefore has to
 * pick up buttons in rows added after it was created, buttons nested in other layouts, and buttons
 * that were already checked when added.
 */
package com.fr.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;

import com.renvivan.mycolourproject.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class RadioButtonWithTableLayoutTest {

	private Activity activity;
	private RadioButtonWithTableLayout table;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		table = new RadioButtonWithTableLayout(activity);
		activity.setContentView(table);
	}

	/**
	 * Gives the button the id that later tests compare with getCheckedButton().getId(), and the
	 * text "P" plus that id.
	 */
	private RadioButton button(int id, boolean checked) {
		RadioButton button = new RadioButton(activity);
		button.setId(id);
		button.setText("P" + id);
		button.setChecked(checked);
		return button;
	}

	/** Rows are filled first and then added, as ProjectPlannerSurfaceDimensionActivity does. */
	private void addRow(RadioButton... buttons) {
		TableRow row = new TableRow(activity);
		for (RadioButton button : buttons) {
			row.addView(button);
		}
		// The row goes into the table only after it holds its buttons, so the table has to find
		// buttons inside a row when the row arrives.
		table.addView(row);
	}

	@Test
	public void tappingOneButtonUnchecksTheOthersInEveryRow() {
		RadioButton a = button(101, false);
		RadioButton b = button(102, false);
		RadioButton c = button(103, false);
		addRow(a, b);
		// a button deeper in a row still belongs to the group
		LinearLayout holder = new LinearLayout(activity);
		holder.addView(c);
		TableRow row = new TableRow(activity);
		row.addView(holder);
		table.addView(row);
		// Nothing is checked yet, so there is no choice.
		assertNull(table.getCheckedButton());

		a.performClick();
		assertSame(a, table.getCheckedButton());
		// c sits inside a LinearLayout within its row; clicking it must still uncheck a in the
		// other row.
		c.performClick();

		assertSame(c, table.getCheckedButton());
		assertFalse(a.isChecked());
		assertFalse(b.isChecked());
		assertEquals(103, table.getCheckedButton().getId());
	}

	@Test
	public void checkingInCodeCountsAndUncheckingTheCheckedOneLeavesNone() {
		RadioButton plain = button(1, false);
		RadioButton texture = button(2, false);
		addRow(plain, texture);

		// FragmentPPSurfaceDimension.bindRoom checks the stored paint type this way
		texture.setChecked(true);
		// setChecked from code, without a click, still changes the table's choice.
		assertSame(texture, table.getCheckedButton());
		plain.setChecked(true);
		assertSame(plain, table.getCheckedButton());
		assertFalse(texture.isChecked());

		// clearFields unchecks the buttons directly
		plain.setChecked(false);
		// Unchecking the chosen button directly leaves no choice rather than a stale reference.
		assertNull(table.getCheckedButton());
	}

	@Test
	public void rowsAddedAtRunTimeReplaceTheOldOnesAndAPrecheckedButtonIsTheChoice() {
		// A button checked before its row is added becomes the choice, here id 2.
		addRow(button(1, false), button(2, true));
		assertEquals(2, table.getCheckedButton().getId());

		// After removeAllViews, the choice must come from the new rows: button 12, checked before
		// being added.
		table.removeAllViews();
		RadioButton second = button(12, true);
		addRow(button(11, false), second);
		addRow(button(13, false));

		assertSame(second, table.getCheckedButton());
	}

	@Test
	public void setCheckedButtonChoosesAndNullOrClearCheckedButtonChoosesNone() {
		RadioButton a = button(1, false);
		RadioButton b = button(2, true);
		addRow(a, b);

		table.setCheckedButton(a);
		assertTrue(a.isChecked());
		assertFalse(b.isChecked());
		assertSame(a, table.getCheckedButton());

		// null unchecks the current choice and leaves none.
		table.setCheckedButton(null);
		assertNull(table.getCheckedButton());
		assertFalse(a.isChecked());

		table.setCheckedButton(b);
		// clearCheckedButton likewise unchecks b and leaves no choice.
		table.clearCheckedButton();
		assertNull(table.getCheckedButton());
		assertFalse(b.isChecked());
	}
}
