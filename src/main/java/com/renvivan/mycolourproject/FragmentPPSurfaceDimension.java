/*
 * Lets the user build the list of rooms for a painting project and then sends that list to a web
 * service to get the process details. Each room has a name, start date, paint type and area, and
 * is kept in the shared static project's RoomList. The form works in two modes. ADD appends a new
 * room. EDIT is entered by clicking a room button, which loads that room into the form so it can
 * be saved in place or deleted. After every change the row of room buttons is rebuilt. Continue
 * posts the project to the service. onTaskComplete replaces the project with the parsed reply and
 * asks the host activity to enable and show page 2.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseFragment;
import com.renvivan.mycolourproject.listener.PPFragmentChangeListener;
import com.renvivan.mycolourproject.model.PPProject;
import com.renvivan.mycolourproject.model.PPRoom;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.view.widget.MyDatePickerDialog;
import com.fr.view.widget.RadioButtonWithTableLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Listens for its own view clicks, the date picker's result and the REST task's completion.
 */
public class FragmentPPSurfaceDimension extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, AsyncTaskListener {

	TextView                           text_project_name, text_room_details, text_room_name, text_start_date;
	EditText                           edit_room_name, edit_total_area;
	RelativeLayout                     relative_start_date, relative_room_list_container;
	LinearLayout                       linear_room_container;
	RadioButtonWithTableLayout         radio_group_paint_type;
	RadioButton                        radio_texture, radio_plain, radio_wall_fashion, radio_kids_world, radio_painting, radio_repainting;
	
	Button                                 button_add_new_room, button_cancel, button_save, button_delete, button_continue, button_menu;
	PPFragmentChangeListener    mPPFragmentChangeListener;
	/**
	 * Static, so it is shared by every instance. getInstance, onPageFocuse and onTaskComplete all
	 * replace it, and every room operation reads and writes its RoomList.
	 */
	static PPProject            mProject;
	/**
	 * Holds the single instance that getInstance hands out. It stays until onDestroy clears it.
	 */
	static FragmentPPSurfaceDimension mFragment;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener because onTaskComplete uses it to
			// change pages. Any other host fails here, at attach time, with a descriptive message.
			mPPFragmentChangeListener = (PPFragmentChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement PPFragmentChangeListener");
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static only when it still points at this instance, so the next getInstance
		// call builds a fresh fragment.
		if(mFragment == this) {
			mFragment = null;
		}
	}
	/**
	 * ADD shows the Add button and enables Continue. EDIT shows Save, Cancel and Delete and
	 * disables Continue until the edit ends.
	 */
	enum RoomMode {ADD, EDIT}
	RoomMode       mRoomMode       = RoomMode.ADD;
	PPRoom         mSelectedRoom   = null;
	/**
	 * Index into mProject.RoomList of the room being edited. It is reset to 0 in ADD mode, where
	 * the Delete button that reads it is hidden.
	 */
	int    				mRoomIndex		  = 0; 
	RoomClickListener roomClickListener;
	boolean                   mIsSetDate      = false;
	/**
	 * Seeds the date picker's initial day. Null means the picker opens on today. It is cleared
	 * with the form and filled by bindRoom.
	 */
	Calendar                  mSelectedCalendar;
	/**
	 * Returns the same fragment until it is destroyed; only the project changes between calls.
	 */
	public static FragmentPPSurfaceDimension getInstance(PPProject project) {
		mProject = project;
		if(mFragment == null) {
			mFragment = new FragmentPPSurfaceDimension();
		}
		return mFragment;
	}
	
