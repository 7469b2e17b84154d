/*
 * Checks the app's layout resources against what its Java code expects, without running the
 * screens that use them. The first test walks a listing of layouts and their required ids. It
 * gathers every mismatch into one list so that a single run reports them all. The second test
 * checks structure beyond ids: child counts and order inside containers, which view is a layout's
 * root, and a few resource ids. classFor resolves the class names in the listing and readLines
 * loads it.
 */
package com.renvivan.mycolourproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageSwitcher;
import android.widget.ViewAnimator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates every layout listed in layout_views.txt (one line per layout: name, then id:Class for
 * each view the code looks up in it) and checks that each id is there and is an instance of the
 * class the code casts it to. Framework widgets are named by simple name. A Fragment class
 * (the map of activity_dealer_locator) is looked up in the FragmentManager of an activity, as a
 * <fragment> tag inflates only through an activity.
 */
@RunWith(AppTestRunner.class)
public class LayoutsTest {

	/**
	 * Tried in this order for names without a dot; the first package that has the class wins.
	 */
	private static final String[] FRAMEWORK_PACKAGES = { "android.widget.", "android.view." };

	@Test
	public void everyLayoutHasTheViewsTheCodeLooksUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<String> failures = new ArrayList<String>();
		int checked = 0;
		// Each line holds the layout name followed by id:Class tokens separated by single spaces;
		// readLines has already dropped blank lines.
		for (String line : readLines("/layout_views.txt")) {
			String[] parts = line.trim().split(" ");
			String layout = parts[0];
			// getIdentifier returns 0 for an unknown name; that is recorded as a failure instead
			// of stopping the run.
			int layoutId = app.getResources().getIdentifier(layout, "layout", app.getPackageName());
			if (layoutId == 0) {
				failures.add(layout + ": no such layout");
				continue;
			}
			Activity activity = null;
			View root;
			try {
				// Any line mentioning Fragment, in the layout name or a class, is inflated through
				// a real Activity so that a fragment tag can attach its fragment; other lines use
				// the application's inflater.
				if (line.contains("Fragment")) {
					activity = Robolectric.buildActivity(Activity.class).setup().get();
					root = activity.getLayoutInflater().inflate(layoutId, null);
				} else {
					root = LayoutInflater.from(app).inflate(layoutId, null);
				}
			} catch (RuntimeException e) {
				// An inflate error is recorded for that layout, and the other layouts are still
				// checked.
				failures.add(layout + ": inflate failed: " + e);
				continue;
			}
			for (int i = 1; i < parts.length; i++) {
				// Each token splits at its first colon and must contain one, e.g.
				// text_headline:TextView gives the id text_headline and, through classFor,
				// android.widget.TextView.
				String id = parts[i].substring(0, parts[i].indexOf(':'));
				Class<?> type = classFor(parts[i].substring(parts[i].indexOf(':') + 1));
				int viewId = app.getResources().getIdentifier(id, "id", app.getPackageName());
				Object found;
				// Fragments are not views, so they are looked up in the activity's
				// FragmentManager; activity is set because such lines took the Fragment branch
				// above.
				if (Fragment.class.isAssignableFrom(type)) {
					found = activity.getFragmentManager().findFragmentById(viewId);
				} else {
					// An id unknown to the resources counts as missing instead of being searched
					// as 0.
					found = viewId == 0 ? null : root.findViewById(viewId);
				}
				if (found == null) {
					failures.add(layout + ": " + id + " missing");
				} else if (!type.isInstance(found)) {
					failures.add(layout + ": " + id + " is " + found.getClass().getName() + ", not " + type.getName());
				}
				// Counted whether the check passed or not, so the total reflects how much of the
				// listing was processed.
				checked++;
			}
		}
		// The failure list is the assertion message, so one run shows every problem.
		assertEquals(failures.toString(), 0, failures.size());
		// Fails if no more than 1000 id tokens were processed, e.g. when the listing holds only a
		// few lines.
		assertTrue("ids checked: " + checked, checked > 1000);
	}

	/** Structure the code relies on beyond ids (see the layouts' Java users). */
	@Test
	public void layoutStructureMatchesTheCode() {
		Context app = RuntimeEnvironment.getApplication();
		LayoutInflater inflater = LayoutInflater.from(app);

		// The cell layout's root must itself be the CheckBox, with the id check_item.
		View checkCell = inflater.inflate(R.layout.grid_item_checkbox, null);
		assertTrue(checkCell instanceof CheckBox);
		assertEquals(R.id.check_item, checkCell.getId());

		assertEquals(2, childCount(inflater, R.layout.activity_beautiful_home_diaries, R.id.view_animator_Celebration_gallery));
		assertEquals(3, childCount(inflater, R.layout.activity_get_inspired, R.id.view_animator_gallery));
		assertEquals(2, childCount(inflater, R.layout.activity_ideas_engine, R.id.view_animator_gallery));
		View gallery = inflater.inflate(R.layout.activity_get_inspired, null);
		ViewAnimator animator = (ViewAnimator) gallery.findViewById(R.id.view_animator_gallery);
		// Order matters: children 0, 1 and 2 of the animator must be these three lists, in this
		// order.
		assertSame(gallery.findViewById(R.id.list_ap_gallery), animator.getChildAt(0));
		assertSame(gallery.findViewById(R.id.list_member_gallery), animator.getChildAt(1));
		assertSame(gallery.findViewById(R.id.list_inspiration_gallery), animator.getChildAt(2));

		View template = inflater.inflate(R.layout.activity_celebrate_home_choose_template, null);
		// The switcher must have no children as inflated.
		assertEquals(0, ((ImageSwitcher) template.findViewById(R.id.templateimageswitcher)).getChildCount());

		View process = inflater.inflate(R.layout.list_item_pp_process, null);
		// text_end_date must sit inside relative_end_date, because it is looked up from that view.
		assertNotNull(process.findViewById(R.id.relative_end_date).findViewById(R.id.text_end_date));

		assertEquals(1, childCount(inflater, R.layout.activity_celebration_story_details, R.id.scroll_container));
		assertEquals(1, childCount(inflater, R.layout.activity_get_inspired_detail, R.id.scroll_container));
		assertEquals(1, childCount(inflater, R.layout.activity_ideas_engine_expertideasdetails, R.id.scrollcontainer));

		View menu = inflater.inflate(R.layout.include_global_menu, null);
		assertEquals(R.id.relative_global_menu, menu.getId());

		View camera = inflater.inflate(R.layout.activity_try_decide_camera, null);
		// The camera preview's direct parent must be a RelativeLayout.
		assertTrue(camera.findViewById(R.id.camera_preview).getParent() instanceof android.widget.RelativeLayout);

		// The five tour pages are looked up by name, so each must exist and inflate.
		for (String name : new String[] { "tour_intro_1", "tour_intro_2", "tour_intro_3", "tour_intro_4", "tour_intro_5" }) {
			int id = app.getResources().getIdentifier(name, "layout", app.getPackageName());
			assertNotEquals(name, 0, id);
			assertNotNull(inflater.inflate(id, null));
		}
		assertNotEquals(0, R.id.TAG_CHECKBOX_ID);
		assertNotEquals(0, R.id.TAG_IMAGE_ID);
		// The rounded-corner attribute must be index 0 of its styleable array.
		assertEquals(0, R.styleable.RoundedViewStyle_roundedCornerRadius);
		assertNotNull(android.graphics.BitmapFactory.decodeResource(app.getResources(), R.drawable.button_email));
	}

	/**
	 * Inflates the layout afresh and counts the direct children of the view with that id; it
	 * throws if the id is absent or the view is not a ViewGroup.
	 */
	private static int childCount(LayoutInflater inflater, int layout, int id) {
		return ((ViewGroup) inflater.inflate(layout, null).findViewById(id)).getChildCount();
	}

	private static Class<?> classFor(String name) throws ClassNotFoundException {
		// A dotted name is taken as fully qualified; a bare one such as ImageView is tried in
		// android.widget and then android.view.
		if (name.indexOf('.') >= 0) {
			return Class.forName(name);
		}
		for (String pkg : FRAMEWORK_PACKAGES) {
			try {
				return Class.forName(pkg + name);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		// Reached only when no framework package has the class.
		throw new ClassNotFoundException(name);
	}

	private static List<String> readLines(String resource) throws Exception {
		// The leading slash makes the path absolute on the test classpath instead of relative to
		// this package.
		InputStream in = LayoutsTest.class.getResourceAsStream(resource);
		assertNotNull(resource, in);
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are dropped; the other lines keep their whitespace, which the caller
				// trims.
				if (line.trim().length() > 0) {
					lines.add(line);
				}
			}
		} finally {
			reader.close();
		}
		return lines;
	}
}
