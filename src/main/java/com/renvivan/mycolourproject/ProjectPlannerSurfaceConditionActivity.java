/*
 * Collects a project name and an interior or exterior surface type, then moves on to the surface
 * dimension screen with the project serialized as JSON. A project passed in as a JSON extra is
 * restored with its name locked and its surface preselected; otherwise a new project is started.
 * On continue the input is validated. If the shared Products store lacks the product lists for the
 * chosen surface, they are downloaded in a fixed chain of requests, and the last response opens
 * the next screen. Back asks for confirmation before leaving this screen.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.data.Products;
import com.renvivan.mycolourproject.model.PPProject;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.AsianPaintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ProjectPlannerSurfaceConditionActivity extends BaseActivity
		implements View.OnClickListener, AsyncTaskListener {

	/**
	 * Intent extra key under which a project arrives here as JSON text; outgoing projects use the
	 * dimension screen's own key instead.
	 */
	public static String EXTRA_PROJECT_PLANNER_JSON = "EXTRA_PROJECT_PLANNER_JSON";
	/**
	 * Request codes are passed to each download task and handed back to onTaskComplete. There they
	 * decide which product list a response fills and which request comes next. The interior chain
	 * runs 1001 then 1004; the exterior chain runs 1002, 1005, 1003, 1006.
	 */
	private final static int ASYNC_PP_INTERIOR_DATA_REQUEST = 1001;
	private final static int ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST = 1002;
	private final static int ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST = 1003;
	private final static int ASYNC_PP_INTERIOR_DATA_REQUEST_REPAINT = 1004;
	private final static int ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST_REPAINT = 1005;
	private final static int ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST_REPAINT = 1006;
	/**
	 * onTaskComplete starts this instance when a download chain finishes. The branches that find
	 * products already stored build their own local intent instead.
	 */
	private Intent intentSurfaceDimension = null;

	Button button_menu, button_continue;

	Button button_surface_condition, button_surface_dimensions,
			button_project_timelines;

	EditText edit_project_name;

	RelativeLayout relative_interior_thumb, relative_exterior_thumb,
			relative_fresh_paint_thumb, relative_repaint_thumb;

	View view_interior_thumb, view_exterior_thumb, view_fresh_paint_thumb,
			view_repaint_thumb;

	ImageView image_interior_check, image_exterior_checck,
			image_fresh_paint_check, image_repaint_check;

	TextView text_interiors, text_exteriors, text_fresh_paint, text_repaint;

	PPProject mProject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_planner_surface_condition);

		// Records an analytics event marking the start of a new project each time this screen is
		// created.
		Utility.logFlurryEvents("ProjectPlanner - Start new project");

		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	@Override
	public void onBackPressed() {

		// Back never finishes directly. The dialog's positive action finishes the screen and drops
		// the unsaved input, while the negative action leaves everything as it is.
		new AsianPaintDialog(this,
				"Exit Project Planner? Your changes will be discarded.",
				new AsianPaintDialog.AsianPaintDialogListener() {

					@Override
					public void onPositiveAction() {
						ProjectPlannerSurfaceConditionActivity.this.finish();
					}

					@Override
					public void onNegativeAction() {
					}
				}).show();

	}

	private void initializeViews() {

		edit_project_name = (EditText) findViewById(R.id.edit_project_name);

		relative_interior_thumb = (RelativeLayout) findViewById(R.id.relative_interior_thumb);
		relative_exterior_thumb = (RelativeLayout) findViewById(R.id.relative_exterior_thumb);
		relative_fresh_paint_thumb = (RelativeLayout) findViewById(R.id.relative_fresh_paint_thumb);
		relative_repaint_thumb = (RelativeLayout) findViewById(R.id.relative_repaint_thumb);

		view_interior_thumb = findViewById(R.id.view_interior_thumb);
		view_exterior_thumb = findViewById(R.id.view_exterior_thumb);
		view_fresh_paint_thumb = findViewById(R.id.view_fresh_paint_thumb);
		view_repaint_thumb = findViewById(R.id.view_repaint_thumb);

		image_interior_check = (ImageView) findViewById(R.id.image_interior_check);
		image_exterior_checck = (ImageView) findViewById(R.id.image_exterior_checck);
		image_fresh_paint_check = (ImageView) findViewById(R.id.image_fresh_paint_check);
		image_repaint_check = (ImageView) findViewById(R.id.image_repaint_check);

		text_interiors = (TextView) findViewById(R.id.text_interiors);
		text_exteriors = (TextView) findViewById(R.id.text_exteriors);
		text_fresh_paint = (TextView) findViewById(R.id.text_fresh_paint);
		text_repaint = (TextView) findViewById(R.id.text_repaint);

		button_continue = (Button) findViewById(R.id.button_continue);
		button_menu = (Button) findViewById(R.id.button_menu);

		button_surface_condition = (Button) findViewById(R.id.button_surface_condition);
		button_surface_dimensions = (Button) findViewById(R.id.button_surface_dimensions);
		button_project_timelines = (Button) findViewById(R.id.button_project_timelines);

		// Created here so it exists before onClick and onTaskComplete use it; its extras are
		// filled in only on continue.
		intentSurfaceDimension = new Intent(
				ProjectPlannerSurfaceConditionActivity.this,
				ProjectPlannerSurfaceDimensionActivity.class);
	}

	private void defaultConfiguration() {

		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));

		// Highlights the first step in the step bar; these three step buttons get no listener
		// here.
		button_surface_condition.setSelected(true);

		try {

			// The two list names must match the ones toJsonObject uses on continue, so the same
			// keys round-trip. Without extras, or with unparseable JSON, the exception is only
			// printed and mProject stays null.
			mProject = new PPProject(new JSONObject(getIntent().getExtras()
					.getString(EXTRA_PROJECT_PLANNER_JSON)), "RoomList",
					"ProcessList");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null here means nothing was restored, so a blank project is started and the name stays
		// editable.
		if (mProject == null) {
			mProject = new PPProject();
		} else {

			// A restored project keeps its name: the field is filled and then locked.
			edit_project_name.setText(mProject.ProjectName);
			edit_project_name.setEnabled(false);

			// Calling onClick directly toggles the matching thumbnail from unselected to selected,
			// which also shows its overlay and check mark. Any SurfaceType other than "exterior",
			// in any letter case, selects interior.
			if (mProject.SurfaceType.equalsIgnoreCase("exterior")) {
				onClick(relative_exterior_thumb);
			} else {
				onClick(relative_interior_thumb);
			}
		}

	}

	private void setEventForViews() {

		relative_interior_thumb.setOnClickListener(this);
		relative_exterior_thumb.setOnClickListener(this);
		button_continue.setOnClickListener(this);
		button_menu.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_continue:

			// Connectivity is checked before validation, so with no connection the user sees only
			// the connectivity message, even if the form is incomplete.
			if (!Utility.checkConnection(ProjectPlannerSurfaceConditionActivity.this)) {
				Toast.makeText(
						ProjectPlannerSurfaceConditionActivity.this,
						"Please check your internet connectivity.",
						Toast.LENGTH_LONG).show();
			} else {
				if (validateSurfaceCondition()) {
					mProject.ProjectName = edit_project_name.getText()
							.toString();
					// Validation requires a surface and the thumbnail toggles allow only one, so
					// not-interior means exterior. The capitalised values matter because the
					// equals checks below compare them exactly.
					mProject.SurfaceType = relative_interior_thumb.isSelected() ? "Interior"
							: "Exterior";

					// Log surface type and Project name in FLURRY
					HashMap<String, String> projectData = new HashMap<String, String>();
					projectData.put("Project Name",
							mProject.ProjectName);
					projectData.put("Surface Type",
							mProject.SurfaceType);
					Utility.logFlurryEvents(
							"ProjectPlanner - Surface Condition Continue",
							projectData);

					// Fills the field intent now so that, if downloads are needed, onTaskComplete
					// can start it once the chain ends without rebuilding the JSON.
					intentSurfaceDimension
							.putExtra(
									ProjectPlannerSurfaceDimensionActivity.EXTRA_PROJECT_PLANNER_JSON,
									mProject.toJsonObject("RoomList",
											"ProcessList"));

					// Downloads are skipped when the chosen surface's list already has entries,
					// e.g. after an earlier pass in the same process. For exterior only the wall
					// paint list is checked, not the wood lists.
					if (mProject.SurfaceType.equals("Interior")
							&& Products.interiorProductList.size() > 0) {

						Intent intentSurfaceDimension = new Intent(
								ProjectPlannerSurfaceConditionActivity.this,
								ProjectPlannerSurfaceDimensionActivity.class);
						intentSurfaceDimension
								.putExtra(
										ProjectPlannerSurfaceDimensionActivity.EXTRA_PROJECT_PLANNER_JSON,
										mProject.toJsonObject("RoomList",
												"ProcessList"));

						startActivity(intentSurfaceDimension);
						// Finishing removes this screen, so back from the dimension screen does
						// not return here.
						finish();
					} else if (mProject.SurfaceType.equals("Exterior")
							&& Products.exteriorWallpaintProductList.size() > 0) {

						Intent intentSurfaceDimension = new Intent(
								ProjectPlannerSurfaceConditionActivity.this,
								ProjectPlannerSurfaceDimensionActivity.class);
						intentSurfaceDimension
								.putExtra(
										ProjectPlannerSurfaceDimensionActivity.EXTRA_PROJECT_PLANNER_JSON,
										mProject.toJsonObject("RoomList",
												"ProcessList"));

						startActivity(intentSurfaceDimension);
						finish();
					} else {
						// Nothing is stored for the chosen surface, so the first request of its
						// chain starts here with an empty parameter list, and onTaskComplete
						// continues from its response.
						List<NameValuePair> postData = new ArrayList<NameValuePair>();
						if (relative_interior_thumb.isSelected()) {
							// Get Interior Products List and its details
							RESTServiceTask task = new RESTServiceTask(
									ProjectPlannerSurfaceConditionActivity.this,
									"https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=QuickCalculatorWallimage&Location=Interior&areatype=Walls&System=Painting",
									true, "", false, this,
									ASYNC_PP_INTERIOR_DATA_REQUEST);
							task.execute(postData);
						} else {

							RESTServiceTask task = new RESTServiceTask(
									ProjectPlannerSurfaceConditionActivity.this,
									"https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=paintcalculatorWallimage&Location=Exterior&areatype=Walls&System=Painting",
									true, "", false, this,
									ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST);
							task.execute(postData);
						}
					}
				}
			}

			break;
		case R.id.relative_interior_thumb:
			// Toggles this thumbnail. Selecting it clears the exterior thumbnail and hides that
			// one's overlay and check, so at most one surface type is selected. Deselecting hides
			// only its own overlay.
			v.setSelected(v.isSelected() ? false : true);
			if (v.isSelected()) {
				view_interior_thumb.setVisibility(View.VISIBLE);
				image_interior_check.setVisibility(View.VISIBLE);

				relative_exterior_thumb.setSelected(false);

				view_exterior_thumb.setVisibility(View.INVISIBLE);
				image_exterior_checck.setVisibility(View.INVISIBLE);
			} else {
				view_interior_thumb.setVisibility(View.INVISIBLE);
				image_interior_check.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.relative_exterior_thumb:
			// Mirror of the interior case with the roles swapped.
			v.setSelected(v.isSelected() ? false : true);
			if (v.isSelected()) {
				view_exterior_thumb.setVisibility(View.VISIBLE);
				image_exterior_checck.setVisibility(View.VISIBLE);

				relative_interior_thumb.setSelected(false);

				view_interior_thumb.setVisibility(View.INVISIBLE);
				image_interior_check.setVisibility(View.INVISIBLE);
			} else {
				view_exterior_thumb.setVisibility(View.INVISIBLE);
				image_exterior_checck.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.relative_fresh_paint_thumb:
			// Same mutual exclusion for the fresh paint and repaint pair, independent of the
			// surface-type pair.
			v.setSelected(v.isSelected() ? false : true);
			if (v.isSelected()) {
				view_fresh_paint_thumb.setVisibility(View.VISIBLE);
				image_fresh_paint_check.setVisibility(View.VISIBLE);

				relative_repaint_thumb.setSelected(false);

				view_repaint_thumb.setVisibility(View.INVISIBLE);
				image_repaint_check.setVisibility(View.INVISIBLE);
			} else {
				view_fresh_paint_thumb.setVisibility(View.INVISIBLE);
				image_fresh_paint_check.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.relative_repaint_thumb:
			v.setSelected(v.isSelected() ? false : true);
			if (v.isSelected()) {
				view_repaint_thumb.setVisibility(View.VISIBLE);
				image_repaint_check.setVisibility(View.VISIBLE);

				relative_fresh_paint_thumb.setSelected(false);

				view_fresh_paint_thumb.setVisibility(View.INVISIBLE);
				image_fresh_paint_check.setVisibility(View.INVISIBLE);
			} else {
				view_repaint_thumb.setVisibility(View.INVISIBLE);
				image_repaint_check.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order and only the first failure is reported: empty name, then a name shorter
	 * than 2 characters, then no surface selected. E.g. "A" with interior selected fails the
	 * second check, and "AB" with no surface fails the third. Length counts every character, so
	 * two spaces pass.
	 */
	private boolean validateSurfaceCondition() {

		boolean valid = false;

		if (edit_project_name.getText().length() == 0) {
			Toast.makeText(ProjectPlannerSurfaceConditionActivity.this,
					"Please enter project name.", Toast.LENGTH_LONG).show();
			// Moves focus to the name field so the user can correct it right away.
			edit_project_name.requestFocusFromTouch();
		} else if (edit_project_name.getText().length() < 2) {
			Toast.makeText(
					ProjectPlannerSurfaceConditionActivity.this,
					"Please enter project name.(Minimum 2 characters required.)",
					Toast.LENGTH_LONG).show();
			edit_project_name.requestFocusFromTouch();
		} else if (!relative_interior_thumb.isSelected()
				&& !relative_exterior_thumb.isSelected()) {
			Toast.makeText(ProjectPlannerSurfaceConditionActivity.this,
					"Please select surface type.", Toast.LENGTH_LONG).show();
		} else {
			valid = true;
		}

		return valid;
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		// Product lists are fetched one after another; the last response opens the dimension screen
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		// The same empty parameter list is reused for most follow-up requests.
		switch (requestCode) {
		case ASYNC_PP_INTERIOR_DATA_REQUEST:

			// Stores the interior painting list, then requests the interior repainting list
			// (1004).
			Products.setInteriorProducts(result);

			// Get Interior Products List and its details
			RESTServiceTask task = new RESTServiceTask(
					ProjectPlannerSurfaceConditionActivity.this,
					"https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=QuickCalculatorWallimage&Location=Interior&areatype=Walls&System=Repainting",
					true, "", false, this, ASYNC_PP_INTERIOR_DATA_REQUEST_REPAINT);
			task.execute(postData);

			break;
		case ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST:

			// Exterior step 1 of 4: stores the wall painting list, then requests wall repainting
			// (1005).
			Products.setExteriorWallpaintProducts(result);

			postData = new ArrayList<NameValuePair>();
			task = new RESTServiceTask(
					ProjectPlannerSurfaceConditionActivity.this,
					"https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=paintcalculatorWallimage&Location=Exterior&areatype=Walls&System=Repainting",
					true, "", false, this, ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST_REPAINT);

			task.execute(postData);

			break;

		case ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST:

			// Exterior step 3 of 4: stores the wood painting list, then requests wood repainting
			// (1006).
			Products.setExteriorWoodpaintProducts(result);

			task = new RESTServiceTask(
					ProjectPlannerSurfaceConditionActivity.this,
					"https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=paintcalculatorWallimage&Location=Exterior&areatype=Wood&System=Repainting",
					true, "", false, this, ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST_REPAINT);
			task.execute(postData);

			break;
			
		case ASYNC_PP_INTERIOR_DATA_REQUEST_REPAINT:
			// Last interior step: with both interior lists stored, it opens the dimension screen
			// through the field intent filled on continue and closes this one.
			Products.setInteriorProducts_repaint(result);
			startActivity(intentSurfaceDimension);
			finish();
			break;
			
		case ASYNC_PP_EXTERIOR_WALLPAINT_REQUEST_REPAINT:
			// Exterior step 2 of 4: stores the wall repainting list, then requests wood painting
			// (1003), so the exterior codes do not complete in numeric order.
			Products.setExteriorWallpaintProducts_repaint(result);
			task = new RESTServiceTask(
					ProjectPlannerSurfaceConditionActivity.this,
					"https://www.vendor.example/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=paintcalculatorWallimage&Location=Exterior&areatype=Wood&System=Painting",
					true, "", false, this, ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST);
			task.execute(postData);
			break;

		case ASYNC_PP_EXTERIOR_WOODPAINT_REQUEST_REPAINT:
			// Last exterior step: with all four exterior lists stored, it opens the dimension
			// screen and closes this one.
			Products.setExteriorWoodpaintProducts_repaint(result);
			startActivity(intentSurfaceDimension);
			finish();
			break;

		default:
			break;
		}
	}
}