	ViewGroup mContainer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_pp_surface_dimension, container, false);
		
		setContainer(mContainer);//setting container view to base fragment
		// Keeps this instance, with its mode and selection fields, across activity re-creation.
		setRetainInstance(true);
		// The view fields must be looked up before fonts and listeners are applied, because both
		// of those steps dereference them.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		
		return mContainer;
	}
	
	private void initializeViews(){
		
		text_project_name           = (TextView)         mContainer.findViewById(R.id.text_project_name);
		text_room_details           = (TextView)         mContainer.findViewById(R.id.text_room_details);
		text_room_name              = (TextView)         mContainer.findViewById(R.id.text_room_name);
		text_start_date             = (TextView)         mContainer.findViewById(R.id.text_start_date);
		
		edit_room_name              = (EditText)         mContainer.findViewById(R.id.edit_room_name);
		edit_total_area             = (EditText)         mContainer.findViewById(R.id.edit_total_area);
		
		relative_start_date         = (RelativeLayout)   mContainer.findViewById(R.id.relative_start_date);
		relative_room_list_container= (RelativeLayout)   mContainer.findViewById(R.id.relative_room_list_container);
		linear_room_container       = (LinearLayout)     mContainer.findViewById(R.id.linear_room_container);
		
		radio_group_paint_type      = (RadioButtonWithTableLayout)mContainer.findViewById(R.id.radio_group_paint_type);
		radio_texture               = (RadioButton)      mContainer.findViewById(R.id.radio_texture);
		radio_plain                 = (RadioButton)      mContainer.findViewById(R.id.radio_plain);
		radio_wall_fashion          = (RadioButton)      mContainer.findViewById(R.id.radio_wall_fashion);
		radio_kids_world            = (RadioButton)      mContainer.findViewById(R.id.radio_kids_world);
		radio_painting              = (RadioButton)      mContainer.findViewById(R.id.radio_kids_world);
		radio_repainting            = (RadioButton)      mContainer.findViewById(R.id.radio_kids_world);

		button_add_new_room         = (Button)           mContainer.findViewById(R.id.button_add_new_room);
		button_cancel               = (Button)           mContainer.findViewById(R.id.button_cancel);
		button_save                 = (Button)           mContainer.findViewById(R.id.button_save);
		button_delete               = (Button)           mContainer.findViewById(R.id.button_delete);
		button_continue             = (Button)           mContainer.findViewById(R.id.button_continue);
		button_menu                 = (Button)           mContainer.findViewById(R.id.button_menu);
	}
	
	private void defaultConfiguration() {
		FontUtils.setDefaultFont(mContext, mContainer);//setting default Font
	}
	
	private void setEventForViews() {
		
		relative_start_date.setOnClickListener(this);
		button_add_new_room.setOnClickListener(this);
		button_save.setOnClickListener(this);
		button_cancel.setOnClickListener(this);
		button_delete.setOnClickListener(this);
		button_continue.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_continue:
			// Only sends the project when it holds at least one room.
			if(validateSurfaceDimension() == true)
				fetchRoomsProcessList();
			break;
		case R.id.button_cancel:
			// Leaves the room untouched. Switching to ADD clears the form and deselects every room
			// button.
			mRoomMode = RoomMode.ADD;
			swithRoomMode(mRoomMode);
			break;
		case R.id.button_save:
			if(validateAddNewRoom() == true) {
				// Edits the room object taken from RoomList by reference, so the list entry itself
				// changes and no set call is needed.
				PPRoom room = mSelectedRoom;
				room.RoomName = edit_room_name.getText().toString();
				room.PaintType = radio_group_paint_type.getCheckedButton().getText().toString().trim();
				room.RoomArea = edit_total_area.getText().toString();

				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                try {
                	
                	// If parsing fails, the exception is printed and StartDate keeps its previous
                	// value.
                	room.StartDate = format.parse(text_start_date.getText().toString());
	
                } catch (ParseException e) {
	                e.printStackTrace();
                }
                invalidateRoomList();
				clearFields();
				// ADD mode clears the form.
				mRoomMode = RoomMode.ADD;
				swithRoomMode(mRoomMode);
			}
			break;
		case R.id.button_delete:
			// Reachable only in EDIT mode, because Delete is hidden in ADD mode. mRoomIndex
			// therefore names the room the user clicked.
			mProject.RoomList.remove(mRoomIndex);
			invalidateRoomList();
			mRoomMode = RoomMode.ADD;
			swithRoomMode(mRoomMode);
			break;
		case R.id.relative_start_date:
			// Opens on today unless bindRoom has already loaded the edited room's date.
			if (mSelectedCalendar == null) {
				mSelectedCalendar = Calendar.getInstance();
			}
			int day = mSelectedCalendar.get(Calendar.DAY_OF_MONTH);
			int month = mSelectedCalendar.get(Calendar.MONTH);
			int year = mSelectedCalendar.get(Calendar.YEAR);
			// Month is zero-based here, as Calendar returns it and as DatePickerDialog expects.
			showDateDialog(day, month, year);
			break;
			
		case R.id.button_add_new_room:
			
			if(validateAddNewRoom() == true) {
				PPRoom room = new PPRoom();
				room.RoomName = edit_room_name.getText().toString();
				room.PaintType = radio_group_paint_type.getCheckedButton().getText().toString().trim();
				room.RoomArea = edit_total_area.getText().toString();

				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                try {
                	
                	// On a parse failure StartDate keeps whatever a new PPRoom holds, and the room
                	// is still added.
                	room.StartDate = format.parse(text_start_date.getText().toString());
	
                } catch (ParseException e) {
	                e.printStackTrace();
                }
				mProject.RoomList.add(room);
				invalidateRoomList();
				
				clearFields();
				
				mRoomMode = RoomMode.ADD;
				swithRoomMode(mRoomMode);
			}
			break;
		case R.id.button_menu:
			menuClicked();
			break;
		}
	}
	
	private boolean validateAddNewRoom() {
		// Checks run in a fixed order: name, date, paint type, area. The first empty one shows a
		// toast, moves focus to that field and returns false. True means all four were filled.
		boolean bValidate = false;
		
		if(edit_room_name.getText().toString().length() == 0) {
			Toast.makeText(mContext, "Please enter room name.", Toast.LENGTH_LONG).show();
			edit_room_name.requestFocusFromTouch();
		} else if(text_start_date.getText().toString().length() == 0) {
			Toast.makeText(mContext, "Please select start date.", Toast.LENGTH_LONG).show();
			relative_start_date.requestFocusFromTouch();
		} else if(radio_group_paint_type.getCheckedButton() == null) {
			Toast.makeText(mContext, "Please select paint type.", Toast.LENGTH_LONG).show();
			radio_group_paint_type.requestFocusFromTouch();
		} else if(edit_total_area.getText().toString().length() == 0) {
			Toast.makeText(mContext, "Please enter carpet area.", Toast.LENGTH_LONG).show();
			edit_total_area.requestFocusFromTouch();
		} else
			bValidate = true;
			
		return bValidate;
	}
	
	private boolean validateSurfaceDimension() {
		
		boolean bValidate = true;
		
		// An empty list blocks Continue. Any count of one or more passes.
		if(mProject.RoomList.size() < 1) {
			Toast.makeText(mContext, "Please add atleast one room.", Toast.LENGTH_LONG).show();
			bValidate = false;
		}
		
		return bValidate;
	}
	
	private void clearFields() {
		
		edit_room_name.setText("");
		edit_total_area.setText("");
		// Dropping the calendar makes the next picker open on today instead of the last edited
		// room's date.
		mSelectedCalendar = null;
		text_start_date.setText("");
		
		radio_kids_world.setChecked(false);
		radio_plain.setChecked(false);
		radio_texture.setChecked(false);
		radio_wall_fashion.setChecked(false);
		// Individual unchecks alone do not reset the custom group's checked button, which
		// validateAddNewRoom reads. This call resets that state too.
		radio_group_paint_type.clearCheckedButton();
	}
	
	/**
	 * Called when the page is shown again with a possibly new project. swithRoomMode runs first,
	 * and then the visibility is applied again for the current mode. In ADD mode the label is
	 * rewritten from the room count; for example, 2 rooms gives "Room 3 name".
	 */
	public void onPageFocuse(PPProject project) {
		mProject = project;
		text_project_name.setText(mProject.ProjectName);
		swithRoomMode(mRoomMode);
		if(mRoomMode == RoomMode.ADD) {
			text_room_details.setVisibility(View.VISIBLE);
			
			text_room_name.setText("Room " + (mProject.RoomList.size() + 1) + " name");
			
			button_add_new_room.setVisibility(View.VISIBLE);
			button_cancel.setVisibility(View.GONE);
			button_delete.setVisibility(View.GONE);
			button_save.setVisibility(View.GONE);
		} else {
			text_room_details.setVisibility(View.GONE);
			
			button_cancel.setVisibility(View.VISIBLE);
			button_delete.setVisibility(View.VISIBLE);
			button_save.setVisibility(View.VISIBLE);
			button_add_new_room.setVisibility(View.GONE);
		}
	}
	
	public void invalidateRoomList() {
		
		// Rebuilds the whole row from RoomList, so the buttons' index tags always match the
		// current list positions after an add or delete.
		linear_room_container.removeAllViews();
		if(mProject.RoomList.size() > 0) {
			relative_room_list_container.setVisibility(View.VISIBLE);
		} else {
			relative_room_list_container.setVisibility(View.GONE);
		}
		for(int i = 0; i < mProject.RoomList.size(); i++) {
			// Only buttons after the first get a left margin, so the row starts flush while the
			// buttons that follow are spaced apart.
			Button roomButton = getRoomButton(i > 0 ? true : false);
			roomButton.setText(mProject.RoomList.get(i).RoomName);
			// The tag holds the room's index in RoomList. The click listener selects the room
			// by this index.
			roomButton.setTag(i);
			
			// One listener is created on first use and shared by all room buttons. It reads the
			// index from each button's tag.
			if(roomClickListener == null)
				roomClickListener = new RoomClickListener();
			roomButton.setOnClickListener(roomClickListener);
			linear_room_container.addView(roomButton);
		}
		
	}
	
	/**
	 * Marks the clicked button as selected, reads its index tag, looks the room up in RoomList and
	 * loads it into the form in EDIT mode.
	 */
	class RoomClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			for(int i = 0 ; i < linear_room_container.getChildCount(); i++) {
				linear_room_container.getChildAt(i).setSelected(false);
			}
			v.setSelected(true);
			Toast.makeText(mContext, "Room : "+ ((Button) v).getText() + " clicked.", Toast.LENGTH_LONG).show();
			// The tag was set to a boxed int by invalidateRoomList.
			mRoomIndex = (Integer) v.getTag();
			mSelectedRoom = mProject.RoomList.get(mRoomIndex);
			// Set from the clicked button's index.
			if (mSelectedRoom != null) {
				bindRoom();
			}
		}
		
	}
	
	private void showDateDialog(int day, int month, int year) {
		// Arguments are passed in year, month, day order, while this method receives them as day,
		// month, year.
		MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(mContext, this, year, month, day);

		datePickerDialog.setCancelable(true);
		// Prevents picking a start date earlier than the current moment.
		datePickerDialog.setMinDate(Calendar.getInstance().getTime());

		datePickerDialog.setCanceledOnTouchOutside(false);
		// The empty handler adds a Cancel button. Pressing it only closes the dialog and leaves
		// the date text unchanged.
		datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		datePickerDialog.show();

	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based, so 1 is added for display; for example, monthOfYear 0
		// is shown as 1.
		text_start_date.setText(dayOfMonth + "/ " + (monthOfYear + 1) + "/ " + year);
		mIsSetDate = false;
	}
	
	/**
	 * Builds one room button with sizes, padding and limits taken from dimension resources. Long
	 * names are cut to one line ending in an ellipsis.
	 */
	private Button getRoomButton(boolean addMargin) {
		Button button = new Button(mContext);
		button.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_padding_left), 0, mContext.getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_padding_right), 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getDimensionPixelSize(R.dimen.project_planner_room_button_height));
		if(addMargin) {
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
		// This runs first because switching to EDIT clears the form. The room's values are written
		// only after that.
		swithRoomMode(RoomMode.EDIT);
		
		edit_room_name.setText(mSelectedRoom.RoomName);
		edit_total_area.setText(mSelectedRoom.RoomArea);
		
		// Each paint-type radio's trimmed label is compared, ignoring case, with the stored
		// PaintType. That is the same trimmed label text the save and add paths store, so a saved
		// choice is checked again here.
		if(mSelectedRoom.PaintType.equalsIgnoreCase(radio_kids_world.getText().toString().trim())) {
			radio_kids_world.setChecked(true);
		}
		if(mSelectedRoom.PaintType.equalsIgnoreCase(radio_plain.getText().toString().trim())) {
			radio_plain.setChecked(true);
		}
		if(mSelectedRoom.PaintType.equalsIgnoreCase(radio_texture.getText().toString().trim())) {
			radio_texture.setChecked(true);
		}
		if(mSelectedRoom.PaintType.equalsIgnoreCase(radio_wall_fashion.getText().toString().trim())) {
			radio_wall_fashion.setChecked(true);
		}
		
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		// Written back in dd/MM/yyyy, so the split below yields exactly day, month and year.
		text_start_date.setText(format.format(mSelectedRoom.StartDate));
		if (mSelectedCalendar == null) {
			mSelectedCalendar = Calendar.getInstance();
		}
		String[] arrFromDate = text_start_date.getText().toString().split("/");
		if (arrFromDate.length == 3) {
			// Calendar months are zero-based
			mSelectedCalendar.set(Integer.parseInt(arrFromDate[2]), Integer.parseInt(arrFromDate[1]) - 1, Integer.parseInt(arrFromDate[0]));
		}
	}
	
	/**
	 * Sets the mode field, toggles the buttons, clears the form and rewrites the room label. In
	 * ADD mode the label uses the next room number, RoomList size plus 1. In EDIT mode it uses
	 * mRoomIndex plus 1, so index 0 shows "Room 1 Name".
	 */
	public void swithRoomMode(RoomMode roomMode) {
		
		if(roomMode == RoomMode.ADD) {
			
			mRoomMode = RoomMode.ADD;
			
			text_room_details.setVisibility(View.VISIBLE);
			
			// No room is selected in ADD mode, so the index goes back to its default.
			mRoomIndex = 0;
			text_room_name.setText("Room " + (mProject.RoomList.size() + 1) + " Name");
			
			clearFields();
			
			// Removes the highlight left on a room button from an earlier EDIT.
			for(int i = 0 ; i < linear_room_container.getChildCount(); i++) {
				linear_room_container.getChildAt(i).setSelected(false);
			}
				
			button_cancel.setVisibility(View.GONE);
			button_delete.setVisibility(View.GONE);
			button_save.setVisibility(View.GONE);
			button_add_new_room.setVisibility(View.VISIBLE);
			button_continue.setEnabled(true);
		} else if(roomMode == RoomMode.EDIT) {
			
			mRoomMode = RoomMode.EDIT;
			
			text_room_details.setVisibility(View.GONE);
			
			text_room_name.setText("Room " + (mRoomIndex + 1) + " Name");
			
			clearFields();
			
			button_cancel.setVisibility(View.VISIBLE);
			button_delete.setVisibility(View.VISIBLE);
			button_save.setVisibility(View.VISIBLE);
			button_add_new_room.setVisibility(View.GONE);
			// Continue stays off while a room is being edited, so an unsaved edit is not sent.
			button_continue.setEnabled(false);
		}
	}
	
	private void fetchRoomsProcessList() {
		try {
			
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			
			nameValuePair.add(new BasicNameValuePair("Section", "fetchprocessdetails"));
			// Serializes the project under the RoomList and ProcessList keys as the data field of
			// the form post.
			nameValuePair.add(new BasicNameValuePair("data", mProject.toJsonObject("RoomList", "ProcessList")));
			
			// Runs asynchronously. The reply comes back to onTaskComplete tagged with the request
			// code below, which routes it there. If an exception is thrown before this point, it
			// is printed and no request is sent.
			RESTServiceTask serviceTask = new RESTServiceTask(mContext, "https://www.paintservice.example/webservices/handlersmobile/ProjectPlannerHandler.ashx", true, "", false, FragmentPPSurfaceDimension.this, ASYNC_FETCH_ROOMS_PROCESS_LIST);
			serviceTask.execute(nameValuePair);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Request code used to tell this fetch's reply apart in onTaskComplete.
	 */
	private static final int ASYNC_FETCH_ROOMS_PROCESS_LIST = 1001;
	@Override
	public void onTaskComplete(String serviceData, int asyncRequestType) {
		switch (asyncRequestType) {
		case ASYNC_FETCH_ROOMS_PROCESS_LIST:
			try {
				JSONObject jsonObject = new JSONObject(serviceData);
				// The reply reads its rooms from DetailRoomList rather than RoomList. It replaces
				// the shared project before that project is handed to the next page. A malformed
				// reply is printed, and the page does not change.
				mProject = new PPProject(jsonObject, "DetailRoomList", "ProcessList");
				
				// move on to the next planner page
				mPPFragmentChangeListener.enablePage(2);
				mPPFragmentChangeListener.changePage(2, mProject);
				
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
