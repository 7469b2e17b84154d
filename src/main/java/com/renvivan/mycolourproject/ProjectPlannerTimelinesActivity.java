/*
 * Shows the timeline step of a project planner for a project passed in as JSON, and lets the user
 * change dates and save the project to a web service. onCreate parses the intent extra into
 * mProject. initializeViews, defaultConfiguration and setEventForViews then run in that order:
 * they find the views, fill the header and room buttons, and attach the click handlers. Choosing a
 * room sets mSelectedRoom, and bindRoom shows that room's dates, total days, paint type and
 * process steps. A date tap opens a picker, and mCalendatMode plus mProcessItemPosition decide
 * where onDateSet writes the picked date. Save posts the project, and onTaskComplete reports the
 * outcome and closes the screen on success.
 */
package com.renvivan.mycolourproject;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.RoomProcessListAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.data.Products;
import com.renvivan.mycolourproject.listener.RoomProcessItemEndDateClickListener;
import com.renvivan.mycolourproject.model.PPProduct;
import com.renvivan.mycolourproject.model.PPProject;
import com.renvivan.mycolourproject.model.PPRoom;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.AsianPaintDialog;
import com.fr.view.widget.ExpandableHeightListView;
import com.fr.view.widget.MyDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
@SuppressLint("SimpleDateFormat")
public class ProjectPlannerTimelinesActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskListener, DatePickerDialog.OnDateSetListener,
		RoomProcessItemEndDateClickListener {
	/**
	 * Request code given to the REST task and matched in onTaskComplete to pick out the submit
	 * response.
	 */
	private static final int ASYNC_SUBMIT_PROJECT_REQUEST = 1001;
	/**
	 * Extra key for the project JSON, used both to read this screen's input and to pass the
	 * project on to the other planner steps.
	 */
	public static String EXTRA_PROJECT_PLANNER_JSON = "EXTRA_PROJECT_PLANNER_JSON";
	ScrollView scroll_container;
	Button button_surface_condition, button_surface_dimensions,
			button_project_timelines, button_menu, button_save;
	TextView text_project_name, text_total_days, text_paint_type_label,
			text_paint_type, text_start_date, text_end_date;
	Context mContext;
	LinearLayout linear_room_list;
	RelativeLayout relative_room_list_container;
	ExpandableHeightListView list_room_steps;
	PPProject mProject;
	private TextView total_area;
	private TextView material_cost;
	private TextView labour_cost;
	private TextView total_cost;

	/**
	 * The room whose data is on screen and which onDateSet changes. invalidateRoomList sets it to
	 * the first room and RoomClickListener replaces it.
	 */
	PPRoom mSelectedRoom = null;
	RoomClickListener roomClickListener;
	/**
	 * Index of the selected room in mProject.RoomList, set only when a room button is tapped.
	 */
	int mRoomIndex = 0;
	RoomProcessListAdapter mProcessListAdapter;
	/**
	 * Position, in the selected room's process list, of the step whose end date is being picked.
	 * It is set in onProcessEndDateClicked and read in onDateSet.
	 */
	int mProcessItemPosition = 0;
	/**
	 * Tells onDateSet what the next picked date applies to: ROOM moves the room's start date,
	 * PROCESS moves one step's end date.
	 */
	CALENDER_MODE mCalendatMode = CALENDER_MODE.ROOM;
	/**
	 * It is public and static, so it can be set before this activity starts and holds across
	 * instances until setEventForViews reads it.
	 */
	public static boolean TIMELINEMODE = false;
	/**
	 * True when the project being submitted has an empty ProjectID, and chooses between the
	 * created and updated toast texts.
	 */
	boolean isInsertMode = false;
	enum CALENDER_MODE {
		ROOM,
		PROCESS
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_planner_timelines);
		// mProject must be built before defaultConfiguration, which reads SurfaceType, ProjectName
		// and RoomList from it. If the JSON fails to parse, the trace is printed and mProject is
		// left unset.
		try {
			mProject = new PPProject(new JSONObject(getIntent().getExtras()
					.getString(EXTRA_PROJECT_PLANNER_JSON)), "DetailRoomList",
					"ProcessList");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		
	}
	
	@Override
	public void onBackPressed() {
		// Back asks for confirmation. The positive action finishes without sending anything, and
		// the negative action leaves the screen as it is.
		new AsianPaintDialog(this,
				"Exit Project Planner? Your changes will be discarded.",new AsianPaintDialog.AsianPaintDialogListener() {

					@Override
					public void onPositiveAction() {
						ProjectPlannerTimelinesActivity.this.finish();
					}

					@Override
					public void onNegativeAction() {
						
					}
				}).show();
	}

	/**
	 * Starts as interior and becomes false only when SurfaceType equals "exterior" ignoring case.
	 * Any other surface type keeps the interior layout and pricing path.
	 */
	boolean isInterior = true;

	private void initializeViews() {
		scroll_container = (ScrollView) findViewById(R.id.scroll_container);
		text_project_name = (TextView) findViewById(R.id.text_project_name);
		text_total_days = (TextView) findViewById(R.id.text_total_days);
		text_paint_type_label = (TextView) findViewById(R.id.text_paint_type_label);
		text_paint_type = (TextView) findViewById(R.id.text_paint_type);
		text_start_date = (TextView) findViewById(R.id.text_start_date);

		text_end_date = (TextView) findViewById(R.id.text_end_date);
		relative_room_list_container = (RelativeLayout) findViewById(R.id.relative_room_list_container);

		linear_room_list = (LinearLayout) findViewById(R.id.linear_room_list);
		relative_room_list_container = (RelativeLayout) findViewById(R.id.relative_room_list_container);

		list_room_steps = (ExpandableHeightListView) findViewById(R.id.list_room_steps);
		button_surface_condition = (Button) findViewById(R.id.button_surface_condition);
		button_surface_dimensions = (Button) findViewById(R.id.button_surface_dimensions);
		button_project_timelines = (Button) findViewById(R.id.button_project_timelines);
		button_menu = (Button) findViewById(R.id.button_menu);
		button_save = (Button) findViewById(R.id.button_save);

		button_surface_condition = (Button) findViewById(R.id.button_surface_condition);
		button_surface_dimensions = (Button) findViewById(R.id.button_surface_dimensions);
		button_project_timelines = (Button) findViewById(R.id.button_project_timelines);

		total_area = (TextView) findViewById(R.id.total_area);
		material_cost = (TextView) findViewById(R.id.material_cost);
		labour_cost = (TextView) findViewById(R.id.labour_cost);
		total_cost = (TextView) findViewById(R.id.total_cost);
	}

	private void defaultConfiguration() {
		// mContext has to be set here, before invalidateRoomList, because getRoomButton builds
		// each button and reads dimensions through it.
		mContext = ProjectPlannerTimelinesActivity.this;
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		if (mProject.SurfaceType.equalsIgnoreCase("interior")) {
			isInterior = true;
		} else if (mProject.SurfaceType.equalsIgnoreCase("exterior")) {
			isInterior = false;
		}
		// All three step buttons are marked selected so the stepper shows every step as reached.
		button_surface_condition.setSelected(true);
		button_surface_dimensions.setSelected(true);
		button_project_timelines.setSelected(true);
		text_project_name.setText(mProject.ProjectName);
		// With no rooms the strip is hidden, invalidateRoomList adds no buttons, and bindRoom
		// never runs, so the fields keep their layout values.
		if (mProject.RoomList.size() > 0) {
			relative_room_list_container.setVisibility(View.VISIBLE);
		} else {
			relative_room_list_container.setVisibility(View.GONE);
		}
		if (!isInterior) {
			// INVISIBLE rather than GONE, so exterior projects keep the space where the paint type
			// would sit.
			text_paint_type_label.setVisibility(View.INVISIBLE);
			text_paint_type.setVisibility(View.INVISIBLE);
		}
		invalidateRoomList();
	}

	private void setEventForViews() {
		text_start_date.setOnClickListener(this);
		button_save.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		
		// When TIMELINEMODE is set, the three step buttons get no listener, so the earlier steps
		// can't be reopened from here. The flag is static, so it is reset for the next instance.
		if (!TIMELINEMODE) {
			button_surface_condition.setOnClickListener(this);
			button_surface_dimensions.setOnClickListener(this);
			button_project_timelines.setOnClickListener(this);
		} else {
			TIMELINEMODE = false;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_save:
			// Saving needs a connection. Without one a toast is shown and no request is made.
			if(!Utility.checkConnection(this)){
				Toast.makeText(this, "Please check your internet connectivity.", Toast.LENGTH_LONG).show();
				break;
			}
			Utility.logFlurryEvents("ProjectPlanner - Project Timelines - Save & Close");
			submitProject();
			break;
		case R.id.button_surface_condition:
			// Going back to an earlier step serializes the project with the "RoomList" key, not
			// the "DetailRoomList" key used for submit. The step is then started and this activity
			// finishes, so only one planner step stays on the back stack.
			intent = new Intent(this,
					ProjectPlannerSurfaceConditionActivity.class);
			intent.putExtra(EXTRA_PROJECT_PLANNER_JSON, mProject
					.toJsonObject("RoomList", "ProcessList"));
			startActivity(intent);
			finish();
			break;

		case R.id.button_surface_dimensions:
			intent = new Intent(this,
					ProjectPlannerSurfaceDimensionActivity.class);
			intent.putExtra(EXTRA_PROJECT_PLANNER_JSON, mProject
					.toJsonObject("RoomList", "ProcessList"));
			startActivity(intent);
			finish();
			break;
		case R.id.text_start_date:
			// Expects the dd/MM/yyyy text written by bindRoom. The month is lowered by one because
			// Calendar months start at zero, so a month text of 3 becomes 2. Any text that does
			// not split into three parts opens no picker.
			String startDateText = text_start_date.getText().toString();
			String[] dateParts = startDateText.split("/");
			if (dateParts.length == 3) {
				int day = Integer.parseInt(dateParts[0]);
				int month = Integer.parseInt(dateParts[1]) - 1;
				int year = Integer.parseInt(dateParts[2]);

				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, day);

				// The current start date is passed as both the preset and the minimum, so the room
				// start can only move later. The mode is recorded now and used when the picker
				// later calls onDateSet.
				showDateDialog(day, month, year,
						calendar.getTime());
				mCalendatMode = CALENDER_MODE.ROOM;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds one button per room, tagging each with its room name so RoomClickListener can find
	 * the room again. All buttons share one listener. Only buttons after the first get a left
	 * margin. The first room is always selected and bound, which resets any earlier selection.
	 */
	public void invalidateRoomList() {
		linear_room_list.removeAllViews();
		for (int i = 0; i < mProject.RoomList.size(); i++) {
			Button roomButton = getRoomButton(i > 0);
			roomButton.setText(mProject.RoomList.get(i).RoomName);
			roomButton.setTag(mProject.RoomList.get(i).RoomName);
			if (roomClickListener == null) {
				roomClickListener = new RoomClickListener();
			}
			roomButton.setOnClickListener(roomClickListener);
			linear_room_list.addView(roomButton);
			if (i == 0) {
				roomButton.setSelected(true);
				mSelectedRoom = mProject.RoomList.get(0);
				bindRoom();
			}
		}
	}

	/**
	 * Builds a single-line room button of fixed height, bounded width and end ellipsis, with the
	 * white outline style. addMargin adds left spacing from the previous button.
	 */
	private Button getRoomButton(boolean addMargin) {
		Button button = new Button(mContext);
		button.setPadding(
				mContext.getResources().getDimensionPixelSize(
						R.dimen.project_planner_room_button_padding_left),
				0,
				mContext.getResources().getDimensionPixelSize(
						R.dimen.project_planner_room_button_padding_right), 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mContext.getResources()
						.getDimensionPixelSize(
								R.dimen.project_planner_room_button_height));
		if (addMargin) {
			params.setMargins(mContext.getResources()
					.getDimensionPixelSize(
							R.dimen.project_planner_room_button_margin_left),
					0, 0, 0);
		}
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.button_white_outline);
		button.setTextColor(getResources().getColorStateList(
				R.color.button_text_color_white));
		button.setSingleLine(true);
		button.setMinWidth(mContext.getResources().getDimensionPixelSize(
				R.dimen.project_planner_room_button_min_width));
		button.setMaxWidth(mContext.getResources().getDimensionPixelSize(
				R.dimen.project_planner_room_button_max_width));
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(mContext.getResources().getColorStateList(
				R.color.button_text_color_white));
		FontUtils.setDefaultFont(this, button);
		return button;
	}

	private void bindRoom() {
		if (mSelectedRoom != null) {
			if (isInterior) {
				// The product id comes from the intent's DetailRoomList entry whose Name matches
				// exactly. The product table is chosen by whether Paint is "Painting" or a
				// repaint.
				int productId = getProductIdForRoomName(mSelectedRoom.RoomName);
				PPProduct roomProduct = null;
				if (mSelectedRoom.Paint.equalsIgnoreCase("Painting")) {
					roomProduct = Products.getProductFromId(productId);
				} else {
					roomProduct = Products.getProductFromId_repaint(productId);
				}
				// Interior rooms show RoomArea multiplied by 3.5, so "100" is shown as "350.0 sq.
				// ft." RoomArea must parse as a float or this throws.
				total_area.setText(String.valueOf(Float.parseFloat(mSelectedRoom.RoomArea) * 3.5f) + " sq. ft.");
				material_cost.setText(mSelectedRoom.paintingCost);
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				// Each date is written only when it is set, so a room without a date keeps showing
				// the previously bound room's date.
				if (mSelectedRoom.StartDate != null) {
					text_start_date.setText(dateFormat
							.format(mSelectedRoom.StartDate));
				}
				if (mSelectedRoom.EndDate != null) {
					text_end_date
							.setText(dateFormat.format(mSelectedRoom.EndDate));
				}
				text_total_days.setText(mSelectedRoom.TotalDuration);
				text_paint_type.setText(mSelectedRoom.PaintType);
				// The adapter is created once with this activity as its end-date listener. Later
				// rooms only swap the list through putData.
				if (mProcessListAdapter == null) {
					mProcessListAdapter = new RoomProcessListAdapter(mContext,
							this, mSelectedRoom.RoomProcessList);
					list_room_steps.setAdapter(mProcessListAdapter);
				} else {
					mProcessListAdapter.putData(mSelectedRoom.RoomProcessList);
				}
				// The scroll reset is delayed by 100 ms so it runs after the list has laid out the
				// new steps. An immediate scroll could be undone by that layout.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scroll_container.scrollTo(0, 0);
					}
				}, 100);
			}else{
				// Exterior rooms show RoomArea as it is, without the 3.5 factor and without a
				// product lookup.
				total_area.setText(String.valueOf(mSelectedRoom.RoomArea) + " sq. ft.");
				
				material_cost.setText(mSelectedRoom.paintingCost);
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				if (mSelectedRoom.StartDate != null) {
					text_start_date.setText(dateFormat
							.format(mSelectedRoom.StartDate));
				}
				if (mSelectedRoom.EndDate != null) {
					text_end_date
							.setText(dateFormat.format(mSelectedRoom.EndDate));
				}
				text_total_days.setText(mSelectedRoom.TotalDuration);
				text_paint_type.setText(mSelectedRoom.PaintType);
				if (mProcessListAdapter == null) {
					mProcessListAdapter = new RoomProcessListAdapter(mContext,
							this, mSelectedRoom.RoomProcessList);
					list_room_steps.setAdapter(mProcessListAdapter);
				} else {
					mProcessListAdapter.putData(mSelectedRoom.RoomProcessList);
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scroll_container.scrollTo(0, 0);
					}
				}, 100);
			}

		}
	}

	class RoomClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clears the selection on every room button before marking the tapped one, so only one
			// appears selected.
			for (int i = 0; i < linear_room_list.getChildCount(); i++) {
				linear_room_list.getChildAt(i).setSelected(false);
			}
			v.setSelected(true);
			for (int i = 0; i < mProject.RoomList.size(); i++) {
				// Finds the room by a case-insensitive match against the button tag. With no
				// match, mSelectedRoom and mRoomIndex keep their previous values and that room is
				// bound again.
				if (mProject.RoomList.get(i).RoomName.equalsIgnoreCase(v
						.getTag().toString())) {
					mSelectedRoom = mProject.RoomList.get(i);
					mRoomIndex = i;
					break;
				}
			}
			if (mSelectedRoom != null) {
				bindRoom();
			}
		}
	}

	/**
	 * Gives a cost range for the selected room and writes it to the three cost fields. Each part
	 * is unit cost times number of coats times RoomArea, for wall and wood primer, putty and
	 * paint, at the lower (LLM) and upper (ULM) unit costs. Labour is 1.35 times the lower
	 * material cost and 1.6 times the upper one. For example, a material range of 1000 to 1000
	 * gives labour of 1350 to 1600 and a total of 2350 to 2600. mSelectedRoom must be set first.
	 */
	private void calculateAllCosts(){
		PPProduct wallPaintProduct = null;
		PPProduct woodPaintProduct = null;
		if (mSelectedRoom.Paint.equalsIgnoreCase("Painting")) {
			wallPaintProduct = Products.getProductFromId(getWallPaintProductId());
			woodPaintProduct = Products.getProductFromId(getWoodPaintProductId());
		} else {
			wallPaintProduct = Products.getProductFromId_repaint(getWallPaintProductId());
			woodPaintProduct = Products.getProductFromId_repaint(getWoodPaintProductId());
		}
		float temp_walllPrimerLLMMaterialCost = 0, temp_wallPrimerULMMaterialCost = 0, temp_wallPuttyLLMMaterialCost = 0, temp_wallPuttyULMMaterialCost = 0, temp_wallPaintLLMMaterialCost = 0, temp_wallPaintULMMaterialCost = 0, temp_woodPrimerLLMMaterialCost = 0, temp_woodPrimerULMMaterialCost = 0, temp_woodPuttyLLMMaterialCost = 0, temp_woodPuttyULMMaterialCost = 0, temp_woodPaintLLMMaterialCost = 0, temp_woodPaintULMMaterialCost = 0;
		
		temp_walllPrimerLLMMaterialCost = Float.parseFloat(wallPaintProduct.getPrimerLLMCost())*Float.parseFloat(wallPaintProduct.getPrimerNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_wallPrimerULMMaterialCost = Float.parseFloat(wallPaintProduct.getPrimerULMCost())*Float.parseFloat(wallPaintProduct.getPrimerNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_wallPuttyLLMMaterialCost = Float.parseFloat(wallPaintProduct.getPuttyLLMCost())*Float.parseFloat(wallPaintProduct.getPuttyNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_wallPuttyULMMaterialCost = Float.parseFloat(wallPaintProduct.getPuttyULMCost())*Float.parseFloat(wallPaintProduct.getPuttyNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_wallPaintLLMMaterialCost = Float.parseFloat(wallPaintProduct.getPaintLLMCost())*Float.parseFloat(wallPaintProduct.getPaintNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_wallPaintULMMaterialCost = Float.parseFloat(wallPaintProduct.getPaintULMCost())*Float.parseFloat(wallPaintProduct.getPaintNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_woodPrimerLLMMaterialCost = Float.parseFloat(woodPaintProduct.getPrimerLLMCost())*Float.parseFloat(woodPaintProduct.getPrimerNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_woodPrimerULMMaterialCost = Float.parseFloat(woodPaintProduct.getPrimerULMCost())*Float.parseFloat(woodPaintProduct.getPrimerNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_woodPuttyLLMMaterialCost = Float.parseFloat(woodPaintProduct.getPuttyLLMCost())*Float.parseFloat(woodPaintProduct.getPuttyNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_woodPuttyULMMaterialCost = Float.parseFloat(woodPaintProduct.getPuttyULMCost())*Float.parseFloat(woodPaintProduct.getPuttyNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_woodPaintLLMMaterialCost = Float.parseFloat(woodPaintProduct.getPaintLLMCost())*Float.parseFloat(woodPaintProduct.getPaintNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		temp_woodPaintULMMaterialCost = Float.parseFloat(woodPaintProduct.getPaintULMCost())*Float.parseFloat(woodPaintProduct.getPaintNoCoats())*Float.parseFloat(mSelectedRoom.RoomArea);
		
		float materialCostLowerLimit = temp_walllPrimerLLMMaterialCost + temp_woodPrimerLLMMaterialCost + temp_wallPuttyLLMMaterialCost + temp_woodPuttyLLMMaterialCost + temp_wallPaintLLMMaterialCost + temp_woodPaintLLMMaterialCost ;
		float materialCostUpperLimit = temp_wallPrimerULMMaterialCost + temp_woodPrimerULMMaterialCost + temp_wallPuttyULMMaterialCost + temp_woodPuttyULMMaterialCost + temp_wallPaintULMMaterialCost + temp_woodPaintULMMaterialCost;
		
		float labourCostLowerLimit = materialCostLowerLimit * 1.35f;
		float labourCostUpperLimit = materialCostUpperLimit * 1.6f;
		
		float totalCostLowerLimit = materialCostLowerLimit + labourCostLowerLimit;
		float totalCostUpperLimit = materialCostUpperLimit + labourCostUpperLimit;		
		
		material_cost.setText("Rs. "+materialCostLowerLimit+" to Rs. "+materialCostUpperLimit);
		labour_cost.setText("Rs. "+labourCostLowerLimit+" to Rs. "+labourCostUpperLimit);
		total_cost.setText("Rs. "+totalCostLowerLimit+" to Rs. "+totalCostUpperLimit);		
	}
	
	/**
	 * Parses the intent extra again on every call, not mProject, so date edits made on this screen
	 * do not affect it. It returns -1 when no Name matches exactly, including case, or when the
	 * JSON is invalid.
	 */
	private int getProductIdForRoomName(String roomName) {
		int productId = -1;
		JSONArray detailsRoomArray;
		try {
			detailsRoomArray = new JSONObject(getIntent().getExtras()
					.getString(EXTRA_PROJECT_PLANNER_JSON))
					.getJSONArray("DetailRoomList");
			for (int i = 0; i < detailsRoomArray.length(); i++) {
				JSONObject jsonObject = detailsRoomArray.getJSONObject(i);
				if (jsonObject.getString("Name").equals(roomName)) {
					productId = jsonObject.getInt("productId");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productId;
	}
	
	/**
	 * Returns the text before the last comma of the first entry's "ProductID", so "12,34" gives
	 * 12. An empty DetailRoomList gives -1.
	 */
	private int getWallPaintProductId() {
		int productId = -1;
		JSONArray detailsRoomArray;
		try {
			detailsRoomArray = new JSONObject(getIntent().getExtras()
					.getString(EXTRA_PROJECT_PLANNER_JSON))
					.getJSONArray("DetailRoomList");
			// only the first room's "wall,wood" product ids are used
			for (int i = 0; i < detailsRoomArray.length(); i++) {
				JSONObject jsonObject = detailsRoomArray.getJSONObject(i);
				String wallAndWoodPaintId = jsonObject.getString("ProductID");
				productId = Integer.parseInt(wallAndWoodPaintId.substring(0, wallAndWoodPaintId.lastIndexOf(',')));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productId;
	}
	
	/**
	 * Returns the text after the last comma, so "12,34" gives 34. Without a comma lastIndexOf is
	 * -1, so the whole string is parsed.
	 */
	private int getWoodPaintProductId() {
		int productId = -1;
		JSONArray detailsRoomArray;
		try {
			detailsRoomArray = new JSONObject(getIntent().getExtras()
					.getString(EXTRA_PROJECT_PLANNER_JSON))
					.getJSONArray("DetailRoomList");
			// only the first room's "wall,wood" product ids are used
			for (int i = 0; i < detailsRoomArray.length(); i++) {
				JSONObject jsonObject = detailsRoomArray.getJSONObject(i);
				String wallAndWoodPaintId = jsonObject.getString("ProductID");
				productId = Integer.parseInt(wallAndWoodPaintId.substring(wallAndWoodPaintId.lastIndexOf(',')+1));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productId;
	}

	@Override
	public void onProcessEndDateClicked(String endDateText, int position) {
		String[] dateParts = endDateText.split("/");
		if (dateParts.length == 3) {
			int day = Integer.parseInt(dateParts[0]);
			int month = Integer.parseInt(dateParts[1]) - 1;
			int year = Integer.parseInt(dateParts[2]);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String minDate = dateFormat.format(mSelectedRoom.RoomProcessList.get(position).StartDate);
			
			String[] minDateParts = minDate.split("/");
			int minDay = Integer.parseInt(minDateParts[0]);
			int minMonth = Integer.parseInt(minDateParts[1]) - 1;
			int minYear = Integer.parseInt(minDateParts[2]);
			
			Calendar minCal = Calendar.getInstance();
			minCal.set(minYear, minMonth, minDay);
			
			showDateDialog(day, month, year, minCal.getTime());
			mCalendatMode = CALENDER_MODE.PROCESS;
			mProcessItemPosition = position;
		}
	}

	/**
	 * Opens a picker preset to the given date, with this activity receiving onDateSet. A null
	 * minimum falls back to the current moment. Touching outside does not dismiss the picker, and
	 * Cancel closes it without a callback.
	 */
	private void showDateDialog(int day, int month, int year, Date minDate) {
		MyDatePickerDialog datePicker = new MyDatePickerDialog(this, this,
				year, month, day);
		datePicker.setCancelable(true);
		if(minDate==null){
			minDate = Calendar.getInstance().getTime();
		}
		datePicker.setMinDate(minDate);
		datePicker.setCanceledOnTouchOutside(false);
		datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		datePicker.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The picker month starts at zero, so one is added before building the d/M/yyyy text. The
		// parsed date is at midnight. If parsing fails, pickedDate stays at the current time.
		int month = monthOfYear + 1;
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date pickedDate = new Date();
		try {
			pickedDate = dateFormat.parse(dayOfMonth + "/" + month + "/" + year);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (mCalendatMode == CALENDER_MODE.ROOM) {
			// The room works out its own new end date and step dates from the new start. The
			// start, end, steps and total days are then all refreshed from the room.
			mSelectedRoom.changeStartDate(pickedDate);
			text_start_date.setText(dateFormat
					.format(mSelectedRoom.StartDate));
			text_end_date.setText(dateFormat.format(mSelectedRoom.EndDate));
			mProcessListAdapter.putData(mSelectedRoom.RoomProcessList);
			text_total_days.setText(mSelectedRoom.TotalDuration);
		} else if (mCalendatMode == CALENDER_MODE.PROCESS) {
			// Only one step's end changes, so the start date field is left alone. The room end
			// date, steps and total days are refreshed after the room recomputes them.
			mSelectedRoom
					.changeProcessEndDate(pickedDate, mProcessItemPosition);
			mProcessListAdapter.putData(mSelectedRoom.RoomProcessList);
			text_end_date.setText(dateFormat.format(mSelectedRoom.EndDate));
			text_total_days.setText(mSelectedRoom.TotalDuration);
		}
	}
	
	private void submitProject() {
		// An empty ProjectID means the server will create a new project. The flag only chooses the
		// success toast text.
		isInsertMode = mProject.ProjectID.equalsIgnoreCase("") ? true : false;
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section",
					"submitprocessdetails"));
			postData.add(new BasicNameValuePair("UserId", ""
					+ ApplicationVariables.USER_ID));
			// The project is sent under the "DetailRoomList" key, matching the key used when it
			// was parsed in onCreate.
			postData.add(new BasicNameValuePair("data", mProject.toJsonObject("DetailRoomList", "ProcessList")));

			// The task reports back through onTaskComplete with ASYNC_SUBMIT_PROJECT_REQUEST.
			// Errors while building the request are only printed and give no message to the user.
			RESTServiceTask submitTask = new RESTServiceTask(mContext,
					"https://www.vendor.example/webservices/handlersmobile/ProjectPlannerHandler.ashx", true, "", false,
					ProjectPlannerTimelinesActivity.this,
					ASYNC_SUBMIT_PROJECT_REQUEST);
			submitTask.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onTaskComplete(String response, int requestCode) {
		switch (requestCode) {
		case ASYNC_SUBMIT_PROJECT_REQUEST:
			try {
				JSONObject projectResponse = new JSONObject(response);				
				String toastText = "Project not saved.";				
				// Success needs a non-empty "ProjectList" array in the response. A missing or
				// empty array, or any parse error, shows "Project not saved." and keeps the screen
				// open.
				if (projectResponse.has("ProjectList")) {
					JSONArray projectDetailsArray = projectResponse
							.getJSONArray("ProjectList");
					if (projectDetailsArray.length() > 0) {						
						toastText = "Project created successfully.";
						if (!isInsertMode)
							toastText = "Project updated successfully.";

						Toast.makeText(this, toastText, Toast.LENGTH_LONG)
								.show();
						// Both ApplicationVariables flags are raised before finish on a successful
						// save.
						ApplicationVariables.IS_MAKE_IT_HAPPEN_PROJECT_LIST_DIRTY = true;
						ApplicationVariables.IS_PROJECCT_PLANNER_PROJECT_UPLOADED = true;
						finish();						
					}
					else {
						Toast.makeText(this, toastText, Toast.LENGTH_LONG)
								.show();						
					}
				}
				else {
					Toast.makeText(this, toastText, Toast.LENGTH_LONG)
							.show();					
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Project not saved.", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}
}
