/*
 * Shows one project's timeline: a row of room buttons built at runtime, the selected room's dates,
 * duration and paint type, and a save button that posts the whole project as JSON. getInstance
 * stores the project in a static field and returns one shared fragment until onDestroy releases
 * it. onPageFocuse is what rebinds the screen to a project, so it needs onCreateView to have found
 * the views first. Each room button carries its list index as a tag, and RoomClickListener uses it
 * to choose the room that bindRoom shows. The host activity must implement
 * PPFragmentChangeListener, which onAttach enforces.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.RoomProcessListAdapter;
import com.renvivan.mycolourproject.base.BaseFragment;
import com.renvivan.mycolourproject.listener.PPFragmentChangeListener;
import com.renvivan.mycolourproject.model.PPProject;
import com.renvivan.mycolourproject.model.PPRoom;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.view.widget.ExpandableHeightListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FragmentPPProjectTimelines extends BaseFragment implements View.OnClickListener, AsyncTaskListener {
	static FragmentPPProjectTimelines mFragment;
	ViewGroup mContainer;
	PPFragmentChangeListener mPPFragmentChangeListener;
	/**
	 * Static, so it is shared by every instance. Both getInstance and onPageFocuse overwrite it.
	 */
	static PPProject mProject;

	TextView text_project_name, text_total_days, text_start_date, text_end_date, text_paint_type;
	RelativeLayout relative_room_list_container;
	LinearLayout linear_room_list;
	/**
	 * The room whose details bindRoom shows. After a rebuild with no rooms it keeps its earlier
	 * value.
	 */
	PPRoom mSelectedRoom = null;
	/**
	 * Index into mProject.RoomList, taken from the tag of the clicked button.
	 */
	int mRoomIndex = 0;
	ExpandableHeightListView list_room_steps;
	RoomProcessListAdapter mProcessListAdapter;
	

	private static final int ASYNC_SUBMIT_PROJECT_REQUEST = 1001;

	Button button_menu, button_save;
	RoomClickListener roomClickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails at attach time, with the activity
			// named in the message.
			mPPFragmentChangeListener = (PPFragmentChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement PPFragmentChangeListener");
		}
	}

	/**
	 * Keeps one static instance and reuses it until it is destroyed. The project is kept in a
	 * static field, so the latest call decides which project that shared instance shows.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points at this instance, so a newer instance stored
		// there is not dropped.
		if (mFragment == this) {
			mFragment = null;
		}
	}

	public static FragmentPPProjectTimelines getInstance(PPProject project) {
		// The project is stored before the existing instance is reused. A reused fragment's view
		// is not rebound until onPageFocuse runs.
		mProject = project;
		if (mFragment == null) {
			mFragment = new FragmentPPProjectTimelines();
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_pp_project_timelines, container, false);
		setContainer(mContainer);
		setRetainInstance(true);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		return mContainer;
	}

	private void initializeViews() {
		text_project_name = (TextView) mContainer.findViewById(R.id.text_project_name);
		text_total_days = (TextView) mContainer.findViewById(R.id.text_total_days);
		text_paint_type = (TextView) mContainer.findViewById(R.id.text_paint_type);
		text_start_date = (TextView) mContainer.findViewById(R.id.text_start_date);
		text_end_date = (TextView) mContainer.findViewById(R.id.text_end_date);
		relative_room_list_container = (RelativeLayout) mContainer.findViewById(R.id.relative_room_list_container);
		linear_room_list = (LinearLayout) mContainer.findViewById(R.id.linear_room_list);
		relative_room_list_container = (RelativeLayout) mContainer.findViewById(R.id.relative_room_list_container);
		list_room_steps = (ExpandableHeightListView) mContainer.findViewById(R.id.list_room_steps);
		button_menu = (Button) mContainer.findViewById(R.id.button_menu);
		button_save = (Button) mContainer.findViewById(R.id.button_save);
	}

	private void defaultConfiguration() {

		FontUtils.setDefaultFont(mContext, mContainer);
		
	}

	private void setEventForViews() {
		button_save.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_menu:
				menuClicked();
				break;
			case R.id.button_save:
				submitProject();
				break;
		}
	}

	public void onPageFocuse(PPProject project) {
		mProject = project;

		// Logs the project in the same serialized form, with "DetailRoomList" as its room key,
		// that submitProject sends.
		Log.d("ProjectJson", mProject.toJsonObject("DetailRoomList", "ProcessList"));

		text_project_name.setText(mProject.ProjectName);
		invalidateRoomList();
	}

	public void invalidateRoomList() {
		// Removes old buttons so repeated focus calls do not stack copies. The container is hidden
		// when the project has no rooms.
		linear_room_list.removeAllViews();
		if (mProject.RoomList.size() > 0) {
			relative_room_list_container.setVisibility(View.VISIBLE);
		} else {
			relative_room_list_container.setVisibility(View.GONE);
		}
		for (int i = 0; i < mProject.RoomList.size(); i++) {
			// Only buttons after the first get a left margin. With three rooms, buttons 1 and 2
			// are spaced and button 0 sits flush.
			Button roomButton = getRoomButton(i > 0 ? true : false);
			roomButton.setText(mProject.RoomList.get(i).RoomName);
			// The tag holds the room's index in RoomList; RoomClickListener selects the room by it.
			roomButton.setTag(i);
			if (roomClickListener == null) {
				roomClickListener = new RoomClickListener();
			}
			roomButton.setOnClickListener(roomClickListener);
			linear_room_list.addView(roomButton);
			// Each rebuild selects and binds the first room by default.
			if (i == 0) {
				roomButton.setSelected(true);
				mSelectedRoom = mProject.RoomList.get(0);
				bindRoom();
			}
		}
	}

	private Button getRoomButton(boolean addMargin) {
		Button button = new Button(mContext);
		// Padding and height come from dimension resources. Width wraps the text between the min
		// and max widths, and long room names are cut with an ellipsis on one line.
		button.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_padding_left), 0, mContext.getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_padding_right), 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_height));
		if (addMargin) {
			params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_margin_left), 0, 0, 0);
		}
		button.setLayoutParams(params);

		button.setBackgroundResource(R.drawable.button_white_outline);
		button.setTextColor(getResources().getColorStateList(R.color.button_text_color_white));
		button.setSingleLine(true);
		button.setMinWidth(mContext.getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_min_width));
		button.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_max_width));
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(mContext.getResources().getColorStateList(R.color.button_text_color_white));

		return button;
	}

	private void bindRoom() {
		if (mSelectedRoom != null) {
			// Dates are shown as two-digit day, two-digit month and four-digit year joined by
			// dashes. A null date leaves that field's earlier text in place.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			if (mSelectedRoom.StartDate != null) {
				text_start_date.setText(sdf.format(mSelectedRoom.StartDate));
			}
			if (mSelectedRoom.EndDate != null) {
				text_end_date.setText(sdf.format(mSelectedRoom.EndDate));
			}
			text_total_days.setText(mSelectedRoom.TotalDuration);
			text_paint_type.setText(mSelectedRoom.PaintType);
		}
	}

	class RoomClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Deselects every room button and then selects the tapped one, so one room at a time
			// appears selected.
			for (int i = 0; i < linear_room_list.getChildCount(); i++) {
				linear_room_list.getChildAt(i).setSelected(false);
			}
			v.setSelected(true);
			Toast.makeText(mContext, "Room : " + ((Button) v).getText() + " clicked.", Toast.LENGTH_LONG).show();
			// The tag is the Integer index set in invalidateRoomList, so it matches the room's
			// position in RoomList.
			mRoomIndex = (Integer) v.getTag();
			mSelectedRoom = mProject.RoomList.get(mRoomIndex);
			if (mSelectedRoom != null) {
				bindRoom();
			}
		}

	}

	/**
	 * Sends the serialized project under "data" with the "submitprocessdetails" section. The reply
	 * is handled in onTaskComplete under ASYNC_SUBMIT_PROJECT_REQUEST.
	 */
	private void submitProject() {

		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "submitprocessdetails"));
			postData.add(new BasicNameValuePair("data", mProject.toJsonObject("DetailRoomList", "ProcessList")));
			RESTServiceTask task = new RESTServiceTask(mContext, "https://www.app-vendor.example/webservices/handlersmobile/ProjectPlannerHandler.ashx", true, "", false, this, ASYNC_SUBMIT_PROJECT_REQUEST);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
			case ASYNC_SUBMIT_PROJECT_REQUEST:

				try {
					// The reply is only parsed, and the screen does not change either way. A parse
					// failure is printed.
					new JSONObject(result);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
		}
	}
}
